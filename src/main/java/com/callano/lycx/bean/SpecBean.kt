package com.callano.lycx.bean

/**
 * A priced spec of an item; spec_id is its chosen value ids joined with "_" (e.g. "3_7").
 */
class SpecBean {
    var id: String = ""
    var spec_id: String = ""
    var spec_name: String = ""
    var spec_image: String = ""
    var price: String = ""
    var stock: String = ""
}
