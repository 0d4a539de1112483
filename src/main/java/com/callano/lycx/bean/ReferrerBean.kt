/*
 * Holds a list of referrers, parsed through JsonResponseParser as the HttpResponse annotation
 * names it.
 */
package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

@HttpResponse(parser = JsonResponseParser::class)
class ReferrerBean(val response: List<Referrer>) : BaseBean(){
    inner class Referrer(
        val name: String,
        val id: String,
        val headImg: String,
        val invitationCode: String){

    }
}
