package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * This month's sign-in state; day_list holds the signed days of the month ("1".."31").
 */
@HttpResponse(parser = JsonResponseParser::class)
class SignDayBean : BaseBean() {
    var data: DataBean = DataBean()

    class DataBean {
        var issign: String = ""
        var total_day: String = ""
        var add_days: String = ""
        var day_list: List<String> = listOf()
        /** Calendar cells the screen builds; not sent by the server. */
        var dayList: MutableList<DayBean> = mutableListOf()

        /** One calendar cell; day "0" is a blank. */
        class DayBean {
            var day: String = ""
            var isSign: Boolean = false
        }
    }
}
