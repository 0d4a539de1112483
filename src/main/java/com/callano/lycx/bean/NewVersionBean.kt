package com.callano.lycx.bean

/**
 * The newest app version ("1.2.0"), its notes and its download address.
 */
class NewVersionBean {
    var newversion: String = ""
    var content: String = ""
    var downloadurl: String = ""
}
