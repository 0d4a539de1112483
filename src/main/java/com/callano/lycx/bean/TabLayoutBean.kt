/*
 * Implements CustomTabEntity with only a title. Both icon getters return 0, which is never a valid
 * resource id.
 */
package com.callano.lycx.bean

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * A text-only tab of CommonTabLayout.
 */
class TabLayoutBean(private val title: String) : CustomTabEntity {
    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = 0

    override fun getTabUnselectedIcon(): Int = 0
}
