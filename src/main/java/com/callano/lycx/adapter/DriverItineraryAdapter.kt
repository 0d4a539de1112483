/*
 * Fills each itinerary row in item_driver_itinerary with an avatar loaded from header_img,
 * captioned time, route and remark, the seat count and the fee. The name slot shows only
 * mobile_end, while the call control dials the full mobile number.
 */
package com.callano.lycx.adapter

import android.view.View

import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.ItineraryBean
import com.callano.lycx.util.Utils
import com.callano.lycx.util.load
import kotlinx.android.synthetic.main.item_driver_itinerary.view.*

class DriverItineraryAdapter : BaseAdapter<ItineraryBean.DataBean>() {

    override fun layoutId(): Int = R.layout.item_driver_itinerary
    override fun getViewHolder(view: View): Holder = Holder(view)

    inner class Holder(itemView: View) : BaseViewHolder<ItineraryBean.DataBean>(itemView) {
        override fun bindData(bean: ItineraryBean.DataBean) {
            itemView.ivAvatar.load(bean.header_img)
            itemView.tvName.text = bean.mobile_end
            // Each caption is joined to its field with %s, so a null field would appear as the
            // text "null" after the caption.
            itemView.tvTime.text = String.format("时间：%s", bean.order_time)
            itemView.tvItinerary.text = String.format("行程：%s - %s", bean.from, bean.to)
            itemView.tvRemark.text = String.format("备注：%s", bean.remark)
            itemView.tvRemainingCount.text = bean.num//剩余空位
            itemView.tvFee.text = bean.amount
            itemView.vCall.setOnClickListener {
                // The dialer gets the tapped view's own context, so the holder keeps no reference
                // to an Activity.
                Utils.callPhone(it.context, bean.mobile)
            }
        }
    }
}
