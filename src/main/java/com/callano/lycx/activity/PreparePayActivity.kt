/*
 * Pays for a store food order or, when sn is empty, for the member package. With an sn, initView
 * shows the order number and getData fetches the amount to display. Without one, the amount line
 * is hidden and nothing is fetched. pay makes the same empty check to pick vipPayment or
 * foodOrder, both with pay type "2", and on success toasts, sets RESULT_OK and finishes.
 */
package com.callano.lycx.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.toast

import kotlinx.android.synthetic.main.activity_prepare_pay.*

import org.json.JSONObject

/**
 * 支付: pays a store food order (sn) from the balance, or with an empty sn buys the member
 * package. Reports RESULT_OK once paid.
 */
class PreparePayActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context, sn: String): Intent {
            val intent = Intent(context, PreparePayActivity::class.java)
            intent.putExtra("sn", sn)
            return intent
        }
    }

    private val sn by lazy { intent.getStringExtra("sn") ?: "" }

    override fun layoutId() = R.layout.activity_prepare_pay

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "支付"
        // An absent sn extra also lands here, because sn falls back to empty.
        if (sn.isEmpty()) {
            tvOrder.text = "开通会员"
            tvAmount.visibility = View.GONE
        } else {
            tvOrder.text = String.format("订单号：%s", sn)
            getData()
        }
        vPay.setOnClickListener { pay() }
    }

    private fun getData() {
        HttpHelper.getFoodOrderPayment(sn, object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                toast(msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                // Only the amount field is read. If it is missing, optString yields an empty
                // string and the label reads "¥ ".
                tvAmount.text = String.format("¥ %s", json.optString("amount"))
            }
        })
    }

    /**
     * Pay type "2" is the balance, as in ChoosePaymentDialog.
     */
    private fun pay() {
        val callback = object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                toast(msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                toast(msg)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        if (sn.isEmpty()) {
            // sn is always empty on this branch, so the member payment is sent an empty sn.
            HttpHelper.vipPayment("2", sn, callback)
        } else {
            HttpHelper.foodOrder("2", sn, callback)
        }
    }
}
