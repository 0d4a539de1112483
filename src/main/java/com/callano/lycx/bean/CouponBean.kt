package com.callano.lycx.bean

import com.google.gson.annotations.SerializedName

/**
 * A coupon. type 1 is for fast cars, 2 for intercity; status "1" usable, "2" used, "3" expired.
 * isChoose is local selection state.
 */
class CouponBean {
    var id: String = ""
    var name: String = ""
    var amount: String = ""
    var limit_amount: String = ""
    var end_time: String = ""
    var desc: String = ""
    var type: Int = 0
    var status: String = ""
    /** The server's "isend": the coupon has ended. */
    @SerializedName("isend")
    var isIsend: Boolean = false
    var isChoose: Boolean = false
}
