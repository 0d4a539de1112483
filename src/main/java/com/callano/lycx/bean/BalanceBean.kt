/*
 * Parsed by JsonResponseParser. Each record holds its source text, creation time and amount, all
 * kept as strings.
 */
package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * One page of wallet records.
 */
@HttpResponse(parser = JsonResponseParser::class)
class BalanceBean : BaseBean() {
    var data: List<DataBean> = listOf()

    class DataBean {
        var source_txt: String = ""
        var create_time: String = ""
        var amount: String = ""
    }
}
