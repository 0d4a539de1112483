/*
 * Callback that delivers a located latitude, longitude and city name.
 */
package com.callano.lycx.listener

interface LocationView {
    fun onLocationSuccess(lat: Double, lng: Double, city: String)
}
