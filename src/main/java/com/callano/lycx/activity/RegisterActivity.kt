/*
 * Registers a new account with a phone number, an SMS code and a password. The get-code button
 * checks for an 11-character number, disables itself and requests a code of type "register". On
 * success it starts a 60-second countdown on the button by re-posting a delayed task every second,
 * and restores the button at zero. Registering checks the agreement box, the phone, the code and a
 * password of at least 6 characters, in that order. It then posts the data, stores the returned
 * openid as the token in `UserInfo` and finishes with `RESULT_OK`.
 */
package com.callano.lycx.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.model.UserInfo
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.toast
import kotlinx.android.synthetic.main.activity_register.*
import org.json.JSONObject
import org.xutils.common.util.LogUtil
import java.util.HashMap

/**
 * 注册
 */
class RegisterActivity : BaseActivity(), View.OnClickListener {

    /**
     * Seconds left before a new code may be requested; reset to 60 when a countdown ends, so the
     * next one starts full.
     */
    private var time = 60

    companion object {
        fun newIntent(context: Context,
                      accessToken: String = "",
                      openid: String = ""): Intent {
            val intent = Intent(context, RegisterActivity::class.java)
            intent.putExtra("accessToken", accessToken)
            intent.putExtra("openid", openid)
            return intent
        }
    }

    override fun layoutId(): Int = R.layout.activity_register

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "注册"
        tvGetCode.setOnClickListener(this)
        vRegister.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when(v) {
            tvGetCode -> getCode()
            vRegister -> register()
            vUserProtocol -> startActivity(WebActivity.newIntent(
                    this, "用户协议", "", "protocol"))
            vPrivateProtocol -> startActivity(WebActivity.newIntent(
                    this, "隐私政策", "", "policy"
            ))
        }
    }

    /**
     * Each call schedules one tick 1000 ms later, and the tick schedules the next one. Starting
     * from 60, the button shows "59s" after one second and counts down to "1s". The 60th tick
     * reaches 0 and restores the button after 60 seconds.
     */
    private fun countdown() {
        tvGetCode.postDelayed({
            time--
            if (time == 0) {
                time = 60
                tvGetCode.text = "发送验证码"
                tvGetCode.setBackgroundResource(R.drawable.bg_black_13dp)
                tvGetCode.isClickable = true
            } else {
                tvGetCode.text = String.format("%ss", time)
                countdown()
            }
        }, 1000)
    }

    private fun getCode() {
        val tel = etPhone.text.toString()
        // Only the length is checked, so any 11-character text passes.
        if (tel.isEmpty() || tel.length != 11) {
            toast(this, "请输入正确的手机号")
            return
        }
        tvGetCode.isClickable = false
        // The type "register" tells the server what the code is for.
        HttpHelper.authCode(tel, "register", object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                LogUtil.e(msg)
                toast(this@RegisterActivity, msg)
                tvGetCode.isClickable = true
            }

            override fun onResponse(json: JSONObject, msg: String) {
                toast(this@RegisterActivity, msg)

                // The button is disabled while the request is out, so a second tap sends none; a
                // failed request enables it again so it can be retried at once.
                tvGetCode.isClickable = false
                // The gray background marks the countdown; `countdown` puts the black one back
                // when it reaches zero.
                tvGetCode.setBackgroundResource(R.drawable.bg_gray_13dp)
                countdown()
            }
        })
    }

    private fun register() {
        // The agreement is checked before any input, so nothing else is validated until the box is
        // ticked.
        if (!agree.isChecked) {
            toast(this, "请先同意用户协议和隐私政策")
            return
        }
        val param = HashMap<String, String>()
        val tel = etPhone.text.toString()
        if (tel.isEmpty() || tel.length != 11) {
            toast(this, "请输入正确的手机号")
            return
        }
        val code = etCode.text.toString()
        if (code.isEmpty()) {
            toast(this, "请输入验证码")
            return
        }
        val pwd = etPwd.text.toString()
        if (pwd.length < 6) {
            // The password field's hint text is reused as the error message.
            toast(this, etPwd.hint)
            return
        }
        param["mobile"] = tel
        param["msg_code"] = code
        param["password"] = pwd
        // `pid` is always sent as "0".
        param["pid"] = "0"
        HttpHelper.register(param, object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                LogUtil.e(msg)
                toast(this@RegisterActivity, msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                toast(this@RegisterActivity, msg)
                // `getString` throws a JSONException if "openid" is absent, so the result is set
                // only when the server returns that key.
                UserInfo.instance.token = json.getString("openid")
                // `RESULT_OK` tells the calling screen that registration succeeded and a token is
                // now stored.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }
}
