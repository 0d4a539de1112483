package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * The user's repair shop application, null when there is none; status 1 pending, 2 approved.
 */
@HttpResponse(parser = JsonResponseParser::class)
class RepairFactoryBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var name: String = ""
        var mobile: String = ""
        var address: String = ""
        var content: String = ""
        var images: List<String> = listOf()
        var status: Int = 0
        var admin_note: String? = null
    }
}
