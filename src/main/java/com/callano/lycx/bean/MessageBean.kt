package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * One page of messages; is_read 0 marks an unread one.
 */
@HttpResponse(parser = JsonResponseParser::class)
class MessageBean : BaseBean() {
    var data: List<DataBean> = listOf()

    class DataBean {
        var create_time: String = ""
        var title: String = ""
        var content: String = ""
        var is_read: Int = 0
    }
}
