package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * The shop-owner request's answer; only msg is read.
 */
@HttpResponse(parser = JsonResponseParser::class)
class ShopBossBean : BaseBean()
