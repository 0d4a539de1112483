package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * The signed-in user's profile from getInfo; identity "0" means no car.
 */
@HttpResponse(parser = JsonResponseParser::class)
class UserDataBean : BaseBean() {
    var data: DataBean = DataBean()

    class DataBean {
        var identity: String = ""
        var nickname: String = ""
        var header_img: String = ""
        var mobile: String = ""
        var balance: String = ""
    }
}
