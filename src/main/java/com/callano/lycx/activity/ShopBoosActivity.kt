/*
 * Shop-owner screen that titles itself and inflates the unregistered-owner layout. getBoss sends
 * HttpHelper.boss a callback: on success it finishes the screen and toasts the bean's msg, and on
 * failure it toasts the error text.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.bean.ShopBossBean
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.util.toast

class ShopBoosActivity : BaseActivity() {
    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, ShopBoosActivity::class.java)
        }
    }
    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "店老板"
    }

    private fun getBoss() {
        HttpHelper.boss(object : MyCallback<ShopBossBean>() {
            override fun onFail(msg: String) {
                toast(this@ShopBoosActivity, msg)
            }

            override fun onResponse(bean: ShopBossBean) {
                finish()
                toast(this@ShopBoosActivity, bean.msg)
            }
        })
    }

    override fun layoutId(): Int {
        // The layout is fixed to the unregistered variant and does not change with any result from
        // getBoss.
        return R.layout.activity_shop_boos_unregister
    }
}
