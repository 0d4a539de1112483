package com.callano.lycx.util

import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.listener.OnCustomRefreshListener
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Drives a list's pull-to-refresh and load-more: a pull asks the listener for page "1", a load-more
 * for the next page. setData shows a page (appended after a load-more, replacing the list
 * otherwise) and ends the loading; a page shorter than the page size means there is no more.
 */
class RefreshHelper(private val refreshLayout: SmartRefreshLayout, private val listener: OnCustomRefreshListener) {

    private var pageSize = 20
    private var page = 1
    private var loadingMore = false

    init {
        refreshLayout.setRefreshHeader(ClassicsHeader(refreshLayout.context))
        refreshLayout.setRefreshFooter(ClassicsFooter(refreshLayout.context))
        refreshLayout.setOnRefreshListener {
            loadingMore = false
            listener.onRefreshData("1")
        }
        refreshLayout.setOnLoadMoreListener {
            loadingMore = true
            listener.onRefreshData((page + 1).toString())
        }
    }

    fun setPageSize(size: Int) {
        pageSize = size
    }

    fun <T> setData(adapter: BaseAdapter<T>, list: List<T>) {
        if (loadingMore) {
            page++
            adapter.setDataList(adapter.dataList + list)
        } else {
            page = 1
            adapter.setDataList(list)
        }
        loadingMore = false
        finishLoading()
        refreshLayout.setNoMoreData(list.size < pageSize)
    }

    fun finishLoading() {
        loadingMore = false
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }
}
