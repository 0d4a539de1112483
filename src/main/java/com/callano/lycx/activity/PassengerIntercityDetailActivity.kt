/*
 * Shows one intercity ride built from a JSON string in the launching intent, and lets the
 * passenger join it. newIntent packs a type code and the JSON. initView reads the type before
 * getData fills the views, because the type picks which price is shown. Joining shows a toast and
 * closes the screen a second later.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.bean.IntercityBean
import com.callano.lycx.util.load
import com.callano.lycx.util.toast
import kotlinx.android.synthetic.main.activity_passenger_intercity_itinerary_detail.*

class PassengerIntercityDetailActivity : BaseActivity(), View.OnClickListener {

    companion object {
        fun newIntent(context: Context, type: String, json: String): Intent {
            val intent = Intent()
            intent.setClass(context, PassengerIntercityDetailActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("json", json)
            return intent
        }
    }

    // "0" shows share_price, "1" shows takeall_price and "2" shows bring_price. Any other value
    // leaves the price view unchanged.
    private var type = ""
    private var page = 1

    override fun initView(savedInstanceState: Bundle?) {
        this.tvTitle.text = "城际专线"
        // The !! throws if the intent lacks a "type" extra, so this screen should be opened
        // through newIntent.
        type = intent.getStringExtra("type")!!
        getData()
        join.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            join -> {
                // Because finish is posted 1000 ms later, the toast appears while the screen is
                // still open.
                join.postDelayed({ finish()}, 1000)
                toast(this, "成功加入")
            }
        }
    }

    private fun getData() {
        val json = intent.getStringExtra("json")!!
        // The JSON is parsed into a single IntercityBean.DataBean; a missing "json" extra throws
        // at the !! above.
        val data = Gson().fromJson<IntercityBean.DataBean>(json, object : TypeToken<IntercityBean.DataBean>() {}.type)
        avatar.load(data.head_image)
        name.text = String.format("%s师傅", data.first_name)
        date.text = data.start_time
        origin.text = data.from
        destination.text = data.to
        val partners = if (data.take_num > 0) data.take_num.toString() + "位" else "暂无"
        // For take_num 2 and nums 4 this reads "2位拼友丨可乘2人"; for take_num 0 it reads "暂无拼友丨可乘4人".
        status.text = String.format("%s拼友丨可乘%s人", partners, data.nums - data.take_num)
        when(type){
            "0" -> price.text = String.format("总价%s元", data.share_price)
            "1" -> price.text = String.format("总价%s元", data.takeall_price)
            "2" -> price.text = String.format("总价%s元", data.bring_price)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_passenger_intercity_itinerary_detail
    }
}
