/*
 * Binds CouponBean cash coupons into item_coupon rows, filling amount, minimum spend, name and end
 * date, plus a restriction note picked by type. Each row is then styled by status: "1" gets normal
 * colours and the take label, while "2" and "3" are greyed out and show the used or expired stamp.
 * A coupon flagged isIsend is styled as status "3" no matter what status it arrived with.
 */
package com.callano.lycx.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.CouponBean

/**
 * 现金券列表的adapter
 */
class CouponAdapter : BaseAdapter<CouponBean>() {
    override fun getViewHolder(view: View): BaseViewHolder<*> {
        return ViewHolder(view)
    }

    override fun layoutId(): Int {
        return R.layout.item_coupon
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<CouponBean>(itemView) {
        /**
         * Each view is looked up once per holder through bindView and reused on every later bind.
         */
        private var tvUnit: TextView = bindView(R.id.tv_unit)
        private var tvPrice: TextView = bindView(R.id.tv_price)
        private var tvCondition: TextView = bindView(R.id.tv_condition)
        private var tvConditionDetail: TextView = bindView(R.id.tv_condition_detail)
        private var tvTitle: TextView = bindView(R.id.tv_title)
        private var tvTime: TextView = bindView(R.id.tv_time)
        private var tvTake: TextView = bindView(R.id.tv_take)
        private var ivStatus: ImageView = bindView(R.id.iv_status)
        override fun bindData(bean: CouponBean) {
            tvPrice.text = bean.amount
            tvCondition.text = String.format("满%s元可用", bean.limit_amount)
            tvTitle.text = bean.name
            tvTime.text = String.format("有效期至%s", bean.end_time)
            // The note is made visible again first because a recycled row may have been hidden by
            // an earlier coupon of another type.
            tvConditionDetail.visibility = View.VISIBLE
            // Types 1 and 2 each get a note limiting the coupon to one ride service with the
            // minimum spend; any other type hides the note, and INVISIBLE still keeps its space in
            // the layout.
            when (bean.type) {
                1 -> tvConditionDetail.text = String.format("本劵仅限快车，满%s使用。", bean.limit_amount)
                2 -> tvConditionDetail.text = String.format("本劵仅限城际专车，满%s使用。", bean.limit_amount)
                else -> tvConditionDetail.visibility = View.INVISIBLE
            }
            // This writes into the bean itself, so the list data keeps status "3" for later binds
            // too.
            if (bean.isIsend) {
                bean.status = "3"
            }
            // Each branch sets the same views so a recycled row loses the previous coupon's
            // styling; a status other than "1", "2" or "3" sets nothing and keeps whatever the
            // last bound coupon left.
            when (bean.status) {
                "1" -> {
                    tvUnit.setTextColor(Color.parseColor("#FF204F"))
                    tvPrice.setTextColor(Color.parseColor("#FF204F"))
                    tvCondition.setTextColor(Color.parseColor("#333333"))
                    tvTitle.setTextColor(Color.parseColor("#333333"))
                    tvTime.setTextColor(Color.parseColor("#666666"))
                    tvConditionDetail.setTextColor(Color.parseColor("#666666"))
                    // Only an available coupon shows the take label, and its status stamp is
                    // hidden.
                    tvTake.visibility = View.VISIBLE
                    ivStatus.visibility = View.GONE
                }
                "2" -> {
                    tvUnit.setTextColor(Color.parseColor("#666666"))
                    tvPrice.setTextColor(Color.parseColor("#666666"))
                    tvCondition.setTextColor(Color.parseColor("#999999"))
                    tvTitle.setTextColor(Color.parseColor("#666666"))
                    tvTime.setTextColor(Color.parseColor("#999999"))
                    tvConditionDetail.setTextColor(Color.parseColor("#999999"))
                    ivStatus.setImageResource(R.mipmap.used)
                    tvTake.visibility = View.GONE
                    ivStatus.visibility = View.VISIBLE
                }
                "3" -> {
                    tvUnit.setTextColor(Color.parseColor("#666666"))
                    tvPrice.setTextColor(Color.parseColor("#666666"))
                    tvCondition.setTextColor(Color.parseColor("#999999"))
                    tvTitle.setTextColor(Color.parseColor("#666666"))
                    tvTime.setTextColor(Color.parseColor("#999999"))
                    tvConditionDetail.setTextColor(Color.parseColor("#999999"))
                    ivStatus.setImageResource(R.mipmap.expired)
                    tvTake.visibility = View.GONE
                    ivStatus.visibility = View.VISIBLE
                }
            }
        }

    }
}
