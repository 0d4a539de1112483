/*
 * Lists fast-car orders, one item_order_fast_car row per MyOrderFastCarBean.DataBean. Each row
 * shows the status and date text as supplied, plus the start and end place names.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.TextView
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.MyOrderFastCarBean

class MyOrderFastCarAdapter : BaseAdapter<MyOrderFastCarBean.DataBean>() {
    inner class Holder(itemView: View) : BaseViewHolder<MyOrderFastCarBean.DataBean>(itemView) {

        /**
         * Uses the ready-made _txt fields rather than raw codes, so no status or date formatting
         * happens here.
         */
        override fun bindData(bean: MyOrderFastCarBean.DataBean) {
            itemView.findViewById<TextView>(R.id.tvStatus).text = bean.status_txt
            itemView.findViewById<TextView>(R.id.tvDate).text = bean.create_time_txt
            itemView.findViewById<TextView>(R.id.tvFromAddress).text = bean.f_name
            itemView.findViewById<TextView>(R.id.tvToAddress).text = bean.t_name

        }

    }

    override fun getViewHolder(view: View): Holder {
        return Holder(view)
    }

    override fun layoutId(): Int {
        return R.layout.item_order_fast_car
    }
}
