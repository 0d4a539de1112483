/*
 * Lists intercity trips for a passenger to choose from, one row of the item_choose_car layout per
 * trip. Each row shows the driver, the route and the seat count, plus the prices for three
 * options: carpooling, chartering the whole car and bringing goods. Each option opens
 * PassengerIntercityDetailActivity, passing a mode string and the trip bean serialized to JSON
 * with Gson. The screen reads the mode string and the bean's JSON back from the intent. The
 * can-share and can-take-all flags only decide how the first two options are coloured and whether
 * they are marked clickable.
 */
package com.callano.lycx.adapter

import android.graphics.Color
import android.view.View
import com.google.gson.Gson
import com.callano.lycx.R
import com.callano.lycx.activity.PassengerIntercityDetailActivity
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.IntercityBean
import com.callano.lycx.util.load
import kotlinx.android.synthetic.main.item_choose_car.view.*

class PassengerIntercityAdapter : BaseAdapter<IntercityBean.DataBean>() {

    override fun getViewHolder(view: View): Holder {
        return Holder(view)
    }

    override fun layoutId(): Int {
        return R.layout.item_choose_car
    }

    inner class Holder(itemView: View) : BaseViewHolder<IntercityBean.DataBean>(itemView) {

        override fun bindData(bean: IntercityBean.DataBean) {
            itemView.avatar.load(bean.head_image)
            // A fixed suffix is appended to the driver's first name rather than showing the full
            // name.
            itemView.name.text = "${bean.first_name}师傅"
            itemView.date.text = bean.start_time
            itemView.origin.text = bean.from
            itemView.destination.text = bean.to
            val num = if (bean.take_num > 0) {
                "${bean.take_num}位"
            } else {
                "暂无"
            }
            // Free seats are derived as nums minus take_num. For example, with nums 4 and take_num
            // 1 the row reads "1位拼友丨可乘3人". With take_num 0 it starts with the fallback phrase and
            // shows 4 free seats.
            itemView.status.text = "${num}拼友丨可乘${bean.nums - bean.take_num}人"
            itemView.carpooling_price.text = bean.share_price
            itemView.charter_car_price.text = bean.takeall_price
            itemView.bring_goods_price.text = bean.bring_price

            // An unavailable option is greyed; an available one gets the layout's colours back,
            // since a recycled row may still be grey.
            if (bean.isCan_share) {
                itemView.carpooling.setTextColor(Color.parseColor("#222222"))
                itemView.carpooling_price.setTextColor(Color.parseColor("#D32F2F"))
                itemView.carpool_unit.setTextColor(Color.parseColor("#D32F2F"))
                itemView.carpooling.isClickable = false
            } else {
                itemView.carpooling.setTextColor(Color.parseColor("#66666666"))
                itemView.carpooling_price.setTextColor(Color.parseColor("#66666666"))
                itemView.carpool_unit.setTextColor(Color.parseColor("#66666666"))
                itemView.carpooling.isClickable = true
            }
            // The charter option gets the same grey-or-restore colouring, keyed on isCan_takeall.
            if (bean.isCan_takeall) {
                itemView.charter_car.setTextColor(Color.parseColor("#222222"))
                itemView.charter_car_price.setTextColor(Color.parseColor("#D32F2F"))
                itemView.charter_car_unit.setTextColor(Color.parseColor("#D32F2F"))
                itemView.charter_car.isClickable = true
            } else {
                itemView.charter_car.setTextColor(Color.parseColor("#66666666"))
                itemView.charter_car_price.setTextColor(Color.parseColor("#66666666"))
                itemView.charter_car_unit.setTextColor(Color.parseColor("#66666666"))
                itemView.charter_car.isClickable = false
            }

            // The listeners are set again on every bind, replacing the previous ones, so a
            // recycled row always opens the detail for the bean it currently shows. The mode is
            // "0" for carpooling, "1" for chartering and "2" for bringing goods.
            itemView.carpooling.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mContext.startActivity(
                            PassengerIntercityDetailActivity.newIntent(
                                    mContext,
                                    "0",
                                    Gson().toJson(bean)
                            )
                    )
                }

            })
            itemView.charter_car.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mContext.startActivity(
                            PassengerIntercityDetailActivity.newIntent(
                                    mContext,
                                    "1",
                                    Gson().toJson(bean)
                            )
                    )
                }

            })
            // The bring-goods option has no availability flag here, so it is never greyed.
            itemView.bring_goods.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mContext.startActivity(
                            PassengerIntercityDetailActivity.newIntent(
                                    mContext,
                                    "2",
                                    Gson().toJson(bean)
                            )
                    )
                }

            })
        }
    }


}
