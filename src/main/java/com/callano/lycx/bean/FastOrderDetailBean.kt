/*
 * Parsed by JsonResponseParser into one order in data. The order holds place names, coordinates as
 * separate text fields, distance, amount and integer status codes. By default driver is null,
 * while review starts as an empty review with level 0 and no labels.
 */
package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * One fast-car order; distance is in metres, driver is null until one takes the order.
 */
@HttpResponse(parser = JsonResponseParser::class)
class FastOrderDetailBean : BaseBean() {
    var data: DataBean = DataBean()

    class DataBean {
        var f_name: String = ""
        var t_name: String = ""
        var from: String = ""
        var to: String = ""
        var f_lat: String = ""
        var f_lng: String = ""
        var t_lat: String = ""
        var t_lng: String = ""
        var distance: String = ""
        var amount: String = ""
        var create_time: String = ""
        var status: Int = 0
        var review_status: Int = 0
        var complaint_status: Int = 0
        // Check for null before reading any driver field.
        var driver: DriverBean? = null
        var review: ReviewBean = ReviewBean()
    }

    class DriverBean {
        var head_image: String = ""
        var name: String = ""
        var car_number: String = ""
        var review_num: String = ""
        var car_brand: String = ""
        var car_color: String = ""
        var car_mobile: String = ""
    }

    class ReviewBean {
        var level: Float = 0f
        var content: String = ""
        var label: List<String> = listOf()
    }
}
