/*
 * Wraps an AMap location client in a shared singleton. initLocation must run first to create the
 * client and store the context; startOnce or startForever then configures the client and starts
 * locating. Each successful fix is copied into UserInfo and forwarded to the current view, while a
 * failed fix is only logged and shown with debugToast. removeListener detaches the view without
 * stopping the client.
 */
package com.callano.lycx.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.callano.lycx.listener.LocationView
import com.callano.lycx.model.UserInfo

class LocationHelper : AMapLocationListener {
    /**
     * Set only by initLocation; start and checkLocationPermission throw
     * UninitializedPropertyAccessException if called before it.
     */
    private lateinit var mLocationClient: AMapLocationClient
    private lateinit var context: Context

    companion object {
        @JvmField
        val instance = LocationHelper()

        @JvmStatic
        fun getInstance() = instance
    }

    var view: LocationView? = null

    fun initLocation(context: Context) {
        this.context = context
        mLocationClient = AMapLocationClient(context)
        mLocationClient.setLocationListener(this)
    }

    override fun onLocationChanged(location: AMapLocation) {
        // A nonzero error code leaves UserInfo untouched, and the view is not called.
        if (location.errorCode != 0) {
            val err = "location Error, ErrCode:" + location.errorCode + ", errInfo:" + location.errorInfo;
            log(err)
            debugToast(context, err)
        } else {
            log("latitude = ${location.latitude}")
            log("longitude = ${location.longitude}")
            // Coordinates are stored as Double text, so 31.23 becomes "31.23".
            UserInfo.instance.latitude = location.latitude.toString()
            UserInfo.instance.longitude = location.longitude.toString()
            UserInfo.instance.city = location.city
            UserInfo.instance.district = location.district
            UserInfo.instance.addressSimple = location.poiName
            UserInfo.instance.addressDetail = location.address
            view?.onLocationSuccess(location.latitude, location.longitude, location.city)
        }
    }

    fun checkLocationPermission(): Boolean {
        // Below Android 6.0 the permission is granted at install time, so this returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// Marshmallow+
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    fun requestLocationPermission(activity: FragmentActivity?) {
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// Marshmallow+
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    // A request is made only when a rationale should be shown; otherwise the user
                    // is told to enable the permission in settings. A null activity, an already
                    // granted permission or a device below 6.0 does nothing.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        ActivityCompat.requestPermissions(activity, arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ), 10000)
                    } else {
                        toast(activity, "您需要手动打开设置页去设置定位权限喔~")
                    }
                }
            }
        }
    }

    fun startOnce() {
        start(true)
    }

    fun startForever() {
        start(false)
    }

    private fun start(isOnce: Boolean) {
        // Stopping a running client first lets the new options replace the old ones, for example
        // when switching from continuous to one-shot locating.
        if (mLocationClient.isStarted) {
            mLocationClient.stopLocation()
        }
        val option = AMapLocationClientOption()
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving//高精度定位模式：会同时使用网络定位和GPS定位；低功耗定位模式：不会使用GPS和其他传感器，只会使用网络定位
        option.isOnceLocationLatest = true
        option.isNeedAddress = true//设置是否返回地址信息
        option.isLocationCacheEnable = true//设置是否开启定位缓存机制
        option.isOnceLocation = isOnce//设置是否只定位一次
        this.mLocationClient.setLocationOption(option)
        // Without permission the options are still applied, but locating never starts and no
        // callback arrives.
        if (checkLocationPermission()) this.mLocationClient.startLocation()
    }

    fun removeListener() {
        // Only delivery to the view stops; the client keeps running and keeps updating UserInfo.
        view = null
    }

}
