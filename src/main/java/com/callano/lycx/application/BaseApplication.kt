package com.callano.lycx.application

import android.app.Application
import com.callano.lycx.util.LocationHelper
import org.xutils.x

/**
 * Keeps the process-wide instance for PreferenceUtils and initialises xUtils and LocationHelper
 * before any screen starts.
 */
class BaseApplication : Application() {

    companion object {
        private lateinit var instance: BaseApplication

        @JvmStatic
        fun getInstance(): BaseApplication = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        x.Ext.init(this)
        LocationHelper.instance.initLocation(this)
    }
}
