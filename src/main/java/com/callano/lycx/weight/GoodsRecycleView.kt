/*
 * Lists goods in a fixed two-column grid backed by its own ShopGoodsAdapter, and opens the detail
 * screen for a tapped item. setDataList and setFinalDataList hand lists straight to the adapter,
 * and refresh forces a rebind.
 */
package com.callano.lycx.weight

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callano.lycx.activity.GoodsDetailActivity
import com.callano.lycx.adapter.ShopGoodsAdapter
import com.callano.lycx.bean.GoodsBean
import com.callano.lycx.listener.OnItemClickListener

class GoodsRecycleView : RecyclerView {

    constructor(
        context: Context
    ) : super(context)

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs)

    /**
     * Every constructor, not only the one used when inflating from XML, builds the two-column grid
     * and the adapter with its click handler.
     */
    init {
        layoutManager = GridLayoutManager(context, 2)
        isNestedScrollingEnabled = false
        setHasFixedSize(true)
        goodsAdapter = ShopGoodsAdapter()
        adapter = goodsAdapter
        goodsAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The position indexes the adapter's dataList, and that item's id goes to
                // GoodsDetailActivity.newIntent.
                context.startActivity(GoodsDetailActivity.newIntent(context, goodsAdapter.dataList[position].id))
            }
        })
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle)

    /**
     * lateinit with no initializer, so the earlier init block can assign it.
     */
    private lateinit var goodsAdapter: ShopGoodsAdapter

    fun setDataList(list: List<GoodsBean>) {
        goodsAdapter.setDataList(list)
    }

    fun setFinalDataList(list: List<GoodsBean>) {
        goodsAdapter.setFinalDataList(list)
    }

    fun refresh() {
        // Rebinds every visible item from the adapter's current list, for example after items
        // changed in place.
        goodsAdapter.notifyDataSetChanged()
    }
}
