/*
 * Renders map POI search results in rows of the item_poi layout, showing each PoiItem's title and
 * its location text.
 */
package com.callano.lycx.adapter

import android.view.View
import com.amap.api.services.core.PoiItem
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import kotlinx.android.synthetic.main.item_poi.view.*

class PoiResultAdapter : BaseAdapter<PoiItem>() {

    override fun getViewHolder(view: View): Holder {
        return Holder(view)
    }

    override fun layoutId(): Int {
        return R.layout.item_poi
    }

    inner class Holder(itemView: View) : BaseViewHolder<PoiItem>(itemView) {

        override fun bindData(poi: PoiItem) {
            itemView.tvName.text = poi.title
            // The city, district name and snippet are joined with no separator between them. A
            // null part is printed as "null" by "%s".
            itemView.tvContent.text = String.format("%s%s%s", poi.cityName, poi.adName, poi.snippet)
        }

    }

}
