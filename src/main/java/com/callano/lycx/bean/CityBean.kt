/*
 * A named tree node: nested children of the same type, plus a mutable selection flag.
 */
package com.callano.lycx.bean

data class CityBean(
    val name: String,
    val children : List<CityBean>,
    var isSelect : Boolean,
    )
