/*
 * Binds each child order of a driver's push detail into a list row, showing its name, status text,
 * accepted passenger count and phone. Tapping the call icon dials that phone. The row's status
 * decides whether a cancel button is shown. Clicks on that button go out through the optional
 * callback with the child order's id, so the hosting screen must set callback before cancelling
 * does anything.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.DriverOrderPushBean
import com.callano.lycx.util.Utils

class DriverOrderPushDetailAdapter : BaseAdapter<DriverOrderPushBean.DataBean.ChildOrdersBean>() {
    /**
     * When left null, cancel taps do nothing, since onCancel is reached only through a safe call.
     */
    var callback: Callback? = null

    override fun layoutId(): Int = R.layout.item_driver_order_push_detail

    override fun getViewHolder(view: View): Holder = Holder(view)

    inner class Holder(itemView: View) :
        BaseViewHolder<DriverOrderPushBean.DataBean.ChildOrdersBean>(itemView) {

        override fun bindData(bean: DriverOrderPushBean.DataBean.ChildOrdersBean) {
            itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            itemView.findViewById<TextView>(R.id.tvStatus).text = bean.statusTxt
            // bean.num fills the %s slot, so a num of 3 shows the label with 3 in it.
            itemView.findViewById<TextView>(R.id.tvPeople).text =
                String.format("已接%s人", bean.num)

            itemView.findViewById<TextView>(R.id.tvPhone).text = bean.mobile
            itemView.findViewById<ImageView>(R.id.vCall).setOnClickListener {
                Utils.callPhone(it.context, bean.mobile)
            }

            // The cancel button is shown only for status 2
            when (bean.status.toInt()) {
                2 -> {
                    itemView.findViewById<TextView>(R.id.tvCancel).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvCancel).text = "取消\n订单"
                    itemView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                        callback?.onCancel(bean.id)
                    }
                }
                // Status 3 hides the button yet still assigns its text and cancel listener.
                3 -> {
                    itemView.findViewById<TextView>(R.id.tvCancel).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvCancel).text = "取消\n订单"
                    itemView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                        callback?.onCancel(bean.id)
                    }
                }
                else -> {
                    // Only this branch sets the status text to black; statuses 2 and 3 leave its
                    // color as it was.
                    itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.text_black
                        )
                    )
                    itemView.findViewById<TextView>(R.id.tvCancel).visibility = View.GONE
                }
            }
        }
    }

    interface Callback {
        fun onCancel(id: String)
    }
}
