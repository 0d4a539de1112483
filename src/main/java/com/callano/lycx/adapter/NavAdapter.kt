package com.callano.lycx.adapter

import android.view.View
import android.widget.TextView
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.NavBean

/**
 * Text rows whose optional top drawable comes from NavBean.icon.
 */
class NavAdapter : BaseAdapter<NavBean>() {
    inner class Holder(itemView: View) : BaseViewHolder<NavBean>(itemView) {

        override fun bindData(entity: NavBean) {
            itemView.findViewById<TextView>(R.id.tvNav).text = entity.name
            // icon is treated as a drawable resource id. Values of 0 or less clear the top
            // drawable a recycled row may still show.
            if (entity.icon > 0) {
                itemView.findViewById<TextView>(R.id.tvNav).setCompoundDrawablesWithIntrinsicBounds(0, entity.icon, 0, 0)

            } else {
                itemView.findViewById<TextView>(R.id.tvNav).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }

        }

    }

    override fun getViewHolder(view: View): Holder {
        return Holder(view)
    }

    override fun layoutId(): Int {
        return R.layout.item_nav
    }
}
