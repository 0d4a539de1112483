/*
 * Shows the evaluation labels of an itinerary detail as plain strings, one label per row, with the
 * text set unchanged.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.TextView
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder

class ItineraryDetailEvaluateLabelAdapter : BaseAdapter<String>() {
    override fun layoutId() = R.layout.item_itinerary_detail_evaluate_label

    override fun getViewHolder(view: View): BaseViewHolder<*> {
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<String>(itemView) {
        /**
         * Looked up once when the holder is created and reused on every rebind.
         */
        private val tvName: TextView = itemView.findViewById(R.id.name)

        override fun bindData(itemBean: String) {
            tvName.text = itemBean
        }
    }
}
