/*
 * Shows a driver's order center as two tabs, each hosting its own fragment, inside a ViewPager. As
 * with the other tabbed screens, one listener moves the pager when a tab is tapped and another
 * moves the tab when the page changes. The launching intent's "index" extra chooses the opening
 * page. This lets callers open a given tab directly.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.callano.lycx.R
import com.callano.lycx.adapter.PagerAdapter
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.base.BaseFragment
import com.callano.lycx.bean.TabLayoutBean
import com.callano.lycx.fragment.DriverItineraryCenterNowCarFragment
import com.callano.lycx.fragment.DriverItineraryCenterReserveCarFragment

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_driver_itinerary_center.*

class DriverItineraryCenterActivity : BaseActivity() {
    companion object {
        /**
         * index is the zero-based page to open: 0 for the first tab and 1 for the second. It
         * defaults to 0.
         */
        fun newIntent(context: Context, index: Int = 0): Intent {
            val intent = Intent()
            intent.setClass(context, DriverItineraryCenterActivity::class.java)
            intent.putExtra("index", index)
            return intent
        }
    }

    private lateinit var adapter: PagerAdapter

    override fun layoutId(): Int = R.layout.activity_driver_itinerary_center

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "接单中心"

        // The title order must match the fragment order below: title 0 pairs with the now-car
        // fragment and title 1 with the reserve-car fragment.
        val titles = arrayOf("城际专线", "快车")
        val tabLayoutTitles = ArrayList<CustomTabEntity>()
        for (title in titles) {
            tabLayoutTitles.add(TabLayoutBean(title))
        }

        mTabLayout.setTabData(tabLayoutTitles)
        val fragmentList = ArrayList<BaseFragment>()
        fragmentList.add(DriverItineraryCenterNowCarFragment.newInstance())
        fragmentList.add(DriverItineraryCenterReserveCarFragment.newInstance())

        adapter = PagerAdapter(supportFragmentManager, fragmentList)

        mViewPager.adapter = adapter
        // A limit of 2 covers both pages, so neither fragment is destroyed when swiping between
        // them.
        mViewPager.offscreenPageLimit = 2
        mTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mViewPager.currentItem = position
            }

            // Tapping the already-selected tab leaves the pager where it is.
            override fun onTabReselect(position: Int) {

            }
        })

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the tab highlight in step when the user swipes rather than taps.
            override fun onPageSelected(position: Int) {
                mTabLayout.currentTab = position
            }
        })

        // Runs after the listeners are attached, so the page change listener above can mirror a
        // moved page onto the tab strip. ViewPager clamps an out-of-range index to the nearest
        // valid page, so 5 opens page 1.
        mViewPager.currentItem = intent.getIntExtra("index", 0)
    }
}
