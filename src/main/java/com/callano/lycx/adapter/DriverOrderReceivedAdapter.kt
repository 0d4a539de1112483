/*
 * Renders the driver's received orders as list rows and turns each order's numeric status into the
 * row's buttons. The base adapter gets its row layout from layoutId and a holder from
 * getViewHolder, then calls bindData for each row with a DataBean. bindData fills in the
 * passenger, time, route, fee, seat count, phone and remark, then shows, relabels and rewires the
 * action buttons for the current status. Order actions and map navigation are not handled here but
 * passed to the Callback that the owner assigns. Phone calls go straight to Utils.callPhone.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.DriverOrderReceivedBean
import com.callano.lycx.util.Utils

class DriverOrderReceivedAdapter : BaseAdapter<DriverOrderReceivedBean.DataBean>() {
    /**
     * Listeners read this field when tapped, not when bound, so it can be assigned after rows are
     * bound. While it is null, every order action and navigation tap does nothing; the call button
     * still works because it does not use the callback.
     */
    var callback: Callback? = null

    /**
     * Cancel, arrive, comment and delete receive only the order id, while onGo and onCar receive
     * the whole bean, so implementations of those two can read any field of the order.
     */
    interface Callback {
        fun onCancel(id: String)
        fun onGo(bean: DriverOrderReceivedBean.DataBean)

        /**
         * 导航到出发地址或目的地址
         *
         * @param address 地址
         * @param point 经纬度
         */
        fun nav(address: String, point: String)
        fun onCar(bean: DriverOrderReceivedBean.DataBean)
        fun onArrived(id: String)

        fun onComment(id: String)
        fun onDel(id: String)
    }

    /**
     * Holder is an inner class, so each holder made here reaches this adapter's callback field.
     */
    override fun getViewHolder(view: View): Holder {
        return Holder(view)
    }

    override fun layoutId(): Int {
        return R.layout.item_driver_order_received
    }

    /**
     * Looks up every child view with findViewById on each bind instead of caching the views.
     */
    inner class Holder(itemView: View) : BaseViewHolder<DriverOrderReceivedBean.DataBean>(itemView) {
        override fun bindData(bean: DriverOrderReceivedBean.DataBean) {
            val tvStatus = itemView.findViewById<TextView>(R.id.tvStatus)
            tvStatus.text = bean.statusTxt
            val tvName = itemView.findViewById<TextView>(R.id.tvName)
            // Numbers and names are inserted into the label with %s, so a null field prints as the
            // text null.
            tvName.text = String.format("乘客：%s", bean.name)
            val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
            tvTime.text = String.format("时间：%s", bean.order_time_txt)

            //from to
            val tvStartAddress = itemView.findViewById<TextView>(R.id.tvStartAddress)
            tvStartAddress.text = bean.from
            val tvEndAddress = itemView.findViewById<TextView>(R.id.tvEndAddress)
            tvEndAddress.text = bean.to

            //fee
            val tvFee = itemView.findViewById<TextView>(R.id.tvFee)
            tvFee.text = bean.amount

            //num
            val tvNum = itemView.findViewById<TextView>(R.id.tvNum)
            tvNum.text = String.format("乘车人数：%s 人", bean.num)

            //phone
            val tvPhone = itemView.findViewById<TextView>(R.id.tvPhone)
            tvPhone.text = bean.mobile

            // Tapping the start block sends the start address with its coordinate string f_latlng.
            // Tapping the end block below sends the destination with t_latlng, so the callback
            // gets a matching address and coordinate pair either way.
            itemView.findViewById<LinearLayout>(R.id.vStartAddress)
                    .setOnClickListener {
                        callback?.nav(bean.from, bean.f_latlng)
                    }
            itemView.findViewById<LinearLayout>(R.id.vEndAddress)
                    .setOnClickListener {
                        callback?.nav(bean.to, bean.t_latlng)
                    }
            itemView.findViewById<ImageView>(R.id.vCall)
                    .setOnClickListener { view ->
                        Utils.callPhone(view.context, bean.mobile)
                    }
            val tvRemark = itemView.findViewById<TextView>(R.id.tvRemark)
            tvRemark.text = String.format("备注：%s", bean.remark)
            val actionLayout = itemView.findViewById<LinearLayout>(R.id.actionLayout)
            // Rows are recycled, and status 6 or an unknown status hides this layout. Without this
            // reset, a reused row would keep its buttons hidden after being bound to an order in
            // another status.
            actionLayout.setVisibility(View.VISIBLE)
            // Status 1 colours the label with text_red, statuses 2 to 7 use blue and any other
            // value uses text_gray. For example, status 4 hides vCancel and makes vOK read 接到乘客,
            // and a tap then calls onCar with the full bean.
            when (bean.status) {
                1 -> {
                    tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_red))
                    itemView.findViewById<TextView>(R.id.vCancel).setVisibility(View.VISIBLE)
                    itemView.findViewById<TextView>(R.id.vOK).setVisibility(View.GONE)
                    itemView.findViewById<TextView>(R.id.vCancel).setText("取消订单")
                    itemView.findViewById<TextView>(R.id.vCancel).setOnClickListener {
                        callback?.onCancel(bean.id)
                    }
                }
                // Status 2 binds exactly like status 1 apart from the blue status colour, so only
                // the cancel button shows.
                2 -> {
                    tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.blue))
                    itemView.findViewById<TextView>(R.id.vCancel).setVisibility(View.VISIBLE)
                    itemView.findViewById<TextView>(R.id.vOK).setVisibility(View.GONE)
                    itemView.findViewById<TextView>(R.id.vCancel).setText("取消订单")
                    itemView.findViewById<TextView>(R.id.vCancel).setOnClickListener {
                        callback?.onCancel(bean.id)
                    }
                }
                // Status 3 shows only vOK, which calls onGo with the whole bean.
                3 -> {
                    tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.blue))
                    itemView.findViewById<TextView>(R.id.vCancel).setVisibility(View.GONE)
                    itemView.findViewById<TextView>(R.id.vOK).setVisibility(View.VISIBLE)
                    itemView.findViewById<TextView>(R.id.vCancel).setText("取消订单")
                    itemView.findViewById<TextView>(R.id.vCancel).setOnClickListener {
                        callback?.onCancel(bean.id)
                    }
                    itemView.findViewById<TextView>(R.id.vOK).setText("去接乘客")
                    itemView.findViewById<TextView>(R.id.vOK).setOnClickListener {
                        callback?.onGo(bean)
                    }
                }
                4 -> {
                    tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.blue))
                    itemView.findViewById<TextView>(R.id.vCancel).setVisibility(View.GONE)
                    itemView.findViewById<TextView>(R.id.vOK).setVisibility(View.VISIBLE)
                    itemView.findViewById<TextView>(R.id.vOK).setText("接到乘客")
                    itemView.findViewById<TextView>(R.id.vOK).setOnClickListener {
                        callback?.onCar(bean)
                    }
                }
                // Status 5 shows only vOK, which reports arrival through onArrived with the order
                // id.
                5 -> {
                    tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.blue))
                    itemView.findViewById<TextView>(R.id.vCancel).setVisibility(View.GONE)
                    itemView.findViewById<TextView>(R.id.vOK).setVisibility(View.VISIBLE)
                    itemView.findViewById<TextView>(R.id.vOK).setText("到达目的地")
                    itemView.findViewById<TextView>(R.id.vOK).setOnClickListener {
                        callback?.onArrived(bean.id)
                    }
                }
                // Status 6 hides the whole action area, so no order action can be started from
                // this row.
                6 -> {
                    tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.blue))
                    actionLayout.setVisibility(View.GONE)
                }
                // Status 7 reuses both buttons. vCancel deletes the order through onDel, and vOK
                // starts commenting on it through onComment.
                7 -> {
                    tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.blue))
                    itemView.findViewById<TextView>(R.id.vCancel).setVisibility(View.VISIBLE)
                    itemView.findViewById<TextView>(R.id.vOK).setVisibility(View.VISIBLE)
                    itemView.findViewById<TextView>(R.id.vCancel).setText("删除订单")
                    itemView.findViewById<TextView>(R.id.vCancel).setOnClickListener {
                        callback?.onDel(bean.id)
                    }
                    itemView.findViewById<TextView>(R.id.vOK).setText("评价订单")
                    itemView.findViewById<TextView>(R.id.vOK).setOnClickListener {
                        callback?.onComment(bean.id)
                    }
                }
                else -> {
                    // Any status value outside 1 to 7 shows the status text in grey and hides
                    // every action, so an unexpected value leaves the row read-only.
                    tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_gray))
                    actionLayout.setVisibility(View.GONE)
                }
            }
        }
    }
}
