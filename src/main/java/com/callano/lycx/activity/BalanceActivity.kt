/*
 * Gives the balance screen a launch intent and its title; everything else it shows comes from its
 * layout.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity

/**
 * 余额界面: its layout hosts BalanceFragment, which does the work.
 */
class BalanceActivity : BaseActivity() {

    companion object {
        /**
         * Needs no extras, so the screen starts the same way from any caller.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, BalanceActivity::class.java)
        }
    }

    override fun layoutId() = R.layout.activity_balance

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "余额"
    }
}
