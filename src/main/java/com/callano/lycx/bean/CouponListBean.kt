/*
 * Parsed by JsonResponseParser. data starts as an empty list of coupons.
 */
package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * A list of coupons.
 */
@HttpResponse(parser = JsonResponseParser::class)
class CouponListBean : BaseBean() {
    var data: List<CouponBean> = listOf()
}
