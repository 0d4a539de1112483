/*
 * Lists claimable coupons in item_take_coupon rows. Tapping a row's take label passes that
 * coupon's id to take, which calls HttpHelper.takeCoupon and toasts the returned message on
 * success or failure.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.TextView

import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.CouponBean
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.toast

import org.json.JSONObject

/**
 * 现金券列表的adapter
 */
class CouponTakeAdapter : BaseAdapter<CouponBean>() {
    override fun getViewHolder(view: View): BaseViewHolder<*> {
        return ViewHolder(view)
    }

    override fun layoutId(): Int {
        return R.layout.item_take_coupon
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<CouponBean>(itemView) {
        private val tvPrice: TextView = itemView.findViewById(R.id.tv_price)
        private val tvCondition: TextView = itemView.findViewById(R.id.tv_condition)
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        private val tvConditionDetail: TextView = itemView.findViewById(R.id.tv_condition_detail)
        private val tvTake: TextView = itemView.findViewById(R.id.tv_take)
        override fun bindData(itemBean: CouponBean) {

            tvPrice.text = itemBean.amount
            tvTitle.text = itemBean.name
            tvCondition.text = String.format("满%s使用", itemBean.limit_amount)
            // The note is taken directly from desc, whereas the other coupon adapters build it
            // from limit_amount.
            tvConditionDetail.text = itemBean.desc
            // A fresh listener replaces the previous one on each bind, so a recycled row claims
            // the coupon it currently shows.
            tvTake.setOnClickListener {
                take(itemBean.id)
            }
        }
    }

    /**
     * Both callbacks only toast msg through the base class's mContext; neither changes dataList or
     * refreshes the list.
     */
    fun take(id: String) {
        HttpHelper.takeCoupon(id, object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                mContext.toast(msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                mContext.toast(msg)
            }

        })
    }

}
