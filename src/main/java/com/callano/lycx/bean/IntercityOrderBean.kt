package com.callano.lycx.bean

/**
 * Holder of a driver's intercity order (DataBean); nums is the seats, take_num those taken.
 */
class IntercityOrderBean {
    class DataBean {
        var order_sn: String = ""
        var statusText: String = ""
        var start_time: String = ""
        var from: String = ""
        var to: String = ""
        var nums: Int = 0
        var take_num: Int = 0
    }
}
