/*
 * Shows the user's coupons in three tabs, each backed by a CouponFragment built with status "1",
 * "2" or "3". A tab strip and a ViewPager are kept in step through two listeners. A tab tap moves
 * the pager, and a swipe moves the selected tab. Only the title and fragment arrays fix which tab
 * shows which list, so both must keep the same order.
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
import com.callano.lycx.fragment.CouponFragment

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_coupon.*

class CouponActivity : BaseActivity() {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun newIntent(context: Context, type: String = "0", needSelect: Boolean = false): Intent {
            val intent = Intent()
            intent.setClass(context, CouponActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("needSelect", needSelect)
            return intent
        }
    }

    private lateinit var adapter: PagerAdapter

    override fun layoutId(): Int = R.layout.activity_coupon

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "优惠券"
        // Titles map by index to the fragments below: position 0 is status "1", position 1 is "2"
        // and position 2 is "3".
        val titles = arrayOf("未消费", "已消费", "已过期")
        val tabLayoutTitles = ArrayList<CustomTabEntity>()
        for (title in titles) {
            tabLayoutTitles.add(TabLayoutBean(title))
        }

        mTabLayout.setTabData(tabLayoutTitles)
        val fragmentList = ArrayList<BaseFragment>()
        fragmentList.add(CouponFragment.newInstance("1"))
        fragmentList.add(CouponFragment.newInstance("2"))
        fragmentList.add(CouponFragment.newInstance("3"))
        adapter = PagerAdapter(supportFragmentManager, fragmentList)
        // With three pages, a limit of 3 keeps every fragment alive, so switching tabs does not
        // rebuild a list.
        mViewPager.offscreenPageLimit =  3
        mViewPager.adapter = adapter

        // Tab to pager: selecting tab n shows page n. Reselecting the current tab does nothing.
        mTabLayout.setOnTabSelectListener(object : OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                 mViewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })

        // Pager to tab: only onPageSelected acts. Each settled page updates the highlighted tab,
        // keeping the two indices equal.
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                mTabLayout.currentTab = position
            }
        })

        // Starts on the first tab; the launch extras have no effect on which tab opens.
        mTabLayout.currentTab = 0

    }
}
