/*
 * Supplies intercity orders to MyOrderListFragment. load asks HttpHelper.myIntercityOrder for one
 * page. The callback passes bean.data to loaded or the failure message to failed, and both of
 * those end the refresh.
 */
package com.callano.lycx.fragment

import android.view.View

import com.callano.lycx.activity.IntercityDetailActivity
import com.callano.lycx.adapter.MyOrderReserveCarAdapter
import com.callano.lycx.bean.MyOrderReserveCarBean
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback

/**
 * 乘车记录, 城际专线 page: the user's intercity orders; a row opens IntercityDetailActivity, which offers the
 * order's actions.
 */
class MyOrderReserveCarFragment : MyOrderListFragment<MyOrderReserveCarBean.DataBean>() {

    companion object {
        fun newInstance() = MyOrderReserveCarFragment()
    }

    override val adapter = MyOrderReserveCarAdapter()

    override fun load(params: Map<String, String>) {
        HttpHelper.myIntercityOrder(params, object : MyCallback<MyOrderReserveCarBean>() {
            override fun onFail(msg: String) = failed(msg)

            override fun onResponse(bean: MyOrderReserveCarBean) = loaded(bean.data)
        })
    }

    override fun onItemClick(view: View, pos: Int) {
        // Every row opens the same screen, keyed by picked_sn rather than an id, whatever the
        // order's type or status.
        startActivity(IntercityDetailActivity.newIntent(mContext, adapter.dataList[pos].picked_sn))
    }
}
