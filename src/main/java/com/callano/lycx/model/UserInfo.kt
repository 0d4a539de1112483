/*
 * Exposes user and app settings as properties, each delegated to AutoPreference with a storage key
 * and a default, so every read and write goes through that delegate rather than a backing field.
 * One shared object is created in the companion object. Properties from protocol onward pass an
 * extra "sys" argument to the delegate. clear passes the work to PreferenceUtils.clean.
 */
package com.callano.lycx.model

import com.callano.lycx.util.AutoPreference
import com.callano.lycx.util.PreferenceUtils

class UserInfo {

    var pushId by AutoPreference("push_id", "")

    var token by AutoPreference("token","")

    /**
     * Identity is kept as a string with default "0", not as a number.
     */
    var identity by AutoPreference("identity", "0")

    var haveCar by AutoPreference("have_car", false)

    var nickname by AutoPreference("nickname", "")

    var phone by AutoPreference("phone", "")

    var faceUrl by AutoPreference("face_url", "")

    var gender by AutoPreference("gender", "")

    var sign by AutoPreference("sign", "")

    var region by AutoPreference("region", "")

    var money by AutoPreference("money", "")

    var historyKey by AutoPreference("address_history_key", "")

    var fastHistoryKey by AutoPreference("fast_address_history_key", "")

    var intercityHistoryKey by AutoPreference("intercity_address_history_key", "")

    companion object {
        // Built once when the companion initialises; @JvmField lets Java read it as a static
        // field.
        @JvmField
        val instance = UserInfo()

        @JvmStatic
        fun getInstance() = instance
    }

    fun clear() {
        PreferenceUtils.clean()
    }

    var protocol by AutoPreference("protocol", false, "sys")

    var city by AutoPreference("city", "", "sys")

    var district by AutoPreference("district", "", "sys")

    var addressSimple by AutoPreference("address_simple", "", "sys")

    var addressDetail by AutoPreference("address_detail", "", "sys")

    var latitude by AutoPreference("latitude", "", "sys")

    var longitude by AutoPreference("longitude", "", "sys")

    var appVersion by AutoPreference("app_version", "", "sys")

    var appVersionCode by AutoPreference("app_version_code", 0, "sys")
}
