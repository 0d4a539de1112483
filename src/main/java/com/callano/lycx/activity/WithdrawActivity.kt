/*
 * Shows the user's balance, lets them pick a bank card on another screen and sends a withdrawal
 * amount to the server. The card screen is opened for a result, and onActivityResult stores the
 * returned id and name. postData later sends that stored id with the typed amount through
 * HttpHelper.withdraw. UserInfo.instance.money supplies the balance label, and tapping the
 * all-money view copies it into the amount field.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.model.UserInfo
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.toast
import org.json.JSONObject

class WithdrawActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent().apply {
                setClass(context, WithdrawActivity::class.java)
            }
        }
    }

    /**
     * Stays empty until a card comes back from the card list, and postData sends whatever value it
     * holds.
     */
    private var bankId = ""
    private var bankName = ""

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "提现"
        findViewById<TextView>(R.id.tvWithdraw).text = "￥ %s".format(UserInfo.instance.money)
        findViewById<TextView>(R.id.vAllMoney).setOnClickListener {
            findViewById<EditText>(R.id.etMoney).setText(UserInfo.instance.money)
        }
        findViewById<TextView>(R.id.vWithdraw).setOnClickListener {
            postData()
        }
        findViewById<TextView>(R.id.tvBankCard).setOnClickListener {
            // Request code 1 goes with onActivityResult, which reads the picked card but does not
            // check the request code.
            startActivityForResult(MyBankCardActivity.newIntent(this, true), 1)
        }
    }

    private fun postData() {
        val money = findViewById<EditText>(R.id.etMoney).text.toString()
        // Only an empty field is rejected here; any other text goes to the server unchanged.
        if (money.isEmpty()) toast(this, "请填写提现金额")
        else HttpHelper.withdraw(bankId, money, object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                toast(this@WithdrawActivity, msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                toast(this@WithdrawActivity, msg)
                // The screen closes only on success, so after a failure the amount stays available
                // for editing.
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the earlier card and its label in place.
        if (resultCode == RESULT_OK && data != null) {
            bankId = data.getStringExtra("id")
            bankName = data.getStringExtra("name")
            findViewById<TextView>(R.id.tvBankCard).text = bankName
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_withdraw
    }
}
