/*
 * Shows a passenger's itinerary entries in rows of the item_passenger_itinerary layout. Each row
 * carries the avatar, the masked phone tail, the time, the route, the remark, the remaining count
 * and the fee, with a call button.
 */
package com.callano.lycx.adapter

import android.view.View
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.ItineraryBean
import com.callano.lycx.util.Utils
import com.callano.lycx.util.load
import kotlinx.android.synthetic.main.item_passenger_itinerary.view.*

class PassengerItineraryAdapter : BaseAdapter<ItineraryBean.DataBean>() {

    override fun getViewHolder(view: View): Holder {
        return Holder(view)
    }

    override fun layoutId(): Int {
        return R.layout.item_passenger_itinerary
    }

    inner class Holder(itemView: View) : BaseViewHolder<ItineraryBean.DataBean>(itemView) {

        override fun bindData(bean: ItineraryBean.DataBean) {
            itemView.ivAvatar.load(bean.header_img)
            itemView.tvName.text = bean.mobile_end
            // The labels are built with String.format. If order_time, from, to or remark is null,
            // "%s" prints the text "null".
            itemView.tvTime.text = String.format("时间：%s", bean.order_time)
            itemView.tvItinerary.text = String.format("行程：%s - %s", bean.from, bean.to)
            itemView.tvRemark.text = String.format("备注：%s", bean.remark)
            itemView.tvRemainingCount.text = bean.res_num
            itemView.tvFee.text = bean.amount
            // The call uses the full mobile field, while the row only displays mobile_end.
            itemView.vCall.setOnClickListener {
                Utils.callPhone(it.context, bean.mobile)
            }
        }

    }

}
