package com.callano.lycx.bean

/**
 * The WeChat pay request the server signs, as Utils.wxPay hands it to PayReq.
 */
class WechatDataBean {
    var appid: String = ""
    var partnerid: String = ""
    var prepayid: String = ""
    var noncestr: String = ""
    var timestamp: String = ""
    var sign: String = ""
}
