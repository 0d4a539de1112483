package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * Departure time slots for today and tomorrow; isSelected is local selection state.
 */
@HttpResponse(parser = JsonResponseParser::class)
class TimeBean : BaseBean() {
    var data: DataBean = DataBean()

    class DataBean {
        var today_time: List<DayTimeBean> = listOf()
        var tomorrow_time: List<DayTimeBean> = listOf()

        class DayTimeBean {
            var start_time: String = ""
            var end_time: String = ""
            var isSelected: Boolean = false
        }
    }
}
