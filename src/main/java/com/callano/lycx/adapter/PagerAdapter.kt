package com.callano.lycx.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.callano.lycx.base.BaseFragment

/**
 * One page per fragment of list, in its order.
 */
class PagerAdapter(fm: FragmentManager, private val list: List<BaseFragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): BaseFragment = list[position]

    override fun getCount(): Int = list.size
}
