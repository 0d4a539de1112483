/*
 * Settings screen that acts on a tap according to which row was tapped: it clears Glide's disk
 * cache, opens the version, password or web pages, or logs out. onClick compares the tapped view
 * against each row in turn, so only the first matching branch runs, and a view that matches no row
 * does nothing.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.callano.lycx.R
import com.callano.lycx.application.GlideApp
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.model.UserInfo
import com.callano.lycx.util.toast
import kotlinx.android.synthetic.main.activity_my_setting.*
import org.jetbrains.anko.doAsync

class SetupActivity : BaseActivity(), View.OnClickListener {
    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, SetupActivity::class.java)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "设置"
    }

    override fun onClick(v: View) {
        if (v == vClearCache) {
            // Glide's disk cache clear has to run off the main thread, so it goes through doAsync.
            // The toast below therefore shows at once, before the clearing has finished.
            doAsync { GlideApp.get(this@SetupActivity).clearDiskCache() }
            toast(this, "清理成功")
        } else if (v == vCheckVersion) {
            startActivity(VersionActivity.newIntent(this))
        } else if (v == vLogout) {
            // Logout wipes the shared UserInfo instance first and then closes this screen.
            UserInfo.getInstance().clear()
            finish()
        } else if (v == vModifyPwd) {
            startActivity(ModifyPwdActivity.newIntent(this))
        } else if (v == vUserProtocol) {
            startActivity(WebActivity.newIntent(this, "用户协议", "", "protocol"))
        } else if (v == vPrivateProtocol) {
            startActivity(WebActivity.newIntent(this, "隐私政策", "", "policy"))
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_my_setting
    }
}
