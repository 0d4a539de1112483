package com.callano.lycx.bean

/**
 * Holder of the items of a shop order's detail (DataBean.GoodsBean).
 */
class OrderDetailShopBean {
    class DataBean {
        class GoodsBean {
            var goods_image: String = ""
            var goods_name: String = ""
            var goods_spec_name: String = ""
            var unit_price: String = ""
        }
    }
}
