/*
 * Tops up the user's balance through WeChat Pay. The balance is first shown from the cached
 * `UserInfo`, then refreshed from the server on every resume and written back to the cache. The
 * recharge button sends the typed amount, converts the response into a `WechatDataBean` and hands
 * it to `Utils.wxPay`. The payment outcome arrives later as a sticky `WXPayEvent` over EventBus.
 * The activity registers for it in `onResume` and unregisters in `onDestroy`.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.bean.UserDataBean
import com.callano.lycx.bean.WechatDataBean
import com.callano.lycx.event.WXPayEvent
import com.callano.lycx.model.UserInfo
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.Utils
import com.callano.lycx.util.toast
import kotlinx.android.synthetic.main.activity_recharge.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class RechargeActivity : BaseActivity() {
    private var bankId = ""
    private var bankName = ""

    companion object {
        fun newIntent(context: Context): Intent {
            val intent = Intent()
            intent.setClass(context, RechargeActivity::class.java)
            return intent
        }
    }

    override fun layoutId(): Int = R.layout.activity_recharge

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "充值"
        tvBalance.text = String.format("￥ %s", UserInfo.instance.money)
        vRecharge.setOnClickListener {
            postData()
        }
    }

    override fun onResume() {
        super.onResume()
        getData()
        // `onResume` runs again whenever the screen comes back to the front, and EventBus throws
        // if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Sticky delivery hands over an event posted while this activity was not registered, as soon
     * as it registers; removing the event stops it being delivered again on the next resume.
     */
    @Subscribe(sticky = true)
    fun onPayCallback(event: WXPayEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        val msg: String
        // Maps the pay result code: 0 is success, -1 failure, -2 cancelled, and any other value is
        // shown with its number.
        msg = when (event.code) {
            -1 -> "支付失败"
            0 -> {
                // Closing is delayed by 1000 ms, and the success toast is shown first.
                vRecharge.postDelayed(Runnable {
                    finish()
                }, 1000)
                "支付成功"
            }
            -2 -> "取消支付"
            else -> "失败 code = ${event.code}"
        }
        toast(this, msg)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun getData() {
        HttpHelper.getUserData(object : MyCallback<UserDataBean>() {
            override fun onFail(msg: String) {
                toast(this@RechargeActivity, msg)
            }

            override fun onResponse(bean: UserDataBean) {
                val data = bean.data
                // Keeps the shared cache in step, so other screens reading `UserInfo.money` see
                // the refreshed balance.
                UserInfo.instance.money = data.balance
                tvBalance.text = String.format("¥ %s", data.balance)
            }
        })
    }

    private fun postData() {
        val money = etMoney.text.toString()
        // Only an empty amount is refused here; any other text is sent exactly as typed.
        if (money.isEmpty()) {
            toast(this, "请填写金额")
            return
        }
        HttpHelper.recharge(money, object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                toast(this@RechargeActivity, msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                // The callback supplies a parsed `JSONObject`, so it is turned back into text for
                // Gson to map onto `WechatDataBean`.
                val json = json.toString()
                val bean = Gson().fromJson<WechatDataBean>(json, object : TypeToken<WechatDataBean>() {}.type)
                Utils.wxPay(context, bean)

            }
        })
    }
}
