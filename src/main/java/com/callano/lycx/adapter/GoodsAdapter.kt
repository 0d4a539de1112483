/*
 * Renders the goods lines of a shop order: image, name, spec, unit price, and a quantity shown as
 * "x" followed by buy_nums. For goods of type "2" the price is struck through and greyed and a
 * free label is shown. Every other type gets the plain black price with the label hidden.
 */
package com.callano.lycx.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.OrderListShopBean
import com.callano.lycx.util.load

class GoodsAdapter : BaseAdapter<OrderListShopBean.DataBean.GoodsBean>() {
    override fun layoutId() = R.layout.item_goods

    override fun getViewHolder(view: View) = Holder(view)

    inner class Holder(itemView: View) :
        BaseViewHolder<OrderListShopBean.DataBean.GoodsBean>(itemView) {
        override fun bindData(bean: OrderListShopBean.DataBean.GoodsBean) {
            itemView.findViewById<ImageView>(R.id.ivGoods).load(bean.goods_image)
            itemView.findViewById<TextView>(R.id.tvName).text = bean.goods_name
            itemView.findViewById<TextView>(R.id.tvSpec).text = bean.goods_spec_name
            itemView.findViewById<TextView>(R.id.tvPrice).text = bean.unit_price
            itemView.findViewById<TextView>(R.id.tvCount).text =
                String.format("x %s", bean.buy_nums)

            // type "2": strike through the price and show the free label
            if ("2" == bean.type) {
                // OR-ing in STRIKE_THRU_TEXT_FLAG sets only that bit and keeps the TextView's
                // other paint flags, such as anti-aliasing.
                itemView.findViewById<TextView>(R.id.tvPrice).paintFlags =
                    itemView.findViewById<TextView>(R.id.tvPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                itemView.findViewById<TextView>(R.id.tvPrice)
                    .setTextColor(itemView.context.resources.getColor(R.color.text_gray))
                itemView.findViewById<TextView>(R.id.tvFree).visibility = View.VISIBLE
            } else {
                // The bit must be cleared here, or a recycled row that last showed a type "2" item
                // would still show its price crossed out. AND with the inverted flag clears that
                // one bit only.
                itemView.findViewById<TextView>(R.id.tvPrice).paintFlags =
                    itemView.findViewById<TextView>(R.id.tvPrice).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                itemView.findViewById<TextView>(R.id.tvPrice)
                    .setTextColor(itemView.context.resources.getColor(R.color.text_black))
                itemView.findViewById<TextView>(R.id.tvFree).visibility = View.GONE
            }
        }
    }
}
