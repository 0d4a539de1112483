/*
 * Shows a paged list of messages fetched from the server, with refresh and paging driven by
 * RefreshHelper. The helper calls onRefreshData with a page number as text. That number is stored
 * in mPage and sent as the "page" parameter by getData. Each response is handed back to the helper
 * together with the adapter, which then decides what the list shows.
 */
package com.callano.lycx.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.callano.lycx.R
import com.callano.lycx.adapter.MessageAdapter
import com.callano.lycx.base.BaseFragment
import com.callano.lycx.bean.MessageBean
import com.callano.lycx.listener.OnCustomRefreshListener
import com.callano.lycx.listener.OnItemClickListener
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.util.RefreshHelper
import com.callano.lycx.util.setVisibility
import kotlinx.android.synthetic.main.fragment_message.*

class MessageFragment : BaseFragment(), OnCustomRefreshListener, View.OnClickListener,
    OnItemClickListener {
    companion object {
        fun newInstance(): MessageFragment {
            // The bundle is empty, so the fragment takes no arguments.
            val fragment = MessageFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var refreshHelper: RefreshHelper
    private var type = ""
    private var mPage = 1
    private lateinit var adapter: MessageAdapter

    override fun init() {
        refreshHelper = RefreshHelper(refreshLayout, this)
        refreshHelper.setPageSize(10)
        adapter = MessageAdapter()
        adapter.setOnItemClickListener(this)
        // Turning off nested scrolling stops the list from passing nested scroll events to a
        // scrolling parent.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The first load always asks for page 1.
        onRefreshData("1")
    }

    override fun onRefreshData(page: String) {
        // A page string that is not a whole number throws NumberFormatException here.
        mPage = page.toInt()
        getData()
    }

    private fun getData() {
        val map = mutableMapOf<String, String>()
        map["page"] = mPage.toString()
        HttpHelper.getMessage(map, object : MyCallback<MessageBean>() {
            override fun onFail(msg: String) {
                // On failure the helper is still told to finish loading, and the adapter keeps
                // whatever items it already held.
                refreshHelper.finishLoading()
            }

            override fun onResponse(bean: MessageBean) {
                refreshHelper.setData(adapter, bean.data)
                // The empty view shows only when the list holds no items with this page.
                vEmpty.setVisibility(adapter.dataList.isEmpty())
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.fragment_message

    override fun onClick(v: View) {

    }

    override fun onItemClick(v: View, position: Int) {
    }
}
