/*
 * Shows a horizontal tab strip. Clicking a tab either swaps one of three child fragments inside
 * frameLayout or opens the shop or trip activity. init builds the tabs, adds the first fragment
 * and records it in selectFragment, then loads the user's profile into the UserInfo singleton when
 * a token exists. onItemClick dispatches on each tab's tag. changeFragment moves the selected
 * flag, adds or shows the new fragment and hides the one held in selectFragment.
 */
package com.callano.lycx.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callano.lycx.R
import com.callano.lycx.activity.ShopActivity
import com.callano.lycx.activity.TripActivity
import com.callano.lycx.adapter.MainTabAdapter
import com.callano.lycx.base.BaseFragment
import com.callano.lycx.bean.MainTabBean
import com.callano.lycx.bean.UserDataBean
import com.callano.lycx.listener.OnItemClickListener
import com.callano.lycx.model.UserInfo
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.util.toast

class MainFragment : BaseFragment(), View.OnClickListener, OnItemClickListener {
    override fun init() {
        initTab()

        getData()
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_main
    }

    private lateinit var adapter: MainTabAdapter
    /**
     * Each fragment is created on first access and reused afterwards. For the second and third
     * this happens at the isVisible check on their first click.
     */
    private val fastCarFragment by lazy { FastCarFragment() }
    private val reserveCarFragment by lazy { IntercityCarFragment() }
    private val fixFactoryFragment by lazy { FixFactoryFragment() }
    private val fragmentList = ArrayList<BaseFragment>()
    private val tabList = ArrayList<MainTabBean>()
    /**
     * Fragment currently on screen, which changeFragment hides on the next switch. It is lateinit,
     * so initTab must run before any click.
     */
    private lateinit var selectFragment: BaseFragment
    private fun initTab() {
        // Each tag also serves as the FragmentManager tag for fragment tabs. Tag "0" starts
        // selected to match the fragment added below.
        tabList.add(MainTabBean("快车", "0", true))
        tabList.add(MainTabBean("城际专线", "1"))
        tabList.add(MainTabBean("维修厂", "fix"))
        tabList.add(MainTabBean("商城", "shop"))
        tabList.add(MainTabBean("旅游", "trip"))
        val manager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        adapter = MainTabAdapter()
        adapter.setFinalDataList(tabList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnItemClickListener(this)
        // Added under tag "0", so changeFragment later finds it and only shows it.
        fragmentManager?.beginTransaction()?.add(R.id.frameLayout, fastCarFragment, "0")
                ?.commit()
        selectFragment = fastCarFragment
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onClick(v: View) {

    }

    override fun onItemClick(v: View, position: Int) {
        val tab = tabList[position]
        when (tab.tag) {
            "0" -> {
                // Reselecting the visible tab does nothing, so no transaction is started.
                if (!fastCarFragment.isVisible) {
                    changeFragment( tab,fastCarFragment)
                }
            }
            "1" -> {
                if (!reserveCarFragment.isVisible) {
                    changeFragment( tab,reserveCarFragment)
                }
            }
            "fix" -> if (!fixFactoryFragment.isVisible) changeFragment(tab, fixFactoryFragment)
            "2","3","4"->{
                toast(this,"正在开发中")
            }
            "trip"->{
                startActivity(TripActivity.newIntent(mContext))
            }
            "shop"->{
                startActivity(ShopActivity.newIntent(mContext))
            }
        }
    }

    private fun changeFragment(tab: MainTabBean,fragment: BaseFragment) {

        // Clears the flag at the adapter's selectIndex before flagging the clicked tab. For
        // example, going from "0" to "fix" clears index 0 and marks index 2.
        tabList[adapter.selectIndex].isSelected = false
        tab.isSelected = true
        adapter.notifyDataSetChanged()
        // A fragment is added once under its tab tag. Later switches only show it, so its view is
        // kept rather than rebuilt.
        if (fragmentManager?.findFragmentByTag(tab.tag) == null) {
            fragmentManager?.beginTransaction()?.add(R.id.frameLayout, fragment, tab.tag)?.commit()
        } else {
            fragmentManager?.beginTransaction()?.show(fragment)?.commit()
        }
        // Hides the previous fragment in its own transaction. selectFragment must still hold the
        // old fragment here, so it is reassigned only afterwards.
        fragmentManager?.beginTransaction()?.hide(selectFragment)?.commit()
        selectFragment = fragment

    }

    private fun getData() {
        // Without a token no request is sent, and UserInfo keeps its current values.
        if (UserInfo.instance.token.isEmpty()) {
            return
        }
        HttpHelper.getUserData(object : MyCallback<UserDataBean>() {
            override fun onFail(msg: String) {

                // context is null once the fragment is detached, so then no toast appears.
                context?.toast(msg)
            }

            override fun onResponse(bean: UserDataBean) {
                bean.data.apply {
                    UserInfo.instance.identity=identity
                    UserInfo.instance.nickname=nickname
                    UserInfo.instance.faceUrl=header_img
                    UserInfo.instance.phone=mobile
                    UserInfo.instance.money=balance
                    // Any identity other than "0" counts as having a car. For example, "1" sets
                    // haveCar to true.
                    UserInfo.instance.haveCar=identity!="0"
                }
            }
        })
    }

}
