package com.callano.lycx.bean

import com.callano.lycx.net.JsonResponseParser
import org.xutils.http.annotation.HttpResponse

/**
 * One shop item with its priced specs (spec) and the spec groups to choose from (specDetails).
 */
@HttpResponse(parser = JsonResponseParser::class)
class GoodsDetailBean : BaseBean() {
    var data: DataBean = DataBean()

    class DataBean {
        var goods: GoodsBean = GoodsBean()
        var spec: List<SpecBean> = listOf()
        var specDetails: List<SpecDetailsBean> = listOf()
    }
}
