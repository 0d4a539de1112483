/*
 * Fills each received-order row in item_driver_order_cancel with passenger, time text, route, fee,
 * party size, phone and remark. A tap on the delete control is forwarded to callback with the
 * order's id.
 */
package com.callano.lycx.adapter

import android.view.View

import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.DriverOrderReceivedBean
import kotlinx.android.synthetic.main.item_driver_order_cancel.view.*

class DriverOrderCancelAdapter : BaseAdapter<DriverOrderReceivedBean.DataBean>() {
    // The host may assign this at any time; while it is null, delete taps are ignored.
    var callback: Callback? = null
    override fun layoutId(): Int = R.layout.item_driver_order_cancel


    override fun getViewHolder(view: View): Holder = Holder(view)
    inner class Holder(itemView: View) : BaseViewHolder<DriverOrderReceivedBean.DataBean>(itemView) {
        override fun bindData(bean: DriverOrderReceivedBean.DataBean) {
            itemView.tvName.text = String.format("乘客：%s", bean.name)
            itemView.tvTime.text = String.format("时间：%s", bean.order_time_txt)
            itemView.tvStartAddress.text = bean.from
            itemView.tvEndAddress.text = bean.to
            itemView.tvFee.text = bean.amount
            // num passes through %s as its string form, so 3 gives "乘车人数：3 人".
            itemView.tvNum.text = String.format("乘车人数：%s 人", bean.num)
            itemView.tvPhone.text = bean.mobile
            itemView.tvRemark.text = String.format("备注：%s", bean.remark)
            itemView.vDel.setOnClickListener {
                // The key passed here is id, whereas the intercity adapter passes order_sn.
                callback?.onDel(bean.id)
            }
        }
    }

    interface Callback {
        fun onDel(id: String)
    }
}
