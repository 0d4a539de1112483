/*
 * JsonResponseParser fills data with the label list, empty by default. Each label's text is in
 * title, and isSelected defaults to false.
 */
package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * Review labels; isSelected is local selection state.
 */
@HttpResponse(parser = JsonResponseParser::class)
class ReviewLabelBean : BaseBean() {
    var data: List<DataBean> = listOf()

    class DataBean {
        var title: String = ""
        var isSelected: Boolean = false
    }
}
