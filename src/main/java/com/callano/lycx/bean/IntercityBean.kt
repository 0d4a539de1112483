package com.callano.lycx.bean

import com.google.gson.annotations.SerializedName

/**
 * Holder of an offered intercity trip (DataBean); nums is the seats, take_num those taken.
 */
class IntercityBean {
    class DataBean {
        var head_image: String = ""
        var first_name: String = ""
        var start_time: String = ""
        var from: String = ""
        var to: String = ""
        var nums: Int = 0
        var take_num: Int = 0
        var share_price: String = ""
        var takeall_price: String = ""
        var bring_price: String = ""
        @SerializedName("can_share")
        var isCan_share: Boolean = false
        @SerializedName("can_takeall")
        var isCan_takeall: Boolean = false
    }
}
