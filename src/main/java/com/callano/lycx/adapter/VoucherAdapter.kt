/*
 * Shows vouchers as rows of three text fields, title, voucher text and date, each copied from the
 * matching VoucherBean property on every bind.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.TextView

import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.VoucherBean

/**
 * @Description: VoucherAdapter
 */

class VoucherAdapter : BaseAdapter<VoucherBean>(){
    override fun layoutId(): Int = R.layout.item_voucher

    override fun getViewHolder(view: View): Holder = Holder(view)

    inner class Holder(itemView: View) : BaseViewHolder<VoucherBean>(itemView) {
        // Only sets text, so a recycled row is fully overwritten by the next bean.
        override fun bindData(entity: VoucherBean) {
            itemView.findViewById<TextView>(R.id.tvTitle).text = entity.title
            itemView.findViewById<TextView>(R.id.tvVoucher).text = entity.voucher
            itemView.findViewById<TextView>(R.id.vDate).text = entity.date
        }
    }
}
