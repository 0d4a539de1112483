/*
 * Lists reserved-car orders in item_order_reserve_car rows. Each bind fills the status, the
 * labelled departure, destination and time lines, the route title, ride type, coupon, payment
 * method and rider name from one DataBean. The adapter also holds an optional Callback for order
 * actions.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.TextView
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.MyOrderReserveCarBean

class MyOrderReserveCarAdapter : BaseAdapter<MyOrderReserveCarBean.DataBean>() {
    /**
     * Null until the host assigns a listener.
     */
    var callback: Callback? = null

    /**
     * Order actions keyed by id strings; only onPay takes a second value, the fee, also as a
     * string.
     */
    interface Callback {

        fun onCancel(id: String)

        fun onArrived(id: String)

        fun onPay(orderId: String, fee: String)

        fun onComment(id: String)

        fun onDel(id: String)

    }

    inner class Holder(itemView: View) : BaseViewHolder<MyOrderReserveCarBean.DataBean>(itemView) {

        override fun bindData(bean: MyOrderReserveCarBean.DataBean) {
            itemView.findViewById<TextView>(R.id.tvStatus).text = bean.status_text
            itemView.findViewById<TextView>(R.id.tvFromAddress).text = String.format("出发地：%s", bean.f_address)
            itemView.findViewById<TextView>(R.id.tvToAddress).text = String.format("目的地：%s", bean.t_address)
            itemView.findViewById<TextView>(R.id.tvRoute).text = bean.rider_title
            itemView.findViewById<TextView>(R.id.tvTime).text = String.format("时间：%s", bean.set_out_time)
            // Type 2 shows as chartered (包车). Any other type shows as carpool with the seat count,
            // e.g. by_car_num 3 gives 拼车·3人.
            if (bean.type == 2) {
                itemView.findViewById<TextView>(R.id.tvPeople).text = "包车"
            } else {
                itemView.findViewById<TextView>(R.id.tvPeople).text = String.format("拼车·%s人", bean.by_car_num)
            }
            // A coupon_id of 0 shows 无 (none). Any other id, e.g. 15, is shown as its number, not
            // as a coupon name.
            if (bean.coupon_id == 0) {
                itemView.findViewById<TextView>(R.id.tvCoupon).text = "无"
            } else {
                itemView.findViewById<TextView>(R.id.tvCoupon).text = bean.coupon_id.toString()
            }
            itemView.findViewById<TextView>(R.id.tvPaymentMethod).text = bean.pay_type_text
            itemView.findViewById<TextView>(R.id.tvOtherPeople).text = bean.rider_name

        }

    }

    override fun getViewHolder(view: View): Holder {
        return Holder(view)
    }

    override fun layoutId(): Int {
        return R.layout.item_order_reserve_car
    }
}
