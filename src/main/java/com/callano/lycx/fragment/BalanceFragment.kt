/*
 * Shows the user's balance above a paged list of balance rows, and opens the recharge or withdraw
 * screen from two buttons. Every resume and every refresh callback goes through onRefreshData,
 * which stores the page and calls getData. getData fires two independent requests: user data for
 * the balance text, and one page of rows for refreshHelper. Their replies may arrive in either
 * order.
 */
package com.callano.lycx.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.callano.lycx.R
import com.callano.lycx.activity.RechargeActivity
import com.callano.lycx.activity.WithdrawActivity
import com.callano.lycx.adapter.BalanceAdapter
import com.callano.lycx.base.BaseFragment
import com.callano.lycx.bean.BalanceBean
import com.callano.lycx.bean.UserDataBean
import com.callano.lycx.listener.OnCustomRefreshListener
import com.callano.lycx.model.UserInfo
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.util.RefreshHelper
import com.callano.lycx.util.toast
import kotlinx.android.synthetic.main.fragment_balance.*

class BalanceFragment : BaseFragment(), OnCustomRefreshListener,View.OnClickListener {
    private lateinit var adapter: BalanceAdapter
    private lateinit var refreshHelper: RefreshHelper
    // Set only in onRefreshData, which converts its String argument with toInt, so a non-numeric
    // page would throw.
    private var mPage : Int = 1
    override fun init() {
        vRecharge.setOnClickListener(this)
        vWithdraw.setOnClickListener(this)
        // This fragment is passed as the listener, so refresh callbacks land in onRefreshData.
        refreshHelper = RefreshHelper(refreshLayout, this)
        adapter = BalanceAdapter()
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        refreshHelper.finishLoading()
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page 1 on every resume, including the return from the recharge or withdraw
        // screen.
        onRefreshData("1")
    }

    override fun onClick(v: View?) {
        when (v) {
            vRecharge ->{
                startActivity(RechargeActivity.newIntent(mContext))
            }
            vWithdraw ->{
                startActivity(WithdrawActivity.newIntent(mContext))
            }
            else ->{}
        }
    }

    private fun getData() {
        // User data is requested on every page load, not only on the first.
        getUserData()
        val map = mutableMapOf<String, String>()
        map["page"] = "${mPage}"
        map["page_size"] = "20"
        HttpHelper.getBalance(map,object : MyCallback<BalanceBean>(){
            override fun onFail(msg: String) {
                // On failure the list keeps its current rows; context?. skips the toast once the
                // fragment is detached.
                refreshHelper.finishLoading()
                context?.toast(msg)
            }

            override fun onResponse(bean: BalanceBean) {
                refreshHelper.setData(adapter, bean.data)
            }
        })
    }

    private fun getUserData(){
        HttpHelper.getUserData(object : MyCallback<UserDataBean>(){
            override fun onFail(msg: String) {
                context?.toast(msg)
            }
            override fun onResponse(bean: UserDataBean) {
              val data = bean.data
                UserInfo.instance.money = data.balance
                // A balance of "12.50" is shown as "¥ 12.50"; the same value is also stored on
                // UserInfo.instance.
                tvBalance.text = String.format("¥ %s",data.balance)
            }
        })
    }
    override fun onRefreshData(page: String) {
        mPage = page.toInt()
        getData()
    }

    override fun getLayoutId(): Int = R.layout.fragment_balance

    companion object {
        fun newInstance() =
            BalanceFragment().apply {
                arguments = Bundle().apply {
                }
            }
    }
}
