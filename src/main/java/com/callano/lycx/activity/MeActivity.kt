/*
 * Shows the "我的" screen, which only sets its title, and can be opened with the intent that
 * newIntent builds.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.model.UserInfo

class MeActivity : BaseActivity() {

    companion object {
        /**
         * Builds an explicit intent with no extras, and the caller starts it.
         */
        fun newIntent(ctx: Context) = Intent(ctx, MeActivity::class.java)
    }

    override fun layoutId() = R.layout.activity_me

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "我的"

    }

    override fun onResume() {
        super.onResume()


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==11111){
            if(UserInfo.instance.token.isNotEmpty()){
            }
        }
    }


}
