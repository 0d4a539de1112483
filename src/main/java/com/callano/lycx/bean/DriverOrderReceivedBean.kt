package com.callano.lycx.bean

/**
 * Holder of an order a driver took (DataBean); status runs 1 to 7, the *_latlng are "lat,lng".
 */
class DriverOrderReceivedBean {
    class DataBean {
        var id: String = ""
        var status: Int = 0
        var statusTxt: String = ""
        var name: String = ""
        var mobile: String = ""
        var order_time_txt: String = ""
        var from: String = ""
        var to: String = ""
        var f_latlng: String = ""
        var t_latlng: String = ""
        var amount: String = ""
        var num: String = ""
        var remark: String = ""
    }
}
