/*
 * Lets the user pick or edit a reward amount for the item named by the "sn" argument, then pays
 * it. An amount is fetched from the server when the dialog opens and on each change tap. The
 * reward request's reply is parsed into a payment bean and handed to Utils.wxPay. The payment
 * result comes back as a sticky WXPayEvent through EventBus, which the dialog joins in onResume
 * and leaves in onDestroy. That event toasts the outcome and closes the dialog on success.
 */
package com.callano.lycx.weight

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callano.lycx.R
import com.callano.lycx.bean.WechatDataBean
import com.callano.lycx.event.WXPayEvent
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.toast
import com.callano.lycx.util.Utils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class RewardDialog : BaseDialog() {
    var callback: Callback? = null

    interface Callback {
        fun onCancel()
        fun onOk()
    }

    /**
     * The callback is stored before showing, so it is already in place once the dialog is on
     * screen.
     */
    fun setListener(fm: FragmentManager, tag: String, callback: Callback) {
        this.callback = callback
        show(fm, tag)
    }

    override fun getScale(): Double {
        return 0.8
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_reward, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an "sn" argument no listener is wired and no amount is fetched, so every button
        // stays inert. getInstance always supplies one.
        val sn = arguments?.getString("sn") ?: return

        requireView().findViewById<TextView>(R.id.vChangeMoney).setOnClickListener {
            getMoney()
        }
        requireView().findViewById<TextView>(R.id.vReward).setOnClickListener {
            commit(sn)
        }
        requireView().findViewById<ImageView>(R.id.vClose).setOnClickListener {
            dismiss()
        }
        getMoney()
    }

    private fun getMoney() {
        HttpHelper
            .randomAmount(object : StringCallback() {
                override fun onFail(code: Int, msg: String) {
                    toast(this@RewardDialog, msg)
                }

                override fun onResponse(json: JSONObject, msg: String) {
                    // optString yields an empty string when "data" is absent, so the field is
                    // cleared rather than failing. A dialog closed before the answer has no view.
                    view?.findViewById<EditText>(R.id.etMoney)?.setText(json.optString("data"))
                }
            })
    }

    fun commit(sn: String) {
        val map = mutableMapOf<String, String>()
        map["picked_sn"] = sn
        // The amount is sent exactly as the field holds it, whether the server filled it or the
        // user edited it.
        map["amount"] = requireView().findViewById<EditText>(R.id.etMoney).text.toString()
        // Taken at the tap, so the payment starts even if the dialog is closed, or its screen
        // recreated, before the answer.
        val context = requireContext()
        HttpHelper.reward(map, object : StringCallback(){
            override fun onFail(code: Int, msg: String) {
                toast(this@RewardDialog, msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                val data = json.toString()
                val gson = Gson()
                // The whole reply object, not a nested field, is mapped onto WechatDataBean.
                val type = object: TypeToken<WechatDataBean>(){}.type
                val bean = gson.fromJson<WechatDataBean>(data, type)
                Utils.wxPay(context, bean)
                dismiss()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the foreground, so this check stops the dialog from
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    @Subscribe(sticky = true)
    fun onPayCallback(event: WXPayEvent) {
        // Removing the sticky copy stops the same result from being delivered again to a later
        // subscriber.
        EventBus.getDefault().removeStickyEvent(event)
        val msg = when(event.code) {
            0 -> {
                //成功
                requireView().findViewById<TextView>(R.id.vReward).postDelayed({
                    dismiss()
                }, 1500)
                "打赏成功"
            }
            -2 -> {
                //取消
                "取消支付"
            }
            -1 -> {
                //失败
                "支付失败"
            }
            else -> {
                "失败 code = " + event.code
            }
        }
        toast(this, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Because it unregisters only here, results that arrive while the dialog is paused are
        // still handled.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        @JvmStatic
        fun getInstance(sn: String): RewardDialog {
            val fragment = RewardDialog()
            val bundle = Bundle()
            bundle.putString("sn", sn)
            fragment.arguments = bundle
            return fragment
        }
    }
}
