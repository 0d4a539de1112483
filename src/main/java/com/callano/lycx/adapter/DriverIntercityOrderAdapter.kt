/*
 * Fills each intercity order row in item_intercity_records with status, start time, route and a
 * seat summary. A tap on the cancel control goes to callback with the order's order_sn.
 */
package com.callano.lycx.adapter

import android.view.View

import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.IntercityOrderBean
import kotlinx.android.synthetic.main.item_intercity_records.view.*

class DriverIntercityOrderAdapter : BaseAdapter<IntercityOrderBean.DataBean>() {
    var callback: Callback? = null
    override fun layoutId(): Int = R.layout.item_intercity_records


    override fun getViewHolder(view: View): Holder = Holder(view)
    inner class Holder(itemView: View) : BaseViewHolder<IntercityOrderBean.DataBean>(itemView) {
        override fun bindData(bean: IntercityOrderBean.DataBean) {
            itemView.status.text = bean.statusText
            itemView.date.text = bean.start_time
            itemView.origin.text = bean.from
            itemView.destination.text = bean.to
            val num = if (bean.take_num > 0) "${bean.take_num}位" else "暂无"
            // Riders show as take_num plus 位 when positive and 暂无 otherwise, and free seats are
            // nums minus take_num. For example, nums 4 and take_num 1 gives "1位拼友丨可乘3人".
            itemView.detail.text = String.format("%s拼友丨可乘%s人", num, bean.nums - bean.take_num)
            itemView.cancel.setOnClickListener {
                // callback is read at tap time, so one set after binding still gets the event, and
                // a null callback makes the tap do nothing.
                callback?.onCancel(bean.order_sn)
            }
        }
    }

    interface Callback {
        fun onDel(id: String)
        fun onCancel(id: String)
    }
}
