/*
 * Parsed by JsonResponseParser. data starts as an empty list, not null.
 */
package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * The user's addresses.
 */
@HttpResponse(parser = JsonResponseParser::class)
class AddressListBean : BaseBean() {
    var data: List<AddressBean> = listOf()
}
