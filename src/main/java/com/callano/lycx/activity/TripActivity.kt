/*
 * Shows a static travel screen that only sets its title and layout and loads no data; newIntent is
 * the plain way to open it.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity

class TripActivity : BaseActivity() {
    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, TripActivity::class.java)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "旅游"
    }

    override fun layoutId(): Int {
        return R.layout.activity_trip
    }
}
