/*
 * Lists the time slots of a day. Each row shows a start time, an end time and a choice mark that
 * follows the bean's isSelected flag.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.TimeBean

class ChooseTimeAdapter : BaseAdapter<TimeBean.DataBean.DayTimeBean>() {

    override fun layoutId(): Int {
        return R.layout.item_choose_time
    }

    override fun getViewHolder(view: View): BaseViewHolder<*> {
        return ViewHolder(view)
    }

    /**
     * Keeps its three views from creation, so binding only sets text and images.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder<TimeBean.DataBean.DayTimeBean>(itemView) {
        private val ivChoice = itemView.findViewById<ImageView>(R.id.ivChoice)
        private val tvEarliest = itemView.findViewById<TextView>(R.id.tvEarliest)
        private val tvLatest = itemView.findViewById<TextView>(R.id.tvLatest)

        override fun bindData(itemBean: TimeBean.DataBean.DayTimeBean) {
            tvEarliest.text = itemBean.start_time
            tvLatest.text = itemBean.end_time
            // Nothing in this adapter changes the flag, so the caller must update the beans and
            // refresh the list for the mark to move.
            if (itemBean.isSelected) {
                ivChoice.setBackgroundResource(R.drawable.bg_black_3dp)
                ivChoice.setImageResource(R.mipmap.choice)
            } else {
                ivChoice.setBackgroundResource(R.drawable.bg_out_gray_in_white_3dp)
                ivChoice.setImageDrawable(null)
            }
        }
    }
}
