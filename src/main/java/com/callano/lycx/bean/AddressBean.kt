package com.callano.lycx.bean

/**
 * A delivery address; pcc is province, city and county as one text, default_status "1" marks
 * the default address.
 */
class AddressBean {
    var id: String = ""
    var name: String = ""
    var mobile: String = ""
    var province_name: String = ""
    var city_name: String = ""
    var county_name: String = ""
    var pcc: String = ""
    var address: String = ""
    var default_status: String = ""
}
