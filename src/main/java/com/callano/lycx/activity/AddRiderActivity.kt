/*
 * Adds a rider. The add button goes through onClick to addRider, which sends the typed name and
 * phone to HttpHelper.addRider and closes the screen once the server accepts them.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.toast

import org.json.JSONObject

class AddRiderActivity : BaseActivity(), View.OnClickListener {
    companion object {
        fun newIntent(context: Context): Intent {
            val intent = Intent(context, AddRiderActivity::class.java)

            return intent
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_add_rider
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "乘车人信息"
        val vAdd = findViewById<TextView>(R.id.vAdd)
        vAdd.setOnClickListener(this)
    }

    /**
     * Views are matched by identity against the add button; any other view that reaches here does
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<TextView>(R.id.vAdd) -> {
                addRider()
            }
            else -> {

            }
        }
    }

    private fun addRider() {
        val mobile = findViewById<EditText>(R.id.etMobile).text.toString()
        val name = findViewById<EditText>(R.id.etName).text.toString()
        // Neither field is checked before sending; on failure the message is toasted and the form
        // stays open for another try.
        HttpHelper.addRider(
            name, mobile,
            object : StringCallback() {
                override fun onFail(code: Int, msg: String) {
                    toast(msg)
                }

                override fun onResponse(json: JSONObject, msg: String) {
                    toast(msg)
                    finish()
                }

            }
        )
    }
}
