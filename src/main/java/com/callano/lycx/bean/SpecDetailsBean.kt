package com.callano.lycx.bean

/**
 * A spec group (e.g. colour) and the values one can choose in it.
 */
class SpecDetailsBean {
    var name: String = ""
    var list: List<ValueBean> = listOf()

    class ValueBean {
        var id: String = ""
        var name: String = ""
    }
}
