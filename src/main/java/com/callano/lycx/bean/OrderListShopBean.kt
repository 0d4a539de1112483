package com.callano.lycx.bean

/**
 * Holder of the items of a shop order in a list (DataBean.GoodsBean); type "2" is free for
 * members.
 */
class OrderListShopBean {
    class DataBean {
        class GoodsBean {
            var goods_image: String = ""
            var goods_name: String = ""
            var goods_spec_name: String = ""
            var unit_price: String = ""
            var buy_nums: String = ""
            var type: String = ""
        }
    }
}
