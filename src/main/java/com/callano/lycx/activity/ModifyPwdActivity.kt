/*
 * Lets the user change their password: the submit button reads the old password and the new one
 * typed twice, stops at the first empty field, and sends the three values through
 * HttpHelper.modifyPwd, closing the screen only when the request succeeds.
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
import kotlinx.android.synthetic.main.activity_modify_password.*
import org.json.JSONObject

class ModifyPwdActivity : BaseActivity() {
    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, ModifyPwdActivity::class.java)
        }
    }

    override fun layoutId() = R.layout.activity_modify_password

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "修改密码"
        vSubmit.setOnClickListener { modify() }
    }

    private fun modify() {
        // Fields are checked in screen order and only the first empty one is reported, using that
        // field's hint as the toast text.
        val oldPwd = etPwd.text.toString()
        if (oldPwd.isEmpty()) {
            toast(etPwd.hint)
            return
        }
        val password = etPwd1.text.toString()
        if (password.isEmpty()) {
            toast(etPwd1.hint)
            return
        }
        val again_password = etPwd2.text.toString()
        if (again_password.isEmpty()) {
            toast(etPwd2.hint)
            return
        }
        val map = HashMap<String, String>()
        map["old_password"] = oldPwd
        map["password"] = password
        map["again_password"] = again_password
        // On failure the screen stays open with the typed text kept so the user can try again; on
        // success the server's message is shown before finish().
        HttpHelper.modifyPwd(map, object : StringCallback() {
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
