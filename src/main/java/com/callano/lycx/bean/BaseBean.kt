package com.callano.lycx.bean

/**
 * The envelope every MyCallback bean shares: code 1 is success, msg is shown otherwise.
 */
open class BaseBean {
    var code: Int = 0
    var msg: String = ""
}
