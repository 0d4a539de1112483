/*
 * Shows CategoryBean.ContentBean titles in item_city rows and tracks the selected one through each
 * bean's isSelect flag. selectView clears the flag at the recorded index, sets it on the new
 * position and redraws every row, while bindData records the position of any row bound with
 * isSelect set.
 */
package com.callano.lycx.adapter

import android.view.View

import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.CategoryBean

import kotlinx.android.synthetic.main.item_city.view.*

class ContentAdapter : BaseAdapter<CategoryBean.ContentBean>() {
    // Position of the currently selected item, or -1 before any selection; selectView uses it to
    // find which flag to clear.
    var selectIndex=-1
    override fun getViewHolder(view: View): Holder {
        return Holder(view)
    }

    override fun layoutId(): Int {
        return R.layout.item_city
    }

    inner class Holder(itemView: View) : BaseViewHolder<CategoryBean.ContentBean>(itemView) {
        override fun bindData(bean: CategoryBean.ContentBean) {
            if (bean.isSelect){
                // Recording the bound position lets a later selectView clear this item even when
                // its flag came from the data rather than from selectView.
                selectIndex=adapterPosition
                itemView.tvName.isSelected=true
            }else{
                itemView.tvName.isSelected=false
            }
            itemView.tvName.text=bean.title
        }

    }

    // Example: with selectIndex 2, selectView(5) clears item 2, sets item 5 and stores 5;
    // notifyDataSetChanged rebinds all rows so both highlights change.
    fun selectView(position:Int){
        if (selectIndex>-1){
            dataList[selectIndex].isSelect=false
        }
        dataList[position].isSelect=true
        selectIndex=position
        notifyDataSetChanged()
    }
}
