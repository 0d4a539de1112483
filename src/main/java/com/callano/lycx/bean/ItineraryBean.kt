/*
 * Holds one page of itineraries filled by JsonResponseParser; data is a list of rows, empty by
 * default, and every row value, including counts and amount, is kept as a string.
 */
package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * One page of itineraries; mobile_end is the shown name, mobile the number dialled.
 */
@HttpResponse(parser = JsonResponseParser::class)
class ItineraryBean : BaseBean() {
    var data: List<DataBean> = listOf()

    class DataBean {
        var id: String = ""
        var header_img: String = ""
        var mobile_end: String = ""
        var mobile: String = ""
        var order_time: String = ""
        var from: String = ""
        var to: String = ""
        var remark: String = ""
        var num: String = ""
        var res_num: String = ""
        var amount: String = ""
    }
}
