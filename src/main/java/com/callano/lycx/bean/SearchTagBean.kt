/*
 * Parsed by JsonResponseParser; data lists the words, each wrapped in a DataBean with its text in
 * content.
 */
package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * Hot search words.
 */
@HttpResponse(parser = JsonResponseParser::class)
class SearchTagBean : BaseBean() {
    var data: List<DataBean> = listOf()

    class DataBean {
        var content: String = ""
    }
}
