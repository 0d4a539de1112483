/*
 * Shows a fixed about-us screen: it gives BaseActivity its layout and title, and other screens
 * open it with the intent from newIntent.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity

class AboutUsActivity : BaseActivity() {
    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, AboutUsActivity::class.java)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_my_info_about_us
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "关于我们"
    }
}
