/*
 * Parsed by JsonResponseParser. Each card carries the id used for unbinding, plus the bank name
 * and number that are shown.
 */
package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * The user's bank cards.
 */
@HttpResponse(parser = JsonResponseParser::class)
class BankCardBean : BaseBean() {
    var data: List<DataBean> = listOf()

    class DataBean {
        var id: String = ""
        var bank_name: String = ""
        var bank_num: String = ""
    }
}
