package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * A page of the user's intercity orders; type 2 is a chartered car, coupon_id 0 means no coupon.
 */
@HttpResponse(parser = JsonResponseParser::class)
class MyOrderReserveCarBean : BaseBean() {
    var data: List<DataBean> = listOf()

    class DataBean {
        var picked_sn: String = ""
        var status_text: String = ""
        var f_address: String = ""
        var t_address: String = ""
        var rider_title: String = ""
        var rider_name: String = ""
        var set_out_time: String = ""
        var type: Int = 0
        var by_car_num: String = ""
        var coupon_id: Int = 0
        var pay_type_text: String = ""
    }
}
