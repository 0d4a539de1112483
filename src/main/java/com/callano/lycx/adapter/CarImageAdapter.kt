/*
 * Shows a list of car images, passing each string item to the load extension on the row's single
 * image view.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.ImageView
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.util.load

class CarImageAdapter : BaseAdapter<String>() {
    override fun getViewHolder(view: View): BaseViewHolder<*> {
        return ViewHolder(view)
    }

    override fun layoutId(): Int {
        return R.layout.item_car_image
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<String>(itemView) {

        override fun bindData(bean: String) {
            // Each string goes to load exactly as given, with no check for empty items.
            itemView.findViewById<ImageView>(R.id.image).load(bean)
        }
    }
}
