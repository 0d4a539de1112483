/*
 * Ride-record screen with two tabs, each tied by position to a fragment in a ViewPager: position 0
 * is the 快车 list and position 1 the 城际专线 list. Tab taps move the pager, page swipes move the tab,
 * and the index extra from newIntent picks the starting page.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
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
import com.callano.lycx.fragment.MyOrderNowCarFragment
import com.callano.lycx.fragment.MyOrderReserveCarFragment
import kotlinx.android.synthetic.main.activity_my_order.*

/**
 * 我的订单
 */
class MyOrderActivity : BaseActivity(), View.OnClickListener {

    companion object {
        fun newIntent(context: Context, index: Int): Intent {
            val intent = Intent()
            intent.setClass(context, MyOrderActivity::class.java)
            intent.putExtra("index", index)
            return intent
        }
    }

    // Defaults to 0, the first tab, when the extra is missing; e.g. newIntent(context, 1) opens on
    // the second list.
    private val index: Int by lazy { intent.getIntExtra("index", 0) }

    private lateinit var adapter: PagerAdapter

    override fun layoutId(): Int = R.layout.activity_my_order

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "乘车记录"

        // These titles and the fragments added below must keep the same order and count, since tab
        // position and page position are used interchangeably.
        val mTitles = arrayOf("快车", "城际专线")
        val tabEntities = ArrayList<CustomTabEntity>()

        for (title in mTitles) {
            tabEntities.add(TabLayoutBean(title))
        }
        mTabLayout.setTabData(tabEntities)

        val fragments = mutableListOf<BaseFragment>()
        fragments.add(MyOrderNowCarFragment.newInstance())
        fragments.add(MyOrderReserveCarFragment.newInstance())
        adapter = PagerAdapter(supportFragmentManager, fragments)
        mViewPager.adapter = adapter

        mTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mViewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }
        })

        //页面切换监听
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the tab strip in step when the user swipes; together with onTabSelect the two
            // views follow each other.
            override fun onPageSelected(position: Int) {
                mTabLayout.currentTab = position
            }
        })

        // Set after both listeners are attached, so a non-zero starting index also goes through
        // onPageSelected and moves the tab.
        mViewPager.currentItem = index
    }

    override fun onClick(v: View) {
    }

}
