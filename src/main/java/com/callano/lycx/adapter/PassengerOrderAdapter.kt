/*
 * Binds each passenger order to one list row, with the order's numeric status deciding the status
 * colour and which of the three action views (vCall, vCancel, vOK) show, what they say and which
 * PassengerCallback method they call. Every callback gets the order id, and onPay also gets the
 * amount. The call action dials the driver's number through Utils.callPhone. A host sets the
 * callback, and clicks do nothing while it is null.
 */
package com.callano.lycx.adapter

import android.view.View
import androidx.core.content.ContextCompat
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.PassengerOrderListBean
import com.callano.lycx.util.Utils
import kotlinx.android.synthetic.main.item_passenger_order.view.*

class PassengerOrderAdapter : BaseAdapter<PassengerOrderListBean.DataBean>() {

    // With @JvmField no accessor is generated, so Java callers can write the field directly or use
    // setCallback, which only assigns it.
    @JvmField
    var callback: PassengerCallback? = null

    fun setCallback(callback: PassengerCallback?) {
        this.callback = callback
    }

    override fun layoutId(): Int {
        return R.layout.item_passenger_order
    }

    override fun getViewHolder(view: View): Holder {
        return Holder(view)
    }

    // Each method stands for one row action, and the adapter calls it only from click listeners
    // set in bindData.
    interface PassengerCallback {
        fun onCancel(orderId:String)
        fun onCar(orderId:String)
        fun onArrived(orderId:String)
        fun onPay(orderId:String,fee:String)
        fun onDel(orderId:String)
        fun onComment(orderId:String)
    }

    // Inner, so its click lambdas read the adapter's current callback when the click happens, not
    // when the row was bound.
    inner class Holder(itemView: View) : BaseViewHolder<PassengerOrderListBean.DataBean>(itemView) {
        override fun bindData(bean: PassengerOrderListBean.DataBean) {
            itemView.tvOrderSn.text = String.format("订单编号：%s", bean.order_sn)
            itemView.tvStatus.text = bean.statusTxt
            itemView.tvTime.text = String.format("时间：%s", bean.order_time)
            itemView.tvStartAddress.text = String.format("出发地：%s", bean.from)
            itemView.tvEndAddress.text = String.format("目的地：%s", bean.to)
            itemView.tvFee.text = bean.amount
            // Reset on every bind because status 0 hides actionLayout, and without this a row
            // bound again for another status would keep its actions hidden.
            itemView.actionLayout.visibility = View.VISIBLE

            // Statuses 1 to 7 each set the visibility of all three action views. A status outside
            // 0 to 7 changes none of them, nor the listeners or status colour, so a row bound
            // again keeps whatever a previous bind set.
            when (bean.status) {
                //未接单的订单为灰色，且没有操作选项；
                0 -> {
                    itemView.tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_gray))
                    // Only the parent is hidden, so the child views keep their earlier visibility
                    // and listeners but cannot be seen or clicked.
                    itemView.actionLayout.visibility = View.GONE
                }
                // 申请中订单为红色，并显示取消订单选项；
                1 -> {
                    itemView.tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_red))
                    itemView.vCall.visibility = View.GONE
                    itemView.vCancel.visibility = View.VISIBLE
                    itemView.vCancel.text = "取消订单"
                    // Setting the listener on each bind replaces the old one, so a click always
                    // acts on the id of the order bound last. For example, a row first bound to
                    // status 1 for one order and then to status 2 for another cancels the second
                    // order.
                    itemView.vCancel.setOnClickListener { callback?.onCancel(bean.id) }
                    itemView.vOK.visibility = View.GONE
                }
                // 已接单需要用户进行支付且显示取消订单选项；
                2 -> {
                    itemView.tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.blue))
                    itemView.vCall.visibility = View.VISIBLE
                    itemView.vCancel.visibility = View.VISIBLE
                    itemView.vCancel.text = "取消订单"
                    itemView.vCancel.setOnClickListener { callback?.onCancel(bean.id) }
                    itemView.vOK.visibility = View.VISIBLE
                    itemView.vOK.text = "支付费用"
                    // onPay receives the amount as well as the order id that every callback gets.
                    itemView.vOK.setOnClickListener { callback?.onPay(bean.id,bean.amount) }
                }
                // 支付完成 等待接驾 显示取消订单选项；
                3 -> {
                    itemView.tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.blue))
                    itemView.vCall.visibility = View.VISIBLE
                    itemView.vCancel.visibility = View.VISIBLE
                    itemView.vCancel.text = "取消订单"
                    itemView.vCancel.setOnClickListener { callback?.onCancel(bean.id) }
                    itemView.vOK.visibility = View.GONE
                }
                // 等待上车，显示确认上车选项
                4 -> {
                    itemView.tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.blue))
                    itemView.vCall.visibility = View.VISIBLE
                    itemView.vCancel.visibility = View.GONE
                    itemView.vOK.visibility = View.VISIBLE
                    itemView.vOK.text = "确认上车"
                    itemView.vOK.setOnClickListener { callback?.onCar(bean.id) }
                }
                //已上车 不显示操作选项
                5 -> {
                    itemView.tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.blue))
                    itemView.vCall.visibility = View.VISIBLE
                    itemView.vCancel.visibility = View.GONE
                    itemView.vOK.visibility = View.GONE
                }
                // 等待送达 显示确认送达选项；
                6 -> {
                    itemView.tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.blue))
                    itemView.vCall.visibility = View.VISIBLE
                    itemView.vCancel.visibility = View.GONE
                    itemView.vOK.visibility = View.VISIBLE
                    itemView.vOK.text = "确认送达"
                    itemView.vOK.setOnClickListener { callback?.onArrived(bean.id) }
                }
                // 订单已完成，显示删除订单｜评价订单选项
                7 -> {
                    // This case alone overrides the server's statusTxt with a fixed label.
                    itemView.tvStatus.text = "已完成"
                    itemView.tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_black))
                    itemView.vCall.visibility = View.VISIBLE
                    itemView.vCancel.visibility = View.VISIBLE
                    itemView.vCancel.text = "删除订单"
                    itemView.vCancel.setOnClickListener { callback?.onDel(bean.id) }
                    itemView.vOK.visibility = View.VISIBLE
                    itemView.vOK.text = "评价订单"
                    itemView.vOK.setOnClickListener { callback?.onComment(bean.id) }
                }
                else -> {
                }
            }

            // Set for every status, even when vCall or its parent is hidden. It reads the driver
            // number of the order bound at the time.
            itemView.vCall.setOnClickListener { Utils.callPhone(it.context, bean.driver_mobile) }

        }
    }
}
