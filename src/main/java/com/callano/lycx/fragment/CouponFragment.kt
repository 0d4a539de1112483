/*
 * Lists coupons for one tab type taken from the fragment arguments, loading them once when init
 * runs. The request always sends cid "2" with the tab type, and the reply replaces the adapter's
 * list. A click hands the chosen coupon back to the host activity only when that activity's intent
 * asks for selection and the type is "1".
 */
package com.callano.lycx.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.callano.lycx.R
import com.callano.lycx.adapter.CouponAdapter
import com.callano.lycx.base.BaseFragment
import com.callano.lycx.bean.CouponListBean
import com.callano.lycx.listener.OnItemClickListener
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.util.toast
import kotlinx.android.synthetic.main.fragment_coupon.*

/**
 * 优惠券列表fragment
 */
class CouponFragment : BaseFragment(), OnItemClickListener {
    lateinit var adapter: CouponAdapter

    // Read once on first use; missing arguments or a missing key fall back to "0", so
    // newInstance("1") gives "1".
    private val type: String by lazy { arguments?.getString("type")?:"0" }


    override fun init() {
        adapter = CouponAdapter()
        adapter.setOnItemClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        getData()
    }

    private fun getData() {
        val map = hashMapOf<String, String>()
        map["cid"] = "2"
        map["tab"] = type
        HttpHelper.getCoupon(map, object : MyCallback<CouponListBean>() {
            override fun onFail(msg: String) {
                toast(msg)
            }

            override fun onResponse(bean: CouponListBean) {
                adapter.setDataList(bean.data)
            }
        })
    }
    override fun getLayoutId(): Int = R.layout.fragment_coupon

    override fun onItemClick(v: View?, position: Int) {
        // Opened for a pick (CommitOrderActivity): an unused coupon goes back under result code 10.
        val host = activity ?: return
        // Both checks must pass: with needSelect true and type "0", the click is ignored.
        if (!host.intent.getBooleanExtra("needSelect", false) || type != "1") return
        val bean = adapter.dataList[position]
        // The hint puts a minus in front of the amount, so an amount of 5 yields "-5".
        host.setResult(10, Intent().putExtra("couponId", bean.id).putExtra("hint", "-" + bean.amount))
        host.finish()
    }
    companion object {
        /**
         *  @param type 列表类型，默认 "0"
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(type: String = "0"): CouponFragment =
            CouponFragment().apply {
                arguments = Bundle().apply {
                   // Stored under "type", the key that the lazy type property reads.
                   putString("type",type)
                }
            }
    }
}
