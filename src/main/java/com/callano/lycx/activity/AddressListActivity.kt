/*
 * Shows the user's addresses in a list and fetches them again from the server on every resume, so
 * changes made in AddressDetailActivity show up when the user comes back. In choose mode, tapping
 * a row returns that address as JSON with RESULT_OK and closes the screen. Each row also offers
 * edit, delete and set-default actions. The adapter renders mAddressDataList, and defaultPosition
 * holds the index of the default entry in it, so each network callback that changes the list or a
 * default status recomputes defaultPosition before refreshing the adapter.
 */
package com.callano.lycx.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.callano.lycx.R
import com.callano.lycx.adapter.AddressListAdapter
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.bean.AddressBean
import com.callano.lycx.bean.AddressListBean
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.toast

import kotlinx.android.synthetic.main.activity_address_list.*

import org.json.JSONObject

class AddressListActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun newIntent(context: Context, isChoose: Boolean = false): Intent {
            return Intent(context, AddressListActivity::class.java).apply {
                putExtra("isChoose", isChoose)
            }
        }
    }

    private lateinit var mAdapter: AddressListAdapter
    /**
     * Lazy because the activity's intent is only available once the activity is running, not while
     * its properties are being initialised.
     */
    private val isChoose by lazy{intent.getBooleanExtra("isChoose", false)}
    private val mAddressDataList = ArrayList<AddressBean>()
    /**
     * A value of -1 means no entry is the default; chooseDefault compares it with the tapped row
     * to skip a redundant request.
     */
    private var defaultPosition = -1

    override fun layoutId(): Int {
        return R.layout.activity_address_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "我的地址"

        mAdapter = AddressListAdapter(mAddressDataList)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mAdapter
        recycler_view.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        mAdapter.setOnItemClickListener { _, _, i ->
            if (isChoose) {
                val intent = Intent()
                intent.putExtra("address", Gson().toJson(mAddressDataList[i]))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            val data = adapter.data[i]
            when (view.id) {
                R.id.img_edit -> modifyAddressDetail(data.id)
                R.id.tv_delete -> delAddress(data)
                R.id.img -> chooseDefault(i)
            }
        }

        vAddAddress.setOnClickListener {
            startActivity(AddressDetailActivity.newIntent(this, "add"))
        }
    }

    override fun onResume() {
        super.onResume()
        getAddressList()
    }

    private fun modifyAddressDetail(addressId: String) {
        startActivity(AddressDetailActivity.newIntent(
            this,
            "modify",
            addressId
        ))
    }

    private fun getAddressList() {
        HttpHelper.myAddress(object : MyCallback<AddressListBean>() {
            override fun onResponse(resp: AddressListBean) {
                mAddressDataList.clear()
                mAddressDataList.addAll(resp.data)
                mAdapter.setNewData(mAddressDataList)

                // defaultPosition is the entry with default_status "1", or -1 when none is.
                defaultPosition = -1
                resp.data.firstOrNull { it.default_status == "1" }?.let {
                    defaultPosition = resp.data.indexOf(it)
                }
            }

            override fun onFail(msg: String) {
                toast(msg)
            }
        })
    }

    private fun delAddress(bean: AddressBean) {
        HttpHelper.delAddress(bean.id, object : StringCallback() {
            override fun onResponse(response: JSONObject, msg: String) {
                // The list shifts after the removal, so defaultPosition is found again by scanning
                // rather than adjusted; e.g. deleting row 0 while row 2 is the default makes it 1,
                // and deleting the default itself gives -1.
                mAddressDataList.remove(bean)
                defaultPosition = mAddressDataList.indexOfFirst { it.default_status == "1" }
                mAdapter.notifyDataSetChanged()
            }

            override fun onFail(errorNo: Int, strMsg: String) {
                toast(strMsg)
            }
        })
    }

    private fun chooseDefault(position: Int) {
        // Tapping the row that is already the default sends no request.
        if(defaultPosition == position) {
            return
        }

        val nowAddress = mAddressDataList[position]
        HttpHelper.defaultAddress(nowAddress.id, object : StringCallback() {
            override fun onResponse(response: JSONObject, msg: String) {
                toast(msg)
                // The old default is cleared only after the server confirms and only if one
                // existed, so a failed request leaves the shown statuses as they were; e.g. with
                // the default at 0 and a tap on row 2, row 0 becomes "0", row 2 becomes "1" and
                // defaultPosition becomes 2.
                if(defaultPosition != -1) {
                    mAddressDataList[defaultPosition].default_status = "0"
                }
                nowAddress.default_status = "1"
                defaultPosition = position
                mAdapter.notifyDataSetChanged()
            }

            override fun onFail(errorNo: Int, strMsg: String) {
                toast(strMsg)
            }
        })
    }
}
