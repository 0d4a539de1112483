/*
 * Binds route chips through BaseAdapter. Each Holder fills item_route's text from the bean's two
 * prices and picks the dark or gray style from isSelected. This adapter never changes isSelected;
 * it only reflects it when a row is bound.
 */
package com.callano.lycx.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.RouteBean

/**
 * Intercity route chips: each shows its carpool and charter prices; the selected one is dark.
 */
class RouteAdapter : BaseAdapter<RouteBean.DataBean>() {

    inner class Holder(itemView: View) : BaseViewHolder<RouteBean.DataBean>(itemView) {
        private val tvRoute: TextView = bindView(R.id.tvRoute)

        override fun bindData(bean: RouteBean.DataBean) {
            tvRoute.text = String.format("拼车¥%s · 包车¥%s", bean.share_price, bean.takeall_price)
            // Both branches set the background and the text colour, so a recycled chip never keeps
            // the other style.
            if (bean.isSelected) {
                tvRoute.setBackgroundResource(R.drawable.bg_black_3dp)
                tvRoute.setTextColor(Color.WHITE)
            } else {
                tvRoute.setBackgroundResource(R.drawable.bg_gray_rectangle_22dp)
                tvRoute.setTextColor(Color.parseColor("#222222"))
            }
        }
    }

    override fun getViewHolder(view: View): Holder = Holder(view)

    override fun layoutId(): Int = R.layout.item_route
}
