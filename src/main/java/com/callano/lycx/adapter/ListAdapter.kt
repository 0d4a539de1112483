/*
 * Renders performance detail records, one item_performance row each. The adapter gives BaseAdapter
 * the row layout and a holder factory. Each ViewHolder looks up its four views once, when it is
 * built, and then refills them from one DetailBean on every bind.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.PerformanceBean
import com.callano.lycx.util.load

class ListAdapter : BaseAdapter<PerformanceBean.DataBean.DetailBean>() {
    override fun getViewHolder(view: View): BaseViewHolder<*> {
        return ViewHolder(view)
    }

    override fun layoutId(): Int {
        return R.layout.item_performance
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<PerformanceBean.DataBean.DetailBean>(itemView) {
        private val ivHead: ImageView = itemView.findViewById(R.id.ivHead)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        private val tvMoney: TextView = itemView.findViewById(R.id.tvMoney)

        /**
         * Every field is rewritten on each bind, so a reused row never keeps the previous record's
         * image or text. amount goes into the text as given, with no number formatting here.
         */
        override fun bindData(itemBean: PerformanceBean.DataBean.DetailBean) {
            ivHead.load(itemBean.header_img)
            tvTitle.text = itemBean.remarks
            tvTime.text = itemBean.create_time
            tvMoney.text = itemBean.amount
        }

    }
}
