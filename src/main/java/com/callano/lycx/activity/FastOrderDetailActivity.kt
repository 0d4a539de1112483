/*
 * Shows one fast-ride order, loaded by the id passed in the launching intent, and lets the user
 * pay, evaluate, complain, delete the order or place a call. getData fetches the order detail,
 * fills the views and decides which action buttons to show. It runs when the view is set up, after
 * a WeChat pay result arrives with code 0, after a pay response on the non-WeChat branch, and
 * whenever a started activity returns. pay hands WeChat parameters to Utils.wxPay, and the outcome
 * comes back later as a sticky WXPayEvent over EventBus.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callano.lycx.R
import com.callano.lycx.adapter.ItineraryDetailEvaluateLabelAdapter
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.bean.FastOrderDetailBean
import com.callano.lycx.bean.WechatDataBean
import com.callano.lycx.event.WXPayEvent
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.Utils
import com.callano.lycx.util.load
import com.callano.lycx.util.setVisibility
import com.callano.lycx.util.toast
import com.callano.lycx.weight.TipDialog

import kotlinx.android.synthetic.main.activity_fast_order_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class FastOrderDetailActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Puts the order id under the "id" extra, which is the key orderId reads back.
         */
        fun newIntent(context: Context, id: String): Intent {
            val intent = Intent()
            intent.setClass(context, FastOrderDetailActivity::class.java)
            intent.putExtra("id", id)
            return intent
        }
    }

    /**
     * Sent as pay_type; in pay, "1" selects the WeChat branch, and this class never reassigns it.
     */
    private var payType = "1"

    override fun layoutId(): Int {
        return R.layout.activity_fast_order_detail
    }

    private val orderId: String by lazy {
        // The activity must be started with the "id" extra, as newIntent does; if the extra is
        // missing, the non-null assertion throws on first access.
        intent.getStringExtra("id")!!
    }

    override fun initView(savedInstanceState: Bundle?) {

        tvTitle.text = "快车"

        getData()
    }

    override fun onClick(v: View?) {
        when (v) {

            vCallPolice -> {
                TipDialog.getInstance("确定拨打电话：110？").apply {
                    setListener(supportFragmentManager, "call", object : TipDialog.Callback {
                        override fun onOk() {
                            // Dials the number shown in the dialog, then closes the dialog.
                            Utils.callPhone(this@FastOrderDetailActivity, "110")
                            dismiss()
                        }

                        override fun onCancel() {
                        }

                    })
                }
            }

            vCallService -> {
                TipDialog.getInstance("确定拨打客服电话：13000000000吗？").apply {
                    setListener(supportFragmentManager, "call", object : TipDialog.Callback {
                        override fun onOk() {
                            Utils.callPhone(this@FastOrderDetailActivity, "13000000000")
                            dismiss()
                        }

                        override fun onCancel() {
                        }

                    })
                }
            }

            vHome -> {
                startActivity<MainActivity>()
            }

            vPay -> {
                pay()
            }

            vComplaint -> {
                // The request codes 2 and 3 are not inspected; onActivityResult reloads the order
                // for any returning activity.
                startActivityForResult(ComplaintActivity.newIntent(this, "1", orderId), 2)
            }

            vEvaluate -> {
                startActivityForResult(EvaluateActivity.newIntent(this, "1", orderId), 3)
            }

            vDel -> {
                delOrder()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume can run several times in one lifetime, so registering is guarded to avoid
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sticky, so a pay result posted while the activity was not registered is still delivered once
     * it registers in onResume.
     */
    @Subscribe(sticky = true)
    fun onPayCallback(event: WXPayEvent) { // 支付状态回调
        // Removing the sticky event means it is handled only once and is not delivered again on a
        // later registration.
        EventBus.getDefault().removeStickyEvent(event) // 移除粘性事件
        val msg: String = when (event.code) {
            0 -> {
                // Only a successful payment reloads the order, so the pay button can give way to
                // the post-payment actions.
                getData()
                "支付成功"
            }
            -2 -> {
                "取消支付"
            }
            -1 -> {
                "支付失败"
            }
            else -> {
                "失败 code = ${event.code}"
            }
        }
        toast(msg)
    }


    private fun getData() {
        val map = mutableMapOf<String, String>()
        map["order_id"] = orderId
        // On failure only the message is toasted, and the views keep whatever they showed before.
        HttpHelper.getFastOrderDetail(map, object : MyCallback<FastOrderDetailBean>() {
            override fun onFail(msg: String) {
                this@FastOrderDetailActivity.toast(msg)
            }

            override fun onResponse(bean: FastOrderDetailBean) {

                val data = bean.data

                tvFromAddress.text = data.f_name
                tvToAddress.text = data.t_name
                tvDate.text = data.create_time

                // The driver block is filled only when the order has a driver; otherwise
                // layoutDriverInfo keeps its layout-defined visibility.
                data.driver?.let {

                    layoutDriverInfo.visibility = View.VISIBLE

                    this@FastOrderDetailActivity.avatar.load(it.head_image)
                    tvName.text = it.name
                    tvNum.text = it.car_number
                    tvScore.text = it.review_num
                    tvCar.text = String.format("%s·%s", it.car_brand, it.car_color)
                }

                tvPriceTotal.text = String.format("%s元", data.amount)
                tvPriceReal.text = data.amount

                // Every action view is hidden first, so each reload starts from the same state
                // before the status checks reveal some of them again.
                layoutRouteInfo.visibility = View.GONE
                vPay.visibility = View.GONE
                vEvaluate.visibility = View.GONE
                vComplaint.visibility = View.GONE

                // Status 5 shows only the pay button. Any other status falls through to the review
                // logic, and the delete button appears only after a review exists.
                if (data.status == 5) {
                    vPay.visibility = View.VISIBLE
                } else {
                    vEvaluate.visibility = View.GONE
                    vComplaint.visibility = View.GONE

                    // When a review exists, it is shown read-only with its rating, text and
                    // labels, and the delete button appears. Otherwise, evaluating is offered, and
                    // complaining is offered only while complaint_status is 0.
                    if (data.review_status > 0) {
                        layoutEvaluate.visibility = View.VISIBLE
                        vDel.visibility = View.VISIBLE

                        val review = data.review
                        ratting.rating = review.level
                        // An empty review text leaves tvEvaluate in its layout-defined visibility.
                        if (review.content.isNotEmpty()) {
                            tvEvaluate.visibility = View.VISIBLE
                            tvEvaluate.text = review.content
                        }
                        recyclerViewEvaluate.run {

                            // The flexbox layout wraps the review labels onto as many rows as they
                            // need.
                            layoutManager = FlexboxLayoutManager(this@FastOrderDetailActivity)
                            adapter = ItineraryDetailEvaluateLabelAdapter().apply {
                                setDataList(review.label)
                            }
                        }

                    } else {
                        vComplaint.setVisibility(data.complaint_status == 0)

                        vEvaluate.visibility = View.VISIBLE
                    }
                }

            }
        })
    }

    private fun pay() { // 付款
        val map = mutableMapOf<String, String>()
        map["order_id"] = orderId
        map["pay_type"] = payType
        // No coupon is applied: both the id and the amount are sent as "0".
        map["coupon_id"] = "0"
        map["coupon_amount"] = "0"
        HttpHelper.payFastOrder(map, object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                this@FastOrderDetailActivity.toast(msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                if (payType == "1") {
                    val type = object : TypeToken<WechatDataBean>() {}.type
                    // The whole response JSON is parsed as the WeChat payment parameters. The
                    // result arrives later in onPayCallback, not in this callback.
                    val bean = Gson().fromJson<WechatDataBean>(json.toString(), type)
                    Utils.wxPay(this@FastOrderDetailActivity, bean)
                } else {
                    this@FastOrderDetailActivity.toast(msg)
                    // On this branch the server settles the payment directly, so the order is
                    // reloaded at once.
                    getData()
                }

            }
        })
    }

    private fun delOrder() { // 删除订单
        TipDialog.getInstance("是否要删除订单?").apply {
            setListener(supportFragmentManager, "cancel", object : TipDialog.Callback {
                override fun onOk() {
                    val map = mutableMapOf<String, String>()
                    map["order_id"] = orderId
                    // After a successful delete, this activity opens the order list with argument
                    // 0 and then finishes, because the order it shows no longer exists.
                    HttpHelper.delOrder("/api/order/delOrder", map, object : StringCallback() {
                        override fun onFail(code: Int, msg: String) {
                            this@FastOrderDetailActivity.toast(msg)
                        }

                        override fun onResponse(json: JSONObject, msg: String) {
                            this@FastOrderDetailActivity.toast(msg)
                            this@FastOrderDetailActivity.startActivity(
                                MyOrderActivity.newIntent(
                                    this@FastOrderDetailActivity,
                                    0
                                )
                            )
                            this@FastOrderDetailActivity.finish()
                        }

                    })
                    // The dialog closes as soon as the request is sent, without waiting for the
                    // response.
                    dismiss()
                }

                override fun onCancel() {

                }
            })
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Reloads for every request code and result code, including a cancelled return, so the
        // buttons reflect any evaluation or complaint made meanwhile.
        getData()
    }
}
