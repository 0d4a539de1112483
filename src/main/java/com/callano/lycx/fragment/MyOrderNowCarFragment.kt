/*
 * Supplies fast-car orders to MyOrderListFragment's paging. load sends the page parameters to
 * HttpHelper.getFastOrderList. The callback passes bean.data to loaded, or the message to failed,
 * and either one ends the refresh. A tap picks one of two detail screens from the row's status.
 */
package com.callano.lycx.fragment

import android.view.View

import com.callano.lycx.activity.FastCarDetailActivity
import com.callano.lycx.activity.FastOrderDetailActivity
import com.callano.lycx.adapter.MyOrderFastCarAdapter
import com.callano.lycx.bean.MyOrderFastCarBean
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback

/**
 * 乘车记录, 快车 page: the user's fast-car orders.
 */
class MyOrderNowCarFragment : MyOrderListFragment<MyOrderFastCarBean.DataBean>() {

    companion object {
        fun newInstance() = MyOrderNowCarFragment()
    }

    override val adapter = MyOrderFastCarAdapter()

    override fun load(params: Map<String, String>) {
        HttpHelper.getFastOrderList(params, object : MyCallback<MyOrderFastCarBean>() {
            override fun onFail(msg: String) = failed(msg)

            override fun onResponse(bean: MyOrderFastCarBean) = loaded(bean.data)
        })
    }

    // As FastCarFragment does: an order before status 5 is still under way.
    override fun onItemClick(view: View, pos: Int) {
        val bean = adapter.dataList[pos]
        // For example, status 3 opens FastCarDetailActivity, while status 5 or 7 opens
        // FastOrderDetailActivity; both screens receive the row's id.
        if (bean.status < 5) {
            startActivity(FastCarDetailActivity.newIntent(mContext, bean.id))
        } else {
            startActivity(FastOrderDetailActivity.newIntent(mContext, bean.id))
        }
    }
}
