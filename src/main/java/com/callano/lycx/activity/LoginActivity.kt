/*
 * Drives a login screen that signs a user in by one of three routes: phone plus SMS code, phone
 * plus password, or a WeChat authorization that arrives as a WXEvent on EventBus. The codeLogin
 * flag, toggled by tvLoginMethod, chooses between the two phone routes. Each route reads the push
 * registration id, stores it in UserInfo and sends it with the credentials through HttpHelper; on
 * success the response's openid field becomes UserInfo's token and the screen finishes. Text
 * watchers on the three inputs recolor the login button, and the code button runs a 60-second
 * countdown through repeated delayed posts. A RESULT_OK from the register screen, opened for
 * result, or a new intent flagged isRegister closes this screen too.
 */
package com.callano.lycx.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cn.jpush.android.api.JPushInterface

import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.event.WXEvent
import com.callano.lycx.model.UserInfo
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.Utils
import com.callano.lycx.util.log
import com.callano.lycx.util.toast

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.json.JSONObject
import org.xutils.common.util.LogUtil

class LoginActivity : BaseActivity(), View.OnClickListener, TextWatcher {
    /**
     * Left empty, as is onTextChanged, because only afterTextChanged does any work; TextWatcher
     * requires all three methods.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Seconds left on the SMS code countdown; countdown lowers it and puts it back to 60 on
     * reaching zero, so the next request starts again from 60.
     */
    private var time = 60

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, LoginActivity::class.java)
        }
    }

    /**
     * True for SMS code mode, false for password mode; it decides which request vLogin sends and
     * which length threshold changeBackground applies.
     */
    private var codeLogin = true

    override fun layoutId(): Int = R.layout.activity_login

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "登录"

        tvGetCode.setOnClickListener(this)
        tvLoginMethod.setOnClickListener(this)
        vForgetPwd.setOnClickListener(this)
        vLogin.setOnClickListener(this)
        vWxLogin.setOnClickListener(this)
        vRegister.setOnClickListener(this)
        agree.setOnClickListener(this)
        protocolUser.setOnClickListener(this)
        protocolPrivate.setOnClickListener(this)
        // Registered here and unregistered in onDestroy; while registered, the bus keeps a
        // reference to this activity.
        EventBus.getDefault().register(this)
        etPhone.addTextChangedListener(this)
        etCode.addTextChangedListener(this)
        etPwd.addTextChangedListener(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only an intent carrying isRegister=true reports RESULT_OK and closes this screen; any
        // other new intent leaves it open.
        if (intent?.getBooleanExtra("isRegister", false) == true) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            tvGetCode -> {
                getCode()
            }
            tvLoginMethod -> {
                // Flip the mode and recolor the button at once, since the length rule switches
                // between code and password even when no text changes.
                codeLogin = !codeLogin
                if (codeLogin) {
                    changeBackground()
                    etPwd.visibility = View.GONE
                    etCode.visibility = View.VISIBLE
                    tvGetCode.visibility = View.VISIBLE
                    vForgetPwd.visibility = View.GONE
                    tvLoginMethod.text = "账号密码登录"

                } else {
                    changeBackground()
                    etPwd.visibility = View.VISIBLE
                    etCode.visibility = View.GONE
                    tvGetCode.visibility = View.GONE
                    vForgetPwd.visibility = View.VISIBLE
                    tvLoginMethod.text = "手机验证登录"
                }
            }
            vForgetPwd -> {
                startActivity(ForgetPasswordActivity.newIntent(this))
            }
            vLogin -> {
                // The same button serves both modes; codeLogin picks the request, whatever color
                // changeBackground gave the button.
                if (codeLogin) {
                    loginByCode()
                } else {
                    login()
                }
            }
            vWxLogin -> {
                Utils.wxLogin(this)
            }
            agree -> {

            }
            protocolUser -> {

            }
            protocolPrivate -> {

            }
            vRegister -> {
                // Uses request code 1, the same one as the 10001 branch in login; onActivityResult
                // finishes on RESULT_OK without checking the code.
                startActivityForResult(Intent(this, RegisterActivity::class.java), 1)
            }
        }
    }

    /**
     * Takes Any, so this subscriber receives every posted event type; only WXEvent is acted on, by
     * running the openid branch of login.
     */
    @Subscribe
    fun onEvent(event: Any) {
        when (event) {
            is WXEvent -> {
                login(event.openid, event.accessToken)
            }
        }
    }

    override fun afterTextChanged(s: Editable) {
        changeBackground()
    }


    /**
     * Only the background changes; the button stays clickable and the login methods do their own
     * checks. Example: an 11-digit phone and a 4-digit code turn it black in code mode, but
     * password mode needs at least 6 password characters.
     */
    private fun changeBackground() {
        if (codeLogin) {
            if (etPhone.text.length == 11 && etCode.text.length >= 4) {
                vLogin.setBackgroundResource(R.drawable.bg_black_5dp)
            } else {
                vLogin.setBackgroundResource(R.drawable.bg_gray_3dp)
            }
        } else {
            if (etPhone.text.length == 11 && etPwd.text.length >= 6) {
                vLogin.setBackgroundResource(R.drawable.bg_black_5dp)
            } else {
                vLogin.setBackgroundResource(R.drawable.bg_gray_3dp)
            }
        }
    }

    /**
     * Empty defaults mean phone and password login; a non-empty openid skips the field checks and
     * sends only openid. Both routes add jpush_id and type 2.
     */
    private fun login(openid: String = "", accessToken: String = "") {

        val id = JPushInterface.getRegistrationID(this)
        log("极光Id = " + id)
        UserInfo.instance.pushId = id
        val param = HashMap<String, String>()
        if (openid.isEmpty()) {
            val mobile = etPhone.text.toString()
            val pwd = etPwd.text.toString()
            if (mobile.isEmpty() || mobile.length != 11) {
                toast("请输入正确的手机号")
                return
            }
            if (pwd.isEmpty()) {
                toast("请输入密码")
                return
            }
            param["mobile"] = mobile
            param["password"] = pwd
        } else {
            param["openid"] = openid
        }
        param["jpush_id"] = id
        param["type"] = "2"
        HttpHelper.login(param, object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                // Code 10001 opens registration, passing the WeChat accessToken and openid, which
                // are both empty for a password login.
                if (code == 10001) {
                    startActivityForResult(RegisterActivity.newIntent(this@LoginActivity, accessToken, openid), 1)
                } else {
                    toast(msg)
                }
            }

            override fun onResponse(json: JSONObject, msg: String) {
                UserInfo.instance.token = json.optString("openid")
                finish()
                toast(msg)
            }
        })
    }


    /**
     * Sends mobile, msgcode and jpush_id without the type field that login adds; a failure only
     * shows the server message.
     */
    private fun loginByCode() {

        val id = JPushInterface.getRegistrationID(this)
        log("极光Id = " + id)
        UserInfo.instance.pushId = id

        val param = HashMap<String, String>()
        val mobile = etPhone.text.toString()
        if (mobile.isNotEmpty() && mobile.length == 11) {
            val code = etCode.text.toString()
            if (code.isEmpty()) {
                toast("请输入密码")
                return
            }
            param["mobile"] = mobile
            param["msgcode"] = code
            param["jpush_id"] = id
            HttpHelper.loginByCode(param, object : StringCallback() {
                override fun onFail(code: Int, msg: String) {
                    toast(msg)
                }

                override fun onResponse(json: JSONObject, msg: String) {
                    UserInfo.instance.token = json.optString("openid")
                    finish()
                    toast(msg)
                }
            })
        } else {
            toast("请输入正确的手机号")
        }
    }

    /**
     * Each run lowers time by one and, unless it reached zero, schedules the next run a second
     * later; from 60 the label reads 59s, 58s and so on down to 1s, and the 60th run resets it and
     * makes it clickable again.
     */
    private fun countdown() {
        val runnable = object : Runnable {
            override fun run() {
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
            }
        }
        // Posting through the view runs the step on the main thread, so the label can be changed
        // directly.
        tvGetCode.postDelayed(runnable, 1000)
    }

    /**
     * Asks the server to send an SMS code for the purpose "login" to an 11-character number; the
     * countdown starts only once the server accepts.
     */
    private fun getCode() {
        val mobile = etPhone.text.toString()
        if (mobile.isNotEmpty() && mobile.length == 11) {
            tvGetCode.isClickable = false
            HttpHelper.authCode(mobile, "login", object : StringCallback() {
                override fun onFail(code: Int, msg: String) {
                    LogUtil.e(msg)
                    toast(msg)
                    tvGetCode.isClickable = true
                }

                override fun onResponse(json: JSONObject, msg: String) {
                    toast(msg)
                    // The button is locked while the request is out, so a second tap sends none; a
                    // failed request unlocks it so it can be retried at once.
                    tvGetCode.isClickable = false
                    tvGetCode.setBackgroundResource(R.drawable.bg_gray_13dp)
                    // Shows the starting value, 60s, before the first tick fires one second later.
                    tvGetCode.text = String.format("%ss", time)
                    countdown()
                }
            })
        } else {
            toast("请输入正确的手机号")
        }
    }

    /**
     * Any RESULT_OK, whether from the register button or from a 10001 login failure, closes this
     * screen as well.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
