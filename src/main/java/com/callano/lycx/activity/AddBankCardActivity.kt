/*
 * Collects a user's bank card details and phone number, gets a verification code for that phone,
 * and submits the card. The code button calls getCode, which checks the number, asks HttpHelper
 * for a code and, on success, starts countdown. countdown then reschedules itself each second on
 * the button, using the shared time field to relabel it. The commit button calls postData, which
 * sends the form and closes the screen when the server accepts it.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.toast

import org.json.JSONObject
import org.xutils.common.util.LogUtil

class AddBankCardActivity : BaseActivity() {
    /**
     * Seconds left in the resend countdown; each tick lowers it by one, and it goes back to 60 on
     * reaching 0, so the next countdown starts full.
     */
    private var time = 60

    companion object {
        fun newIntent(context: Context): Intent {
            val intent = Intent(context, AddBankCardActivity::class.java)
            return intent
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_bank_card_add
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "添加银行卡"
        findViewById<TextView>(R.id.vGetCode).setOnClickListener {
            getCode()
        }
        findViewById<TextView>(R.id.vCommit).setOnClickListener {
            postData()
        }
    }

    private fun getCode() {
        val phone = findViewById<EditText>(R.id.etPhone).text.toString()
        // Only an 11-character entry passes; a 10-digit number, for example, gets a toast and no
        // request is sent.
        if (phone.isNullOrEmpty() || phone.length != 11) {
            toast("请输入正确的手机号")
            return
        }
        // Blocks a second request while this one is out; a failure unblocks it.
        findViewById<TextView>(R.id.vGetCode).isClickable = false
        HttpHelper.authCode(
            phone,
            "bankcart",
            object : StringCallback() {
                override fun onFail(code: Int, msg: String) {
                    LogUtil.e(msg)
                    toast(msg)
                    findViewById<TextView>(R.id.vGetCode).isClickable = true
                }

                override fun onResponse(json: JSONObject, msg: String) {
                    toast(msg)
                    val vGetCode = findViewById<TextView>(R.id.vGetCode)
                    vGetCode.isClickable = false
                    countdown()
                }

            }
        )
    }

    /**
     * Each call posts one tick a second later on the button, and each tick that doesn't reach 0
     * calls countdown again. Starting from 60, the label reads 59s, 58s ... 1s. On the 60th tick
     * the label goes back to the prompt text and the button becomes clickable again.
     */
    private fun countdown() {
        val runnable = Runnable() {
            time--
            if (time == 0) {
                time = 60
                findViewById<TextView>(R.id.vGetCode).text = "发送验证码"
                findViewById<TextView>(R.id.vGetCode).isClickable = true
                return@Runnable
            }
            findViewById<TextView>(R.id.vGetCode).text = String.format("%ss", time)
            countdown()
        }
        findViewById<TextView>(R.id.vGetCode).postDelayed(
            runnable,
            1000
        )
    }

    private fun postData() {
        // No field is checked here, so whatever is typed, empty strings included, is sent under
        // these keys; the screen closes only on success.
        val map: HashMap<String, String> = hashMapOf()
        map["name"] = findViewById<EditText>(R.id.etName).text.toString()
        map["ID_card"] = findViewById<EditText>(R.id.etIdCardNum).text.toString()
        map["bank_name"] = findViewById<EditText>(R.id.etBankName).text.toString()
        map["card_number"] = findViewById<EditText>(R.id.etBankCardNum).text.toString()
        map["mobile"] = findViewById<EditText>(R.id.etPhone).text.toString()
        HttpHelper.addCard(map, object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                toast(msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                toast(msg)
                finish()
            }
        })
    }
}
