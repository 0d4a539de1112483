package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity

/**
 * This screen only sets a title. Everything else comes from the activity_shop layout.
 */
class ShopActivity : BaseActivity() {
    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, ShopActivity::class.java)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "商城"
    }

    override fun layoutId(): Int {
        return R.layout.activity_shop
    }
}
