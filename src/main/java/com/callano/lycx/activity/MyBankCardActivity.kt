/*
 * Shows the user's bank cards in a list and works in two modes chosen by the isSelect extra. As a
 * picker, a tapped card's id and name go back to the caller through setResult; otherwise the tap
 * opens that card's detail screen. The list is fetched again in every onResume, so cards added or
 * changed on the screens this one starts appear when the user comes back.
 */
package com.callano.lycx.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.callano.lycx.R
import com.callano.lycx.adapter.BankCardAdapter
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.bean.BankCardBean
import com.callano.lycx.listener.OnItemClickListener
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.util.toast
import kotlinx.android.synthetic.main.activity_my_account_bank_card.*

/**
 * 我的银行卡
 */
class MyBankCardActivity : BaseActivity(), OnItemClickListener {
    companion object {
        //是否是选择银行卡界面
        fun newIntent(context: Context, isSelect: Boolean = false): Intent {
            val intent = Intent()
            intent.setClass(context, MyBankCardActivity::class.java)
            intent.putExtra("isSelect", isSelect)
            return intent
        }
    }

    private lateinit var adapter: BankCardAdapter
    // Read lazily from the extra written by newIntent; a caller that starts the screen without
    // that extra gets the plain browsing mode.
    private val isSelect: Boolean by lazy { intent.getBooleanExtra("isSelect", false) }

    override fun layoutId(): Int {
        return R.layout.activity_my_account_bank_card
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "我的银行卡"

        vAdd.setOnClickListener {
            startActivity(AddBankCardActivity.newIntent(this))
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = BankCardAdapter()
        adapter.setOnItemClickListener(this)
        recyclerView.adapter = adapter
    }

    override fun onItemClick(v: View, position: Int) {
        // The position indexes the adapter's current list, which getData replaces on each
        // successful fetch.
        val bean = adapter.getDataList()[position]
        if (isSelect) {
            //返回用户选择的银行卡
            val intent = Intent()
            intent.putExtra("id", bean.id)
            // Bank name and number are joined with no separator, e.g. "Bank" and "6222" give
            // "Bank6222".
            intent.putExtra("name", bean.bank_name + bean.bank_num)
            setResult(Activity.RESULT_OK, intent);
            finish()
        } else {
            //进入详情
            startActivity(BankCardDetailActivity.newIntent(this, bean.id, bean.bank_name, bean.bank_num))
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here rather than in initView is what refreshes the list after
        // AddBankCardActivity or the detail screen returns.
        getData()
    }

    private fun getData() {
        HttpHelper.getBankCard(object : MyCallback<BankCardBean>() {
            override fun onFail(msg: String) {
                toast(msg)
            }

            override fun onResponse(result: BankCardBean) {
                adapter.setDataList(result.data)
            }

        })
    }
}
