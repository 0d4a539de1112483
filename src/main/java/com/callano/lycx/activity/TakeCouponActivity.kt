/*
 * Lists coupons that can be taken, loaded once in initView, and can also act as a picker.
 * newIntent stores a type and a needSelect flag. When needSelect is true, tapping a row returns
 * that coupon's id and amount to the caller and closes the screen; otherwise taps do nothing here.
 */
package com.callano.lycx.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.callano.lycx.R
import com.callano.lycx.adapter.CouponTakeAdapter
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.bean.CouponListBean
import com.callano.lycx.listener.OnItemClickListener
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.util.toast
import kotlinx.android.synthetic.main.activity_take_coupon.*

class TakeCouponActivity : BaseActivity(),OnItemClickListener {
    // Assigned in initView before getData runs, so both the click handler and the response
    // callback see it initialized.
    lateinit var adapter:CouponTakeAdapter

    private val type: String by lazy {
        intent.getStringExtra("type")
    }
    // False unless the caller asked for selection; newIntent also defaults it to false.
    private val needSelect: Boolean by lazy {
        intent.getBooleanExtra("needSelect", false)
    }



    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "领券中心"
        adapter = CouponTakeAdapter()
        adapter.setOnItemClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        getData()
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newIntent(context: Context, type: String="0",needSelect:Boolean=false): Intent {
            val intent = Intent()
            intent.setClass(context, TakeCouponActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("needSelect", needSelect)
            return intent
        }
    }
    override fun layoutId(): Int {
        return R.layout.activity_take_coupon
    }

    override fun onItemClick(v: View, position: Int) {
        if (needSelect) {
            // The position indexes the adapter's current list.
            val bean = adapter.dataList[position]
            val intent = Intent()
            // The caller receives the coupon id under "id" and its amount under "price" with
            // RESULT_OK; only a caller that used startActivityForResult sees this result.
            intent.putExtra("id", bean.id)
            intent.putExtra("price", bean.amount)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

    //获取数据
    private fun getData(){
        HttpHelper.takeCouponList(object :MyCallback<CouponListBean>(){
            override fun onFail(msg: String) {
                toast(this@TakeCouponActivity,msg)
            }

            override fun onResponse(bean: CouponListBean) {
                // Each response replaces the adapter's list; on failure only a toast appears and
                // the list keeps its current contents.
                adapter.setDataList(bean.data)
            }
        })
    }
}
