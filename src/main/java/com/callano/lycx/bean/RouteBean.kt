package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * Intercity routes between two places with their per-seat prices; isSelected is local state.
 */
@HttpResponse(parser = JsonResponseParser::class)
class RouteBean : BaseBean() {
    var data: List<DataBean> = listOf()

    class DataBean {
        var id: String = ""
        var share_price: String = ""
        var takeall_price: String = ""
        var isSelected: Boolean = false
    }
}
