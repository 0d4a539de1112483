package com.callano.lycx.bean

/**
 * A store in a list; food_gratis / food_charge are the free / paying member discounts.
 */
class StoreBean {
    var id: String = ""
    var images: String = ""
    var name: String = ""
    var distance: String = ""
    var sold_num: String = ""
    var food_gratis: String = ""
    var food_charge: String = ""
}
