/*
 * Binds CouponBean coupons into item_choose_coupon rows where the user picks one, showing a choice
 * mark when isChoose is set. Price, name, end date and minimum spend come from the bean, and the
 * note always names the intercity line service whatever the coupon's type.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.TextView

import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.CouponBean
import com.callano.lycx.util.setVisibleOrInvisible

/**
 * 现金券列表的adapter
 */
class CouponChooseAdapter : BaseAdapter<CouponBean>() {
    override fun getViewHolder(view: View): BaseViewHolder<*> {
        return ViewHolder(view)
    }

    override fun layoutId(): Int {
        return R.layout.item_choose_coupon
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<CouponBean>(itemView) {
        private val tvPrice: TextView = itemView.findViewById(R.id.tv_price)
        private val tvCondition: TextView = itemView.findViewById(R.id.tv_condition)
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        private val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        private val tvConditionDetail: TextView = itemView.findViewById(R.id.tv_condition_detail)
        private val tvChoice: TextView = itemView.findViewById(R.id.tv_choice)
        override fun bindData(itemBean: CouponBean) {
           // This is set on every bind, so a recycled row's mark always follows this coupon's
           // isChoose.
           tvChoice.setVisibleOrInvisible(itemBean.isChoose)
            tvPrice.text = itemBean.amount
            tvTitle.text = itemBean.name
            tvTime.text = "有效期至${itemBean.end_time}"
            tvCondition.text="满${itemBean.limit_amount}使用"

            // The service named here is fixed text; only the minimum spend comes from the coupon.
            tvConditionDetail.text = "本劵仅限城际专线，满${itemBean.limit_amount}使用。"
        }
    }
}
