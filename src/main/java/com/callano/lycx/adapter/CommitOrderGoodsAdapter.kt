/*
 * Lists the goods of an order being prepared, each row showing its image, title, spec, quantity
 * and price.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.PrepareOrderBean
import com.callano.lycx.util.load

class CommitOrderGoodsAdapter : BaseAdapter<PrepareOrderBean.DataBean.GoodsDetailBean>() {
    override fun getViewHolder(view: View): Holder {
        return Holder(view)
    }

    inner class Holder(itemView: View) : BaseViewHolder<PrepareOrderBean.DataBean.GoodsDetailBean>(itemView) {
        override fun bindData(bean: PrepareOrderBean.DataBean.GoodsDetailBean) {
            itemView.findViewById<ImageView>(R.id.ivGoods).load(bean.images)
            itemView.findViewById<TextView>(R.id.tvGoodsName).text = bean.title
            itemView.findViewById<TextView>(R.id.tvGoodsSpec).text = bean.spec_name
            // The quantity is shown after a fixed label, so nums 3 shows the label followed by 3.
            itemView.findViewById<TextView>(R.id.tvGoodsCount).text = "数量：%s".format(bean.nums)
            // Type "2" shows a fixed free-for-members text instead of a price. Any other type
            // shows bean.price.
            itemView.findViewById<TextView>(R.id.tvGoodsPrice).text = if (bean.type == "2") "会员免费领取" else bean.price
        }
    }

    override fun layoutId(): Int {
        return R.layout.item_commit_order_goods
    }
}
