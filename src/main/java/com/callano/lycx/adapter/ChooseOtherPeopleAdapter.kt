/*
 * Lists riders to choose from, plus an add entry. A bean whose id is "0" uses the add layout and
 * opens AddRiderActivity when tapped. Every other bean shows its name, phone and a choice image.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.callano.lycx.R
import com.callano.lycx.activity.AddRiderActivity
import com.callano.lycx.base.BaseMutableAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.OtherPeopleBean

class ChooseOtherPeopleAdapter : BaseMutableAdapter<OtherPeopleBean.DataBean>() {

    override fun getItemViewType(position: Int): Int {
        val bean = dataList[position]
        // Type 1 marks the add entry. getViewHolder builds a rider row only for type 0 and an add
        // row for any other type, so normal riders rely on the inherited type being 0.
        return if (bean.id == "0") 1 else super.getItemViewType(position)
    }

    override fun layoutId(viewType: Int): Int {
        return if (viewType == 1) R.layout.item_add_other_people else R.layout.item_choose_other_people
    }

    override fun getViewHolder(view: View, viewType: Int): BaseViewHolder<*> {
        return if (viewType == 0) ViewHolder(view) else AddViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<OtherPeopleBean.DataBean>(itemView) {

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        private val ivChoice = itemView.findViewById<ImageView>(R.id.ivChoice)
        private val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        private val tvPhone = itemView.findViewById<TextView>(R.id.tv_phone)

        override fun bindData(itemBean: OtherPeopleBean.DataBean) {
            tvName.text = itemBean.name
            tvPhone.text = itemBean.mobile
            // isChoose sets both the background and the image. The image is cleared when the bean
            // is not chosen, so a recycled row does not keep an old mark.
            if (itemBean.isChoose) {
                ivChoice.setBackgroundResource(R.drawable.bg_black_3dp)
                ivChoice.setImageResource(R.mipmap.choice)
            } else {
                ivChoice.setBackgroundResource(R.drawable.bg_out_gray_in_white_3dp)
                ivChoice.setImageDrawable(null)
            }
        }
    }

    inner class AddViewHolder(itemView: View) : BaseViewHolder<OtherPeopleBean.DataBean>(itemView) {
        override fun bindData(itemBean: OtherPeopleBean.DataBean) {
            // The listener is set again on each bind, and it ignores the bean.
            itemView.setOnClickListener { mContext.startActivity(AddRiderActivity.newIntent(mContext)) }
        }
    }
}
