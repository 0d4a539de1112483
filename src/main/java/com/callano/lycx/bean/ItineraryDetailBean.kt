/*
 * JsonResponseParser fills data with a single itinerary. Every field is a string, so distance,
 * unit_price, amount and the counts arrive unparsed and start as empty text.
 */
package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * One itinerary; coordinates and amount are numeric strings the screens parse.
 */
@HttpResponse(parser = JsonResponseParser::class)
class ItineraryDetailBean : BaseBean() {
    var data: DataBean = DataBean()

    class DataBean {
        var mobile: String = ""
        var header_img: String = ""
        var name: String = ""
        var order_time: String = ""
        var from: String = ""
        var to: String = ""
        var f_lat: String = ""
        var f_lng: String = ""
        var t_lat: String = ""
        var t_lng: String = ""
        var distance: String = ""
        var unit_price: String = ""
        var amount: String = ""
        var num: String = ""
        var res_num: String = ""
        var remark: String = ""
    }
}
