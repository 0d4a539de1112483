/*
 * Lists profile navigation entries, one item_me_nav row per NavBean. Each row shows the entry's
 * name as text and passes its icon to the project's load extension for the image view.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.NavBean
import com.callano.lycx.util.load

class MeNavAdapter : BaseAdapter<NavBean>() {
    inner class Holder(itemView: View) : BaseViewHolder<NavBean>(itemView) {
        override fun bindData(entity: NavBean) {
            itemView.findViewById<TextView>(R.id.name).text = entity.name
            itemView.findViewById<ImageView>(R.id.icon).load(entity.icon)
        }
    }

    override fun getViewHolder(view: View): Holder {
        return Holder(view)
    }

    override fun layoutId(): Int {
        return R.layout.item_me_nav
    }
}
