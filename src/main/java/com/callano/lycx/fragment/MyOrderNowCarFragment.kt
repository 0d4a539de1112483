package com.callano.lycx.fragment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.callano.lycx.R
import com.callano.lycx.activity.FastCarDetailActivity
import com.callano.lycx.activity.FastOrderDetailActivity
import com.callano.lycx.adapter.MyOrderFastCarAdapter
import com.callano.lycx.base.BaseFragment
import com.callano.lycx.bean.MyOrderFastCarBean
import com.callano.lycx.listener.OnCustomRefreshListener
import com.callano.lycx.listener.OnItemClickListener
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.util.RefreshHelper
import com.callano.lycx.util.toast
import kotlinx.android.synthetic.main.fragment_my_order.*

/**
 * 乘车记录, 快车 page: the user's fast-car orders, paged; a row opens its detail screen.
 */
class MyOrderNowCarFragment : BaseFragment(), OnCustomRefreshListener, OnItemClickListener {

    companion object {
        fun newInstance() = MyOrderNowCarFragment()
    }

    private lateinit var adapter: MyOrderFastCarAdapter
    private lateinit var refreshHelper: RefreshHelper
    private var mPage = 1

    override fun getLayoutId(): Int = R.layout.fragment_my_order

    override fun init() {
        refreshHelper = RefreshHelper(refreshLayout, this)
        adapter = MyOrderFastCarAdapter()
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
        mPage = page.toInt()
        val map = mutableMapOf<String, String>()
        map["page"] = mPage.toString()
        map["page_size"] = "20"
        HttpHelper.getFastOrderList(map, object : MyCallback<MyOrderFastCarBean>() {
            override fun onFail(msg: String) {
                refreshHelper.finishLoading()
                toast(msg)
            }

            override fun onResponse(bean: MyOrderFastCarBean) {
                refreshHelper.setData(adapter, bean.data)
            }
        })
    }

    // As FastCarFragment does: an order before status 5 is still under way.
    override fun onItemClick(view: View, pos: Int) {
        val bean = adapter.dataList[pos]
        if (bean.status < 5) {
            startActivity(FastCarDetailActivity.newIntent(mContext, bean.id))
        } else {
            startActivity(FastOrderDetailActivity.newIntent(mContext, bean.id))
        }
    }
}
