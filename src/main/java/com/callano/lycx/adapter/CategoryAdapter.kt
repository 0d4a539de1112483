/*
 * Shows category titles in item_city rows with a single selection. selectView moves the isSelect
 * flag between beans, and bindData marks the flagged title as selected.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.TextView
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.CategoryBean

class CategoryAdapter : BaseAdapter<CategoryBean>() {

    /**
     * Index of the flagged bean, or -1 before any selection. bindData also updates it when it
     * binds a flagged bean.
     */
    var selectIndex = -1

    override fun getViewHolder(view: View): Holder {
        return Holder(view)
    }

    override fun layoutId(): Int {
        return R.layout.item_city
    }

    fun selectView(position: Int) {
        // -1 means nothing has been selected yet
        if (selectIndex >= 0) {
            dataList[selectIndex].isSelect = false
        }
        // For example, with item 2 selected, selectView(5) clears item 2, flags item 5 and redraws
        // every row.
        dataList[position].isSelect = true
        selectIndex = position
        notifyDataSetChanged()
    }

    inner class Holder(itemView: View) : BaseViewHolder<CategoryBean>(itemView) {

        override fun bindData(bean: CategoryBean) {
            if (bean.isSelect) {
                selectIndex = adapterPosition
                itemView.findViewById<TextView>(R.id.tvName).isSelected = true
            } else {
                itemView.findViewById<TextView>(R.id.tvName).isSelected = false
            }
            itemView.findViewById<TextView>(R.id.tvName).text = bean.title
        }
    }
}
