/*
 * Builds a two-tab voucher screen in which a tab strip and a ViewPager mirror each other. Picking
 * a tab moves the pager, and swiping to a page moves the tab highlight. Both pages are separate
 * VoucherFragment instances created with no arguments.
 */
package com.callano.lycx.activity

import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.callano.lycx.R
import com.callano.lycx.adapter.PagerAdapter
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.base.BaseFragment
import com.callano.lycx.bean.TabLayoutBean
import com.callano.lycx.fragment.VoucherFragment
import kotlinx.android.synthetic.main.activity_voucher.*

class VoucherActivity : BaseActivity(), OnTabSelectListener, View.OnClickListener,
    ViewPager.OnPageChangeListener {

    override fun layoutId(): Int {
        return R.layout.activity_voucher
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "我的代金券"
        // With only two pages, this limit keeps both fragments created while switching.
        viewPager.offscreenPageLimit = 2

        val mTitles = arrayOf("获取的代金券", "使用的代金券")
        val tabList = ArrayList<CustomTabEntity>()
        tabList.add(TabLayoutBean(mTitles[0]))
        tabList.add(TabLayoutBean(mTitles[1]))
        // Tab order must match the pager list order below, since positions are passed between them
        // unchanged.
        tabLayout.setTabData(tabList)
        tabLayout.setOnTabSelectListener(this)

        val pagerList = ArrayList<BaseFragment>()
        pagerList.add(VoucherFragment())
        pagerList.add(VoucherFragment())
        val adapter = PagerAdapter(supportFragmentManager, pagerList)

        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(this)
    }

    override fun onTabSelect(position: Int) {
        // Setting currentItem to a different page reports back through onPageSelected, which sets
        // the tab to this same position again.
        viewPager.currentItem = position
    }

    // Tapping the tab that is already shown does nothing.
    override fun onTabReselect(position: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        tabLayout.currentTab = position
    }

    override fun onClick(v: View?) {
    }
}
