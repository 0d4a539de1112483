/*
 * Binds each day bean into item_sign_day: the day text, left blank for padding cells, and a red
 * filled style for signed days.
 */
package com.callano.lycx.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.SignDayBean

/**
 * Month grid of SignActivity: day "0" is a blank cell before the 1st; signed days are marked.
 */
class SignDayAdapter : BaseAdapter<SignDayBean.DataBean.DayBean>() {

    inner class Holder(itemView: View) : BaseViewHolder<SignDayBean.DataBean.DayBean>(itemView) {
        private val tvDay: TextView = bindView(R.id.tvDay)

        override fun bindData(bean: SignDayBean.DataBean.DayBean) {
            // Only the exact text "0" is blanked. Any other day value is shown as sent.
            tvDay.text = if (bean.day == "0") "" else bean.day
            if (bean.isSign) {
                tvDay.setBackgroundResource(R.drawable.bg_red_rectangle_22dp)
                tvDay.setTextColor(Color.WHITE)
            } else {
                // Clearing the background and resetting the colour removes a signed style left on
                // a recycled cell.
                tvDay.background = null
                tvDay.setTextColor(Color.parseColor("#222222"))
            }
        }
    }

    override fun getViewHolder(view: View): Holder = Holder(view)

    override fun layoutId(): Int = R.layout.item_sign_day
}
