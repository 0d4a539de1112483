/*
 * Each Holder binds one GoodsBean into item_shop_goods. It loads image through the load extension
 * and shows title and the server's priceText as given.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.GoodsBean
import com.callano.lycx.util.load

/**
 * Goods cells of GoodsRecycleView: image, title and price text.
 */
class ShopGoodsAdapter : BaseAdapter<GoodsBean>() {

    inner class Holder(itemView: View) : BaseViewHolder<GoodsBean>(itemView) {
        override fun bindData(bean: GoodsBean) {
            // Views are looked up on every bind rather than kept in fields through bindView.
            itemView.findViewById<ImageView>(R.id.ivGoods).load(bean.image)
            itemView.findViewById<TextView>(R.id.tvGoodsTitle).text = bean.title
            itemView.findViewById<TextView>(R.id.tvGoodsPrice).text = bean.priceText
        }
    }

    override fun getViewHolder(view: View): Holder = Holder(view)

    override fun layoutId(): Int = R.layout.item_shop_goods
}
