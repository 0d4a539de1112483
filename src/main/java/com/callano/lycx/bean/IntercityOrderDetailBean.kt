/*
 * Holds the answer for one intercity order, filled by JsonResponseParser into data. DataBean
 * carries the trip's two ends with their coordinates as strings, the time, the prices, the coupon
 * and the state codes. It also holds an optional DriverBean and a ReviewBean; both nested types
 * are plain holders. Every field except driver starts with an empty string, zero or an object.
 */
package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * One intercity order; type 2 is a chartered car, driver is null until one takes the order.
 */
@HttpResponse(parser = JsonResponseParser::class)
class IntercityOrderDetailBean : BaseBean() {
    var data: DataBean = DataBean()

    class DataBean {
        var f_address: String = ""
        var t_address: String = ""
        var f_lat: String = ""
        var f_lng: String = ""
        var t_lat: String = ""
        var t_lng: String = ""
        var set_out_time: String = ""
        var type: Int = 0
        var type_text: String = ""
        var by_car_num: String = ""
        var pay_type_text: String = ""
        var coupon_id: Int = 0
        var limit_amount: String = ""
        var coupon_amount: String = ""
        var rider_name: String = ""
        var rider_title: String = ""
        var amount: String = ""
        var pay_amount: String = ""
        var status: Int = 0
        var review_status: Int = 0
        var complaint_status: Int = 0
        /** A val (Gson still fills it), so the screen's null check smart-casts. */
        val driver: DriverBean? = null
        // The default is an empty ReviewBean rather than null, so a reader can use review.levels
        // or review.label without a null check.
        var review: ReviewBean = ReviewBean()
    }

    class DriverBean {
        var head_image: String = ""
        var name_txt: String = ""
        var license_plate: String = ""
        var review_num: String = ""
        var brand: String = ""
        var color: String = ""
        var car_mobile: String = ""
    }

    class ReviewBean {
        var levels: String = ""
        var content: String = ""
        /**
         * Defaults to an empty list, so the labels can be iterated directly.
         */
        var label: List<String> = listOf()
    }
}
