/*
 * Hosts the main screen: on start it asks LocationHelper for a single location, registers on
 * EventBus and logs the push registration id. A LogoutEvent sets a flag that onResume clears.
 * getVersion compares the server's app_version with a built-in version to offer an update dialog.
 * The back button needs two presses within two seconds to leave.
 */
package com.callano.lycx.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log

import cn.jpush.android.api.JPushInterface

import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.event.JumpEvent
import com.callano.lycx.event.LogoutEvent
import com.callano.lycx.model.UserInfo
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.LocationHelper
import com.callano.lycx.util.VersionUtils
import com.callano.lycx.util.toast

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class MainActivity : BaseActivity() {

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private var exitTime = 0L
    private var logout = false

    private var currentTag = "首页"
    private var transitionTag = ""

    override fun layoutId(): Int = R.layout.activity_main

    override fun needInit(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {


        LocationHelper.instance.startOnce()

        EventBus.getDefault().register(this)
        Log.e("RegistrationID",JPushInterface.getRegistrationID( this))
    }


    /**
     * Receives every posted type; LogoutEvent only raises the logout flag, and JumpEvent does
     * nothing.
     */
    @Subscribe
    fun onEvent(event: Any) {
        when (event) {
            is LogoutEvent -> {
                logout = true
            }
            is JumpEvent -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (logout) {
            logout = false
        }
    }


    private fun getVersion() {
        HttpHelper.version(object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                toast(msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                // Versions are compared as numbers after dropping the first dot
                val updateVer = json.optString("app_version").replaceFirst(".", "")
                // Example: the built-in 1.1.8 becomes 11.8, and a server 1.2.0 becomes 12.0, which
                // is larger, so the dialog shows; an app_version that is empty or not numeric
                // after the change makes toFloat throw NumberFormatException.
                val locVer = "1.1.8".replaceFirst(".", "")

                if (updateVer.toFloat() > locVer.toFloat()) {
                    val version = json.optString("app_version")
                    val message = "有新版本"
                    val url = json.optString("app_path")
                    VersionUtils.showUpdateDialog(this@MainActivity, version, message, url)
                }

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 11111 && UserInfo.instance.token.isNotEmpty()) {

        }
    }


    override fun onBackPressed() {
        // Example: a first press at 10000 ms shows the toast; a second press at 11500 ms is within
        // 2000 ms and exits, while one at 12500 ms only shows the toast again.
        if (System.currentTimeMillis() - exitTime > 2 * 1000) {
            toast(getString(R.string.exit_app))
            exitTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
