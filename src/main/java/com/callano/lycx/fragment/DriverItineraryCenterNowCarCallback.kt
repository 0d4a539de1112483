/*
 * Handles the result of an itinerary request for DriverItineraryCenterNowCarFragment. A failure
 * ends the refresh helper's loading state and shows the message, and a success gives bean.data to
 * the fragment's adapter through RefreshHelper.setData.
 */
package com.callano.lycx.fragment

import com.callano.lycx.bean.ItineraryBean
import com.callano.lycx.net.MyCallback
import com.callano.lycx.util.toast

class DriverItineraryCenterNowCarCallback(private val fragment: DriverItineraryCenterNowCarFragment) : MyCallback<ItineraryBean>() {
    override fun onFail(msg: String) {
        fragment.refreshHelper.finishLoading()
        toast(fragment, msg)
    }

    override fun onResponse(bean: ItineraryBean) {
        fragment.refreshHelper.setData(fragment.adapter, bean.data)
    }

}
