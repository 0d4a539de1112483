package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * Member state at a store; the discounts are numeric strings, is_vip 1 means a member.
 */
@HttpResponse(parser = JsonResponseParser::class)
class MemberVerifyBean : BaseBean() {
    var data: DataBean = DataBean()

    class DataBean {
        var is_vip: Int = 0
        var food_discount: String = ""
        var wine_discount: String = ""
    }
}
