/*
 * Shows review labels as tag chips, each with its title and a selected or unselected look chosen
 * from the bean's isSelected flag. The adapter only reads that flag, so toggling it and refreshing
 * the list is done by whoever holds the data.
 */
package com.callano.lycx.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.ReviewLabelBean

class EvaluateLabelAdapter : BaseAdapter<ReviewLabelBean.DataBean>() {
    override fun layoutId() = R.layout.item_evaluate_label

    override fun getViewHolder(view: View): BaseViewHolder<*> {
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<ReviewLabelBean.DataBean>(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.name)

        override fun bindData(itemBean: ReviewLabelBean.DataBean) {
            tvName.text = itemBean.title
            // Both branches set the background and the text color, so a recycled chip never keeps
            // the look of its previous label.
            if (itemBean.isSelected) {
                tvName.setBackgroundResource(R.drawable.bg_evaluate_label_selected)
                tvName.setTextColor(Color.parseColor("#FFB22D"))
            } else {
                tvName.setBackgroundResource(R.drawable.bg_out_gray_in_white_15dp)
                tvName.setTextColor(Color.parseColor("#666666"))
            }
        }
    }
}
