/*
 * Shows a list of restaurants as cards: image, name, two discount labels, distance and sales
 * count, each row filled from a StoreBean. The adapter supplies the row layout and a Holder to
 * BaseAdapter. The Holder sizes the image once when it is created and fills the text fields on
 * every bind. A StoreRecycleView listener can be stored through the setter.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.StoreBean
import com.callano.lycx.util.DeviceUtils
import com.callano.lycx.util.Dimens
import com.callano.lycx.util.load
import com.callano.lycx.weight.StoreRecycleView

/**
 * @Description: 餐厅列表适配器
 */

class StoreAdapter : BaseAdapter<StoreBean>(){
    /**
     * Nullable; passing null to the setter clears it.
     */
    private var storeListener: StoreRecycleView.StoreListener? = null

    fun setStoreListener(storeListener: StoreRecycleView.StoreListener?){
        this.storeListener = storeListener
    }

    override fun layoutId(): Int = R.layout.item_store
    override fun getViewHolder(view: View): Holder = Holder(view)

    inner class Holder(itemView: View): BaseViewHolder<StoreBean>(itemView) {
        // Runs once per holder, not on each bind, so the image height is fixed for the holder's
        // whole life, even when it is recycled.
        init {
            val layoutParams = itemView.findViewById<ImageView>(R.id.ivGoods).layoutParams
            // The result is assigned to an Int height, so all the arithmetic is integer;
            // multiplying before dividing keeps precision. For example, a 1080px screen with 20dp
            // as 60px gives 1020 * 150 / 355 = 430.
            layoutParams.height =
                (DeviceUtils.getScreenWidth(itemView.context) - Dimens.dip2px(20F)) * 150/355
            itemView.findViewById<ImageView>(R.id.ivGoods).layoutParams = layoutParams
        }
        override fun bindData(bean: StoreBean) {
            itemView.findViewById<ImageView>(R.id.ivGoods).load(bean.images)
            itemView.findViewById<TextView>(R.id.tvGoodsName).text = bean.name
            // Each discount value is shown with the 折 suffix, so a value of 8 reads "8折".
            itemView.findViewById<TextView>(R.id.tvVipOff).text = String.format("%s折",bean.food_gratis)
            itemView.findViewById<TextView>(R.id.tvPayOff).text = String.format("%s折",bean.food_charge)
            itemView.findViewById<TextView>(R.id.tvDistance).text = bean.distance
            itemView.findViewById<TextView>(R.id.tvSale).text = bean.sold_num
        }
    }
}
