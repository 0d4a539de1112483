/*
 * Pays an order's fee. newIntent carries the order id and fee as text, initView shows the fee and
 * wires the pay button, and pay sends both to HttpHelper.payOrder. On success it toasts the server
 * message, sets RESULT_OK and finishes, so a caller that started it for a result learns the
 * payment went through. On failure it only toasts and stays open.
 */
package com.callano.lycx.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.toast

import kotlinx.android.synthetic.main.activity_pay.*

import org.json.JSONObject

/**
 * 支付费用: pays a hitchhiking order's fee from the balance and reports RESULT_OK once paid.
 */
class PayActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context, orderId: String, fee: String): Intent {
            val intent = Intent(context, PayActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("fee", fee)
            return intent
        }
    }

    private val orderId by lazy { intent.getStringExtra("orderId") ?: "" }
    private val fee by lazy { intent.getStringExtra("fee") ?: "" }

    override fun layoutId() = R.layout.activity_pay

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "支付费用"
        tvFee.text = String.format("¥ %s", fee)
        vPay.setOnClickListener { pay() }
    }

    private fun pay() {
        val map = mutableMapOf<String, String>()
        map["order_id"] = orderId
        // The fee is posted exactly as it arrived, so "12.50" shows as "¥ 12.50" and is sent as
        // amount "12.50". Missing extras become empty strings.
        map["amount"] = fee
        HttpHelper.payOrder(map, object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                toast(msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                toast(msg)
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }
}
