package com.callano.lycx.event

/**
 * WeChat Pay's answer, posted sticky by WXPayEntryActivity: code is the SDK's errCode (0 paid).
 */
class WXPayEvent(val code: Int)
