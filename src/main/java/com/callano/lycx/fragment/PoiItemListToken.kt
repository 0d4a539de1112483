package com.callano.lycx.fragment

import com.amap.api.services.core.PoiItem
import com.google.gson.reflect.TypeToken

/**
 * 为Gson解析的时候提供Type对象
 */
open class PoiItemListToken : TypeToken<List<PoiItem>>() {

}
