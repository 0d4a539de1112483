package com.callano.lycx.bean

/**
 * A shop item; type "2" is free for members. The goods detail sends images, cost_price,
 * sold_num and content; specId, specText and count are set when the item is bought.
 */
class GoodsBean {
    var id: String = ""
    var title: String = ""
    var image: String = ""
    var images: List<String> = listOf()
    var type: String = ""
    var priceText: String = ""
    var price: String = ""
    var cost_price: String = ""
    var stock: String = ""
    var sold_num: String = ""
    var content: String = ""
    var specId: String = ""
    var specText: String = ""
    var count: String = ""
}
