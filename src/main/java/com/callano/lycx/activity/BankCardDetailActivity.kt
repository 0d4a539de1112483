/*
 * Shows a bank card's name and number, passed in by newIntent, and unbinds the card by id once the
 * user confirms in a TipDialog. The three extras travel in the intent, and id is read lazily with
 * an empty fallback. On OK, HttpHelper.unbindCard runs. A success toasts the server message and
 * closes the screen; a failure only toasts and leaves the screen open.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.toast
import com.callano.lycx.weight.TipDialog

import kotlinx.android.synthetic.main.activity_bank_card_detail.*

import org.json.JSONObject

/**
 * 银行卡详情: shows one card and unbinds it on request.
 */
class BankCardDetailActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context, id: String, bankName: String, bankNum: String): Intent {
            val intent = Intent(context, BankCardDetailActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("bankName", bankName)
            intent.putExtra("bankNum", bankNum)
            return intent
        }
    }

    /**
     * First read inside the OK handler. A missing extra sends an empty id to the server.
     */
    private val id by lazy { intent.getStringExtra("id") ?: "" }

    override fun layoutId() = R.layout.activity_bank_card_detail

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "银行卡详情"
        tvBankName.text = intent.getStringExtra("bankName")
        tvBankNum.text = intent.getStringExtra("bankNum")
        vUnbind.setOnClickListener { unbind() }
    }

    /**
     * Asks first; on success MyBankCardActivity reloads its list when it resumes.
     */
    private fun unbind() {
        val dialog = TipDialog.getInstance("是否要解除绑定?")
        dialog.setListener(supportFragmentManager, "unbind", object : TipDialog.Callback {
            override fun onOk() {
                HttpHelper.unbindCard(id, object : StringCallback() {
                    override fun onFail(code: Int, msg: String) {
                        toast(msg)
                    }

                    override fun onResponse(json: JSONObject, msg: String) {
                        toast(msg)
                        finish()
                    }
                })
                // The dialog closes as soon as the request is sent, not when it answers, so the
                // result arrives with no dialog on screen.
                dialog.dismiss()
            }

            override fun onCancel() {
                dialog.dismiss()
            }
        })
    }
}
