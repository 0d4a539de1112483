/*
 * Daily sign-in screen that loads the user's sign state and draws it as a calendar grid for the
 * current month. initView calls getData, which fills the counters and builds one cell per day,
 * padded at the front so the 1st lands under its weekday. Tapping vSign calls sign, and a
 * successful sign calls getData again so the counts and grid refresh.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.callano.lycx.R
import com.callano.lycx.adapter.SignDayAdapter
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.bean.SignDayBean
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.toast
import kotlinx.android.synthetic.main.activity_sign.*
import org.json.JSONObject
import java.util.Calendar

class SignActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, SignActivity::class.java)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_sign
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "签到有礼"

        vSign.setOnClickListener { sign() }

        getData()
    }

    private fun getData() {
        HttpHelper.dailySign(object : MyCallback<SignDayBean>() {
            override fun onFail(msg: String) {
                toast(this@SignActivity, msg)
            }

            override fun onResponse(bean: SignDayBean) {
                // When issign is "1" the button is only dimmed to 40% opacity, and its click
                // listener stays attached.
                if (bean.data.issign == "1") {
                    vSign.alpha = 0.4f
                }

                tvSignDays.text = bean.data.total_day
                tvContinuousSignDays.text = bean.data.add_days

                val calendar = Calendar.getInstance()
                val year = calendar[Calendar.YEAR]
                // Calendar.MONTH is zero-based, so January reads 0 and needs the +1 for display.
                val month = calendar[Calendar.MONTH] + 1
                tvYearMonth.text = String.format("%s年%s月", year, month)

                // There is one cell per day of the current month, 30 for a 30-day month. A day is
                // marked signed when its number as a string, such as "5", appears in day_list.
                val sum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                for (i in 0 until sum) {
                    val dayBean = SignDayBean.DataBean.DayBean()
                    dayBean.isSign = bean.data.day_list.contains((i + 1).toString())
                    dayBean.day = "${i + 1}"
                    bean.data.dayList.add(dayBean)
                }
                // Pad the grid with empty cells up to the weekday of the 1st
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                // DAY_OF_WEEK is 1 for Sunday, so Sunday is the first grid column. If the 1st is a
                // Wednesday (4), three "0" cells are inserted at index 0.
                val dayOfWeek = calendar[Calendar.DAY_OF_WEEK] - 1
                for (i in 0 until dayOfWeek) {
                    val dayBean = SignDayBean.DataBean.DayBean()
                    dayBean.isSign = false
                    dayBean.day = "0"
                    bean.data.dayList.add(0, dayBean)
                }

                // Each load builds a new adapter and a new 7-column layout manager, so a reload
                // replaces the whole grid.
                val adapter = SignDayAdapter()
                adapter.dataList = bean.data.dayList
                recyclerView.layoutManager = GridLayoutManager(this@SignActivity, 7)
                recyclerView.isNestedScrollingEnabled = false
                recyclerView.adapter = adapter
            }
        })
    }

    private fun sign() {
        HttpHelper.sign(object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                toast(this@SignActivity, msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                toast(this@SignActivity, msg)
                getData()
            }
        })
    }
}
