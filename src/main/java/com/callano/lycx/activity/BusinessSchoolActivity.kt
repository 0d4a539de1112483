/*
 * Defines the screen behind the 商学院 entry: it supplies the layout and sets a fixed title, and its
 * static factory builds the explicit intent that opens it.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity

/**
 * 商学院的activity
 */

class BusinessSchoolActivity : BaseActivity() {

    companion object {
        /**
         * The intent carries no extras, so every launch shows the same content.
         */
        fun newIntent(context: Context): Intent {
            val intent = Intent()
            intent.setClass(context, BusinessSchoolActivity::class.java)
            return intent
        }
    }

    override fun layoutId(): Int = R.layout.activity_business_school

    override fun initView(savedInstanceState: Bundle?) { tvTitle.text = "商学院" }
}
