/*
 * Parsed by JsonResponseParser. data starts as an empty address.
 */
package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * One address.
 */
@HttpResponse(parser = JsonResponseParser::class)
class AddressDetailBean : BaseBean() {
    var data: AddressBean = AddressBean()
}
