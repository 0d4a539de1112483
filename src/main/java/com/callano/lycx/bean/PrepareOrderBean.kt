package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * The order the server prices before it is placed; the enable_* flags are "1" when a payment
 * way is open, ship_amount "0" means free shipping.
 */
@HttpResponse(parser = JsonResponseParser::class)
class PrepareOrderBean : BaseBean() {
    var data: DataBean = DataBean()

    class DataBean {
        var goods_detail: List<GoodsDetailBean> = listOf()
        var address: AddressBean? = null
        var ship_amount: String = ""
        var coupon_info: List<CouponBean> = listOf()
        var enable_unionpay: String = ""
        var enable_wxpay: String = ""
        var enable_alipay: String = ""

        class GoodsDetailBean {
            var title: String = ""
            var images: String = ""
            var spec_name: String = ""
            var nums: String = ""
            var type: String = ""
            var price: String = ""
            var exchange: String = ""
        }
    }
}
