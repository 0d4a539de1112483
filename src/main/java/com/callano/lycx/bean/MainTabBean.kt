/*
 * A tab entry with a name and a tag; its selection starts off and can change.
 */
package com.callano.lycx.bean

data class MainTabBean(
    val name: String,
    val tag: String,
    var isSelected: Boolean = false
)
