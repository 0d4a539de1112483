package com.callano.lycx.weight

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callano.lycx.activity.StoreDetailActivity
import com.callano.lycx.adapter.StoreAdapter
import com.callano.lycx.bean.StoreBean

/**
 * A list of stores (StoreAdapter) for layouts; tapping one opens its StoreDetailActivity.
 */
class StoreRecycleView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    /** What StoreAdapter.setStoreListener takes; StoreAdapter calls nothing on it. */
    interface StoreListener

    private val storeAdapter = StoreAdapter()

    init {
        layoutManager = LinearLayoutManager(context)
        // An enclosing scroll container scrolls the whole list.
        isNestedScrollingEnabled = false
        adapter = storeAdapter
        storeAdapter.setOnItemClickListener { _, position ->
            context.startActivity(StoreDetailActivity.newIntent(context, storeAdapter.dataList[position].id))
        }
    }

    fun setDataList(list: List<StoreBean>) {
        storeAdapter.setDataList(list)
    }
}
