/*
 * Lists the passenger's orders and lets them pay for one from the list. initView wires up the
 * adapter, with this activity as its callback, before requesting the first page, and the response
 * hands the orders to the adapter. Of the adapter's callbacks only onPay acts, opening payment
 * with the order id and fee. An OK result from the launched screen reloads the list.
 */
package com.callano.lycx.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callano.lycx.R
import com.callano.lycx.adapter.PassengerOrderAdapter
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.bean.PassengerOrderListBean
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.util.toast

class PassengerItineraryOrderActivity : BaseActivity(), View.OnClickListener,
    PassengerOrderAdapter.PassengerCallback {
    override fun onCar(orderId: String) {
    }

    override fun onCancel(orderId: String) {
    }

    override fun onArrived(orderId: String) {
    }

    override fun onPay(orderId: String, fee: String) {
        // Request code 1 is not checked on return; only the result code decides whether the list
        // reloads.
        startActivityForResult(PayActivity.newIntent(this, orderId, fee), 1)
    }

    override fun onComment(orderId: String) {
    }

    override fun onDel(orderId: String) {
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, PassengerItineraryOrderActivity::class.java)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_passenger_itinerary_order
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "我的行程"

        // The adapter must exist before getData, because the response writes into it and reading
        // the lateinit field earlier would throw.
        adapter = PassengerOrderAdapter()
        adapter.setCallback(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        getData()
    }

    override fun onClick(v: View) {
    }

    /**
     * Page number sent with each request; it starts at 1, with twenty orders asked for per
     * request.
     */
    private var page = 1
    private lateinit var adapter: PassengerOrderAdapter
    private fun getData() {
        val map = mutableMapOf<String, String>()
        map["page"] = page.toString()
        map["page_size"] = "20"
        HttpHelper.getPassengerOrders(map, object : MyCallback<PassengerOrderListBean>() {
            override fun onFail(msg: String) {
                toast(this@PassengerItineraryOrderActivity, msg)
            }

            override fun onResponse(bean: PassengerOrderListBean) {
                // The adapter receives the response's list, both on first load and on each reload
                // after an OK result.
                adapter.setDataList(bean.data)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Requests the same page again, so the list shows the orders as the server now reports
            // them after payment.
            getData()
        }
    }

}
