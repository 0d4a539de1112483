/*
 * Lists history places as AMap PoiItem entries and shows only each point's title in the row. The
 * item's other fields, such as address or location, are not displayed.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder

class HomeHistoryAdapter : BaseAdapter<PoiItem>() {

    override fun layoutId() = R.layout.item_home_history

    override fun getViewHolder(view: View) = Holder(view)

    inner class Holder(itemView: View) : BaseViewHolder<PoiItem>(itemView) {
        override fun bindData(poi: PoiItem) {
            itemView.findViewById<TextView>(R.id.tvName).text = poi.title
        }
    }
}
