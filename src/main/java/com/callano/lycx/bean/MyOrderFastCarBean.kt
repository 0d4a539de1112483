/*
 * JsonResponseParser fills data with a page of fast-car orders. MyOrderNowCarFragment shows them
 * and uses each row's status and id to choose the detail screen it opens.
 */
package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * A page of the user's fast-car orders.
 */
@HttpResponse(parser = JsonResponseParser::class)
class MyOrderFastCarBean : BaseBean() {
    var data: List<DataBean> = listOf()

    class DataBean {
        var id: String = ""
        var status: Int = 0
        var status_txt: String = ""
        var create_time_txt: String = ""
        var f_name: String = ""
        var t_name: String = ""
    }
}
