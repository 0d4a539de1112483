package com.callano.lycx.fragment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.callano.lycx.R
import com.callano.lycx.activity.IntercityDetailActivity
import com.callano.lycx.adapter.MyOrderReserveCarAdapter
import com.callano.lycx.base.BaseFragment
import com.callano.lycx.bean.MyOrderReserveCarBean
import com.callano.lycx.listener.OnCustomRefreshListener
import com.callano.lycx.listener.OnItemClickListener
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.util.RefreshHelper
import com.callano.lycx.util.toast
import kotlinx.android.synthetic.main.fragment_my_order.*

/**
 * 乘车记录, 城际专线 page: the user's intercity orders, paged; a row opens IntercityDetailActivity,
 * which offers the order's actions.
 */
class MyOrderReserveCarFragment : BaseFragment(), OnCustomRefreshListener, OnItemClickListener {

    companion object {
        fun newInstance() = MyOrderReserveCarFragment()
    }

    private lateinit var adapter: MyOrderReserveCarAdapter
    private lateinit var refreshHelper: RefreshHelper
    private var mPage = 1

    override fun getLayoutId(): Int = R.layout.fragment_my_order

    override fun init() {
        refreshHelper = RefreshHelper(refreshLayout, this)
        adapter = MyOrderReserveCarAdapter()
        adapter.setOnItemClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
    }

    // Reloads page 1 on every resume, so a changed order shows on return from its detail.
    override fun onResume() {
        super.onResume()
        onRefreshData("1")
    }

    override fun onRefreshData(page: String) {
        mPage = page.toInt()
        val map = mutableMapOf<String, String>()
        map["page"] = mPage.toString()
        map["page_size"] = "20"
        HttpHelper.myIntercityOrder(map, object : MyCallback<MyOrderReserveCarBean>() {
            override fun onFail(msg: String) {
                refreshHelper.finishLoading()
                toast(msg)
            }

            override fun onResponse(bean: MyOrderReserveCarBean) {
                refreshHelper.setData(adapter, bean.data)
            }
        })
    }

    override fun onItemClick(view: View, pos: Int) {
        startActivity(IntercityDetailActivity.newIntent(mContext, adapter.dataList[pos].picked_sn))
    }
}
