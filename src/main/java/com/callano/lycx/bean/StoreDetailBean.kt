/*
 * JsonResponseParser fills data with the store's InfoBean and a list of related StoreBean rows,
 * which have the same shape as store-list rows. InfoBean keeps latitude and longitude as strings,
 * and its two image lists default to empty.
 */
package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * One store with the stores recommended next to it.
 */
@HttpResponse(parser = JsonResponseParser::class)
class StoreDetailBean : BaseBean() {
    var data: DataBean = DataBean()

    class DataBean {
        var info: InfoBean = InfoBean()
        var relevant: List<StoreBean> = listOf()
    }

    class InfoBean {
        var name: String = ""
        var food_images: List<String> = listOf()
        var menu_images: List<String> = listOf()
        var food_gratis: String = ""
        var food_charge: String = ""
        var business_hours: String = ""
        var addr: String = ""
        var phone: String = ""
        var latitude: String = ""
        var longitude: String = ""
    }
}
