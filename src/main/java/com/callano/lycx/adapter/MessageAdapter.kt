/*
 * Shows messages in item_message rows, filling the time, title and content text from each
 * MessageBean.DataBean.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.MessageBean
import com.callano.lycx.util.setVisibility

class MessageAdapter : BaseAdapter<MessageBean.DataBean>() {
    override fun getViewHolder(view: View): BaseViewHolder<*> {
        return ViewHolder(view)
    }


    override fun layoutId(): Int {
        return R.layout.item_message
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<MessageBean.DataBean>(itemView) {
        override fun bindData(bean: MessageBean.DataBean) {
            itemView.findViewById<TextView>(R.id.tvTime).text = bean.create_time
            itemView.findViewById<TextView>(R.id.tvTitle).text = bean.title
            itemView.findViewById<TextView>(R.id.tvContent).text = bean.content
            // true is passed only when is_read is 0, so an unread message (0) and a read one (for
            // example 1) give the dot opposite visibility.
            itemView.findViewById<ImageView>(R.id.dot).setVisibility(bean.is_read == 0)
        }

    }
}
