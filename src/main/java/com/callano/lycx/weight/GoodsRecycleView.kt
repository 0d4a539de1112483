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
        // With nested scrolling off, an enclosing scroll container scrolls the whole grid instead
        // of it scrolling alone.
        isNestedScrollingEnabled = false
        setHasFixedSize(true)
        ShopGoodsAdapter = ShopGoodsAdapter()
        adapter = ShopGoodsAdapter
        ShopGoodsAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // position indexes the adapter's current list; the entry is cast to GoodsBean and
                // its id opens the detail page.
                val goodsX = ShopGoodsAdapter.getDataList()[position] as GoodsBean
                val id = goodsX.id
                context.startActivity(GoodsDetailActivity.newIntent(context, id))
            }
        })
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle)

    private lateinit var ShopGoodsAdapter: ShopGoodsAdapter

    fun setDataList(list: List<GoodsBean>) {
        ShopGoodsAdapter.setDataList(list)
    }

    fun setFinalDataList(list: List<GoodsBean>) {
        ShopGoodsAdapter.setFinalDataList(list)
    }

    fun refresh() {
        ShopGoodsAdapter.notifyDataSetChanged()
    }
}
