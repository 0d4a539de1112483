/*
 * Lists bank cards, each row showing the bank name followed by the card number in parentheses,
 * with a line view between rows.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.TextView
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.BankCardBean
import com.callano.lycx.util.setVisibility

class BankCardAdapter : BaseAdapter<BankCardBean.DataBean>() {
    override fun getViewHolder(view: View): Holder {
        return Holder(view)
    }

    inner class Holder(itemView: View) : BaseViewHolder<BankCardBean.DataBean>(itemView) {
        override fun bindData(bean: BankCardBean.DataBean) {
            // Only the last row (position itemCount - 1) gets false, so with three cards rows 0
            // and 1 get true and row 2 gets false.
            itemView.findViewById<TextView>(R.id.line).setVisibility(adapterPosition != itemCount - 1)
            itemView.findViewById<TextView>(R.id.tvCardName).text = "%s(%s)".format(bean.bank_name, bean.bank_num)
        }
    }

    override fun layoutId(): Int {
        return R.layout.item_bank_card
    }
}
