/*
 * JsonResponseParser fills data with one page of the passenger's orders as plain rows. statusTxt
 * carries text alongside the numeric status, and every other value, amount included, is a string.
 */
package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * One page of the passenger's orders; status runs 0 to 7.
 */
@HttpResponse(parser = JsonResponseParser::class)
class PassengerOrderListBean : BaseBean() {
    var data: List<DataBean> = listOf()

    class DataBean {
        var id: String = ""
        var order_sn: String = ""
        var order_time: String = ""
        var from: String = ""
        var to: String = ""
        var status: Int = 0
        var statusTxt: String = ""
        var amount: String = ""
        var driver_mobile: String = ""
    }
}
