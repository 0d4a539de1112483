package com.callano.lycx.bean

/**
 * A store category with its sub-categories; isSelect is local selection state.
 */
class CategoryBean {
    var id: String = ""
    var title: String = ""
    var content: List<ContentBean> = listOf()
    var isSelect: Boolean = false

    class ContentBean {
        var id: String = ""
        var title: String = ""
        var isSelect: Boolean = false
    }
}
