/*
 * A navigation entry whose icon defaults to 0 and whose visibility defaults to true and can
 * change.
 */
package com.callano.lycx.bean

class NavBean(
    val name :String,
    val type: String,
    val icon: Int = 0 ,
    var show: Boolean = true)
