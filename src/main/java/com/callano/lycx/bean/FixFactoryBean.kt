/*
 * Parsed by JsonResponseParser. Each shop has an image, name, address and phone number, all as
 * strings, and data starts empty.
 */
package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * The repair shops list.
 */
@HttpResponse(parser = JsonResponseParser::class)
class FixFactoryBean : BaseBean() {
    var data: List<DataBean> = listOf()

    class DataBean {
        var image: String = ""
        var name: String = ""
        var address: String = ""
        var mobile: String = ""
    }
}
