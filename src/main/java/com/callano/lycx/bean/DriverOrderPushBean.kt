package com.callano.lycx.bean

/**
 * Holder of a trip a driver published (DataBean) with the passengers' orders on it; status runs
 * 0 to 4, the *_latlng are "lat,lng".
 */
class DriverOrderPushBean {
    class DataBean {
        var id: String = ""
        var status: Int = 0
        var statusTxt: String = ""
        var order_time_txt: String = ""
        var from: String = ""
        var to: String = ""
        var f_latlng: String = ""
        var t_latlng: String = ""
        var amount: String = ""
        var max_num: String = ""
        var res_num: String = ""
        var remark: String = ""
        var child_orders: List<ChildOrdersBean> = listOf()

        /** A passenger's order; status "2" can still be cancelled. */
        class ChildOrdersBean {
            var id: String = ""
            var status: String = ""
            var statusTxt: String = ""
            var name: String = ""
            var mobile: String = ""
            var num: String = ""
        }
    }
}
