package com.callano.lycx.fragment

import androidx.recyclerview.widget.LinearLayoutManager

import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseFragment
import com.callano.lycx.listener.OnCustomRefreshListener
import com.callano.lycx.listener.OnItemClickListener
import com.callano.lycx.util.RefreshHelper
import com.callano.lycx.util.toast
import kotlinx.android.synthetic.main.fragment_my_order.*

/**
 * A page of 乘车记录: the user's orders of one kind, paged with RefreshHelper; a row opens its detail screen.
 */
abstract class MyOrderListFragment<T> : BaseFragment(), OnCustomRefreshListener, OnItemClickListener {

    protected abstract val adapter: BaseAdapter<T>
    private lateinit var refreshHelper: RefreshHelper

    override fun getLayoutId(): Int = R.layout.fragment_my_order

    override fun init() {
        refreshHelper = RefreshHelper(refreshLayout, this)
        adapter.setOnItemClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
    }

    // Reloads page 1 on every resume, so a cancelled, paid or deleted order shows on return.
    override fun onResume() {
        super.onResume()
        onRefreshData("1")
    }

    override fun onRefreshData(page: String) {
        load(mapOf("page" to page, "page_size" to "20"))
    }

    /** Asks the server for one page; its answer goes to loaded or failed. */
    protected abstract fun load(params: Map<String, String>)

    protected fun loaded(list: List<T>) = refreshHelper.setData(adapter, list)

    protected fun failed(msg: String) {
        refreshHelper.finishLoading()
        toast(msg)
    }
}
