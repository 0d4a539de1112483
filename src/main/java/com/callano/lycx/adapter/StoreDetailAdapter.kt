/*
 * Shows a list of image address strings, one image per row, loading each string into the row's
 * ivContent view with the load extension.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.ImageView

import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.util.load

/**
 * @Description: StoreDetailAdapter
 */

class StoreDetailAdapter : BaseAdapter<String>(){
    override fun layoutId(): Int = R.layout.item_store_detail
    override fun getViewHolder(view: View): Holder = Holder(view)

    inner class Holder(itemView: View) : BaseViewHolder<String>(itemView) {
        override fun bindData(bean: String) {
            itemView.findViewById<ImageView>(R.id.ivContent).load(bean)
        }
    }
}
