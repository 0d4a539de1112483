package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * The user's saved riders; the dialog appends an "add" row (id "0") and keeps isChoose locally.
 */
@HttpResponse(parser = JsonResponseParser::class)
class OtherPeopleBean : BaseBean() {
    var data: MutableList<DataBean> = mutableListOf()

    class DataBean {
        var id: String = ""
        var name: String = ""
        var mobile: String = ""
        var isChoose: Boolean = false
    }
}
