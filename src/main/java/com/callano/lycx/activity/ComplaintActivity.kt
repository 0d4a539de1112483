/*
 * Collects a name, phone number and complaint text and posts them as a complaint. Callers supply a
 * type and an argument in the launching intent through newIntent. commit reads both extras back to
 * pick the endpoint and the key for the argument. On success it reports RESULT_OK to the caller
 * and closes the screen.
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

import java.util.LinkedHashMap

import kotlinx.android.synthetic.main.activity_complaint.*

import org.json.JSONObject

class ComplaintActivity : BaseActivity() {

    companion object {
        /**
         * The type decides the route: "2" sends arg as picked_sn to the cjorder endpoint, and any
         * other value sends it as order_id to the order endpoint.
         */
        fun newIntent(context: Context, type: String, arg: String): Intent {
            val intent = Intent()
            intent.setClass(context, ComplaintActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("arg", arg)
            return intent
        }
    }

    override fun layoutId(): Int = R.layout.activity_complaint

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "投诉"
        vCommit.setOnClickListener { commit() }
    }

    /**
     * Checks the fields in the order name, phone, content. It stops at the first empty one and
     * shows that field's hint as the toast, so only one message appears per tap.
     */
    private fun commit() {
        val name = etName.text.toString()
        val phone = etPhone.text.toString()
        val content = etContent.text.toString()
        if (name.isEmpty()) {
            toast(this, etName.hint)
            return
        }
        if (phone.isEmpty()) {
            toast(this, etPhone.hint)
            return
        }
        if (content.isEmpty()) {
            toast(this, etContent.hint)
            return
        }

        // A LinkedHashMap keeps the parameters in insertion order, with arg always added last.
        val map = LinkedHashMap<String, String>()
        map["name"] = name
        map["mobile"] = phone
        map["content"] = content

        val type = intent.getStringExtra("type")
        val arg = intent.getStringExtra("arg")
        val url: String
        // Only the exact string "2" picks the cjorder route. A missing or unexpected type falls
        // through to the order route.
        if (type == "2") {
            map["picked_sn"] = arg
            url = "/api/cjorder/complaint"
        } else {
            map["order_id"] = arg
            url = "/api/order/complaint"
        }
        HttpHelper.addComplaint(url, map, object : StringCallback() {
            // On failure the screen stays open with its input intact, so the user can tap commit
            // again.
            override fun onFail(code: Int, msg: String) {
                toast(this@ComplaintActivity, msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                toast(this@ComplaintActivity, msg)
                // The result is set before finish() so the launching screen receives RESULT_OK.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }
}
