/*
 * Fills a repair-shop list row with each bean's image, name, address and phone. The image is
 * loaded through the project's load extension on ImageView, and the text fields are shown as
 * given, without formatting.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.FixFactoryBean
import com.callano.lycx.util.load

class FixFactoryAdapter : BaseAdapter<FixFactoryBean.DataBean>() {
    override fun layoutId() = R.layout.item_fix_factory

    override fun getViewHolder(view: View): BaseViewHolder<*> = ViewHolder(view)

    inner class ViewHolder(itemView: View) : BaseViewHolder<FixFactoryBean.DataBean>(itemView) {
        override fun bindData(bean: FixFactoryBean.DataBean) {
            itemView.findViewById<ImageView>(R.id.image).load(bean.image)
            itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            itemView.findViewById<TextView>(R.id.tvAddress).text = bean.address
            itemView.findViewById<TextView>(R.id.tvTel).text = bean.mobile
        }
    }
}
