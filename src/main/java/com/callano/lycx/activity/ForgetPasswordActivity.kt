/*
 * Resets a password by phone in two steps: the user first asks for a verification code, then
 * submits the phone, the code and the new password typed twice. getCode checks the phone and locks
 * the code button while the request runs. On success it starts a countdown that runs once a second
 * on the field time and unlocks the button when it reaches zero. resetPassword checks all fields,
 * sends them as one map and closes the screen once the server accepts.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.toast
import kotlinx.android.synthetic.main.activity_forget_password.*
import org.json.JSONObject
import org.xutils.common.util.LogUtil

class ForgetPasswordActivity : BaseActivity(), View.OnClickListener {

    /**
     * Seconds left before another code may be requested. It is put back to 60 when the countdown
     * ends, so every later request counts down from the start.
     */
    private var time = 60

    companion object {

        fun newIntent(context: Context): Intent {
            return Intent(context, ForgetPasswordActivity::class.java)
        }

    }

    override fun layoutId(): Int {
        return R.layout.activity_forget_password
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvGetCode.setOnClickListener(this)
        vOk.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v) {
            tvGetCode -> {
                getCode()
            }
            vOk -> {
                resetPassword()
            }
        }
    }

    private fun countdown() {

        // Each call posts a single tick one second ahead, and a tick that has not reached zero
        // calls countdown again to chain the next one. For example, time 2 becomes 1 and shows
        // "1s"; the next tick reaches 0, puts back the label, the black background and
        // clickability, and posts nothing more.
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
        val phone = etPhone.text.toString()
        // Any 11-character text passes; the characters are not checked to be digits.
        if (TextUtils.isEmpty(phone) || phone.length != 11) {
            toast(this, "请输入正确的手机号")
            return
        }

        tvGetCode.isClickable = false
        HttpHelper.authCode(phone, "resetpwd", object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                LogUtil.e(msg)
                toast(this@ForgetPasswordActivity, msg)
                tvGetCode.isClickable = true
            }

            override fun onResponse(json: JSONObject, msg: String) {
                toast(this@ForgetPasswordActivity, msg)
                // Disabled while the request is out and through the countdown, so taps during the
                // wait send no new request. Failure makes the button clickable again.
                tvGetCode.isClickable = false
                tvGetCode.setBackgroundResource(R.drawable.bg_gray_13dp)
                countdown()
            }

        })

    }

    private fun resetPassword() {
        val map = HashMap<String, String>()

        val phone = etPhone.text.toString()
        if (TextUtils.isEmpty(phone) || phone.length != 11) {
            toast(this, "请输入正确的手机号")
            return
        }

        val code = etCode.text.toString()
        if (TextUtils.isEmpty(code)) {
            toast(this, "请输入验证码")
            return
        }

        val pwd1 = etPwd1.text.toString()
        val pwd2 = etPwd2.text.toString()
        // The password needs at least 6 characters and both fields must be equal; for example,
        // "12345" typed twice still fails on length.
        if (pwd1.length < 6 || pwd1 != pwd2) {
            toast(this, "密码不对喔")
            return
        }

        map["mobile"] = phone
        map["msg_code"] = code
        map["password"] = pwd1
        map["again_password"] = pwd2
        // This event value is the same one getCode sends with its code request, so both calls name
        // the same purpose.
        map["event"] = "resetpwd"

        HttpHelper.forgetPwd(map, object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                LogUtil.e(msg)
                toast(this@ForgetPasswordActivity, msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                toast(this@ForgetPasswordActivity, msg)
                // The screen closes only on success; on failure the toast shows and the entered
                // fields stay for another try.
                finish()
            }

        })

    }

}
