/*
 * Lists repair factories page by page with pull refresh. init() wires the RefreshHelper and a
 * FixFactoryAdapter, ends any loading state, and requests page "1". onRefreshData stores the page
 * as an Int in mPage before calling getData, which reads mPage into the request. The callback
 * either ends loading and shows the error, or passes bean.data to RefreshHelper.setData.
 */
package com.callano.lycx.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.callano.lycx.R
import com.callano.lycx.adapter.FixFactoryAdapter
import com.callano.lycx.base.BaseFragment
import com.callano.lycx.bean.FixFactoryBean
import com.callano.lycx.listener.OnCustomRefreshListener
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.util.toast
import com.callano.lycx.util.RefreshHelper

import kotlinx.android.synthetic.main.fragment_fix_factory.view.*

class FixFactoryFragment : BaseFragment(), OnCustomRefreshListener, View.OnClickListener {

    private var type = ""//维修厂类型
    // Set by onRefreshData before each getData call. getData takes the page only from this field,
    // so it must be set first.
    private var mPage = 1
    private lateinit var refreshHelper: RefreshHelper
    private lateinit var adapter: FixFactoryAdapter

    companion object {
        fun newInstance() = FixFactoryFragment().apply {
            arguments = Bundle()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_fix_factory

    override fun init() {
        this.refreshHelper = RefreshHelper(view!!.refreshLayout, this)
        this.adapter = FixFactoryAdapter()
        // Turns off nested scrolling so that the RecyclerView does not take part in nested
        // scrolling with a parent.
        view!!.recyclerView.isNestedScrollingEnabled = false
        view!!.recyclerView.layoutManager = LinearLayoutManager(context)
        view!!.recyclerView.adapter = adapter
        refreshHelper.finishLoading()
        onRefreshData("1")
    }

    override fun onRefreshData(page: String) {
        // toInt() throws NumberFormatException if the page string is not a whole number. For
        // example, "2" becomes 2.
        mPage = page.toInt()
        getData()
    }

    private fun getData() {
        val map = mutableMapOf<String, String>()
        // Only the page is sent, with no page size.
        map["page"] = mPage.toString()
        HttpHelper.getFixFactory(map, object : MyCallback<FixFactoryBean>() {
            override fun onFail(msg: String) {
                refreshHelper.finishLoading()
                // context is null once the fragment is detached. Then no toast is shown, but the
                // loading state above has still ended.
                context?.toast(msg)
            }

            override fun onResponse(bean: FixFactoryBean) {
                refreshHelper.setData(adapter, bean.data)
            }
        })
    }

    override fun onClick(v: View?) {
    }

}
