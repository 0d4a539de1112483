/*
 * Binds the goods lines of an order's detail to rows of the item_order_detail_goods layout. The
 * base adapter takes the layout id and the holder factory from this class, and each holder fills
 * the image, name, spec and unit price of one goods entry.
 */
package com.callano.lycx.adapter

import android.view.View
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.OrderDetailShopBean
import com.callano.lycx.util.load
import kotlinx.android.synthetic.main.item_order_detail_goods.view.*

class OrderDetailGoodsAdapter : BaseAdapter<OrderDetailShopBean.DataBean.GoodsBean>() {

    override fun getViewHolder(view: View): Holder {
        return Holder(view)
    }

    override fun layoutId(): Int {
        return R.layout.item_order_detail_goods
    }

    inner class Holder(itemView: View) : BaseViewHolder<OrderDetailShopBean.DataBean.GoodsBean>(itemView) {

        override fun bindData(bean: OrderDetailShopBean.DataBean.GoodsBean) {
            // The text fields take the bean's strings as they are, so any price formatting must
            // already be in unit_price.
            itemView.ivGoods.load(bean.goods_image)
            itemView.tvName.text = bean.goods_name
            itemView.tvSpec.text = bean.goods_spec_name
            itemView.tvPrice.text = bean.unit_price
        }

    }

}
