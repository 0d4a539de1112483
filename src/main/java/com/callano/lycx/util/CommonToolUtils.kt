/*
 * Asks ConnectivityManager whether the active network is connected; when there is no active
 * network, activeNetworkInfo is null and the result is false.
 */
package com.callano.lycx.util

import android.content.Context
import android.net.ConnectivityManager

object CommonToolUtils {

    @JvmStatic
    fun isNetworkAvalible(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
