/*
 * Shows the message screen: newIntent builds the launch intent, and initView only sets the title,
 * so everything else comes from the layout.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity

/**
 * 消息界面
 */
class MessageActivity : BaseActivity() {

    companion object {

        fun newIntent(context: Context) : Intent{
            return Intent(context, MessageActivity::class.java)
        }
    }

    override fun layoutId() = R.layout.activity_message

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "消息"
    }
}
