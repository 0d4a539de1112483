/*
 * Binds each balance record to one item_balance row, showing its source text, creation time and
 * amount in three text views.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.TextView
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.BalanceBean

class BalanceAdapter : BaseAdapter<BalanceBean.DataBean>() {
    override fun getViewHolder(view: View): BaseViewHolder<*> {
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<BalanceBean.DataBean>(itemView) {
        override fun bindData(bean: BalanceBean.DataBean) {
            // Views are looked up on every bind rather than kept in the holder.
            itemView.findViewById<TextView>(R.id.tvTitle).text = bean.source_txt
            itemView.findViewById<TextView>(R.id.tvTime).text = bean.create_time
            itemView.findViewById<TextView>(R.id.tvContent).text = bean.amount
        }
    }

    override fun layoutId(): Int {
        return R.layout.item_balance
    }
}
