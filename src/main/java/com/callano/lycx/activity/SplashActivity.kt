/*
 * Launch screen that stores the app's versionName on UserInfo and then requests location, storage
 * and camera permissions through XXPermissions. Once they are granted it records the grant time
 * and, after a 100 ms delay, opens MainActivity and finishes itself. A denial takes the same path
 * only when the denied list holds exactly four entries.
 */
package com.callano.lycx.activity

import android.Manifest
import android.os.Bundle
import android.os.Handler
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.listener.LocationView
import com.callano.lycx.model.UserInfo
import com.callano.lycx.util.log
import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity(), LocationView {

    /**
     * Set at grant time, and read by onLocationSuccess to measure elapsed milliseconds. It stays 0
     * until a grant happens.
     */
    private var startTime: Long = 0

    override fun initView(savedInstanceState: Bundle?) {
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        UserInfo.getInstance().appVersion = packageInfo.versionName

        XXPermissions.with(this)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .permission(Permission.Group.STORAGE)
            .permission(Manifest.permission.CAMERA)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    startTime = System.currentTimeMillis()
                    log("AndPermission --- onGranted")
                    // Handler() binds to the calling thread's looper, so the navigation runs on
                    // the UI thread after 100 ms.
                    Handler().postDelayed({
                        startActivity<MainActivity>()
                        finish()
                    },100)
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    // Only a denied list of exactly four permissions falls through to the granted
                    // path, passing all as false. Any other denial leaves the splash screen open.
                    if (permissions.size == 4) {
                        onGranted(permissions, false)
                    }
                }
            })

    }

    override fun getBarLayout(): Int {
        return 0
    }

    override fun layoutId(): Int {
        return R.layout.activity_splash
    }


    override fun onLocationSuccess(lat: Double, lng: Double, city: String) {
        val diffTime = System.currentTimeMillis() - startTime
        when {
            diffTime < 1234 -> {
            }
            diffTime == 1234L -> {
            }
            else -> {
            }
        }

    }

}
