/*
 * Shows one intercity order, fetched from the server by the order number passed in the "sn" extra,
 * and offers the actions its status allows. initView stores that number in orderSn and calls
 * getData, which fills the address, time, price, coupon and driver views, keeping the coordinates
 * in view tags. It then hides the action buttons and shows only those that match the status.
 * Clicks go through onClick: modify reads those tags back, while cancel and delete ask for
 * confirmation in a TipDialog, post the order number and on success open MyOrderActivity and
 * finish. Screens started for a result report back through onActivityResult, which may switch
 * orderSn to a new order and then reloads.
 */
package com.callano.lycx.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.google.android.flexbox.FlexboxLayoutManager
import com.callano.lycx.R
import com.callano.lycx.adapter.ItineraryDetailEvaluateLabelAdapter
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.bean.IntercityOrderDetailBean
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.load
import com.callano.lycx.util.setVisibility
import com.callano.lycx.util.toast
import com.callano.lycx.util.Utils
import com.callano.lycx.weight.RewardDialog
import com.callano.lycx.weight.TipDialog

import kotlinx.android.synthetic.main.activity_intercity_detail.*

import org.json.JSONObject

class IntercityDetailActivity : BaseActivity(), View.OnClickListener {

        /**
         * Order number used by every request and every screen this activity opens; it starts
         * empty, is set in initView and can be replaced in onActivityResult.
         */
        private var orderSn = ""

        override fun layoutId(): Int = R.layout.activity_intercity_detail

        override fun initView(savedInstanceState: Bundle?) {
                tvTitle.text = "城际专线"
                // The key "sn" matches the one written by newIntent.
                orderSn = intent.getStringExtra("sn")
                getData()
        }

        /**
         * Views are told apart by identity, and the request codes 1, 2 and 3 let onActivityResult
         * know which screen returned.
         */
        override fun onClick(v: View?) {
                if (v == vModify) {
                        // Passes the current start and end as a JSON string, with coordinates read
                        // from the view tags that getData sets; vModify is only made visible in
                        // getData, after those tags are written.
                        val json = JSONObject()
                        json.put("startName", tvStartAddress.text.toString())
                        json.put("startLat", tvStartAddress.getTag(R.id.lat).toString())
                        json.put("startLng", tvStartAddress.getTag(R.id.lng).toString())
                        json.put("endName", tvEndAddress.text.toString())
                        json.put("endLat", tvEndAddress.getTag(R.id.lat).toString())
                        json.put("endLng", tvEndAddress.getTag(R.id.lng).toString())
                        json.put("orderSn", orderSn)
                        startActivityForResult(CallIntercityCarActivity.newIntent(this, json.toString()), 1)
                }
                else if (v == vCall) {
                        // The number comes from vCall's tag, which getData fills from the driver's
                        // car_mobile only when a driver is present.
                        Utils.callPhone(this, v?.tag.toString())
                }
                else if (v == vCancel) {
                        cancelOrder()
                }
                else if (v == vReward) {
                        RewardDialog.getInstance(orderSn).show(supportFragmentManager, "reward")
                }
                else if (v == vComplaint) {
                        startActivityForResult(ComplaintActivity.newIntent(this, "2", orderSn), 2)
                }
                else if (v == vEvaluate) {
                        startActivityForResult(EvaluateActivity.newIntent(this, "2", orderSn), 3)
                }
                else if (v == vDel) {
                        delOrder()
                }
        }

        /**
         * Each call fetches the whole detail again and rewrites the views; on failure it only
         * shows a toast, so the views keep what they showed before.
         */
        private fun getData() {
                HttpHelper.intercityOrderDetail(orderSn, object : MyCallback<IntercityOrderDetailBean>() {
                        override fun onFail(msg: String) {
                                toast(this@IntercityDetailActivity, msg)
                        }

                        override fun onResponse(bean: IntercityOrderDetailBean) {
                                val data = bean.data
                                tvStartAddress.text = data.f_address
                                tvStartAddress.setTag(R.id.lat, data.f_lat)
                                tvStartAddress.setTag(R.id.lng, data.f_lng)
                                tvEndAddress.text = data.t_address
                                tvEndAddress.setTag(R.id.lat, data.t_lat)
                                tvEndAddress.setTag(R.id.lng, data.t_lng)
                                tvTime.text = data.set_out_time
                                // Type 2 shows its text alone; any other type adds the passenger
                                // count, e.g. by_car_num 3 gives the type text followed by "·3人".
                                if (data.type == 2) {
                                        tvPeople.text = data.type_text
                                }
                                else {
                                        tvPeople.text = "${data.type_text}·${data.by_car_num}人"
                                }
                                tvPaymentMethod.text = data.pay_type_text
                                // Coupon rows appear only when coupon_id is positive, e.g.
                                // limit_amount 50 and coupon_amount 5 show "满50减" and "-5元".
                                if (data.coupon_id > 0) {
                                        tvCoupon.text = "满${data.limit_amount}减"
                                        tvPriceCoupon.text = "-${data.coupon_amount}元"
                                        couponText.visibility = View.VISIBLE
                                        tvPriceCoupon.visibility = View.VISIBLE
                                }
                                tvOtherPeople.text = data.rider_name
                                tvRoute.text = data.rider_title

                                //司机
                                if (data.driver != null) {
                                        // All driver fields, including the phone number on vCall's
                                        // tag, are filled only inside this null check.
                                        layoutDriverInfo.visibility = View.VISIBLE
                                        avatar.load(data.driver.head_image)
                                        tvName.text = data.driver.name_txt
                                        tvNum.text = data.driver.license_plate
                                        tvScore.text = data.driver.review_num
                                        tvCar.text = "${data.driver.brand}·${data.driver.color}"
                                        vCall.tag = data.driver.car_mobile
                                }

                                tvPriceTotal.text = "${data.amount}元"
                                tvPriceReal.text = data.pay_amount
                                // Every action button is hidden first so that a reload after a
                                // status change shows only the buttons that fit the new status.
                                vModify.visibility = View.GONE
                                vCall.visibility = View.GONE
                                vCancel.visibility = View.GONE
                                vReward.visibility = View.GONE
                                vEvaluate.visibility = View.GONE
                                vComplaint.visibility = View.GONE
                                // show the actions allowed for the order status
                                when(data.status) {
                                        // Status 2 allows modify and cancel, 3 and 4 allow call
                                        // and cancel, 5 and 6 allow a reward, and 7 depends on
                                        // whether a review exists; any other value leaves all six
                                        // buttons hidden.
                                        2 -> {
                                                vModify.visibility = View.VISIBLE
                                                vCancel.visibility = View.VISIBLE
                                        }
                                        3, 4 -> {
                                                vCall.visibility = View.VISIBLE
                                                vCancel.visibility = View.VISIBLE
                                        }
                                        5, 6 -> {
                                                vReward.visibility = View.VISIBLE
                                        }
                                        7 -> {
                                                // A positive review_status shows the saved review
                                                // with delete; otherwise evaluate is offered, and
                                                // complaint only when complaint_status is 0.
                                                if (data.review_status > 0) {
                                                        layoutEvaluate.visibility = View.VISIBLE
                                                        vDel.visibility = View.VISIBLE
                                                        ratting.setRating(data.review.levels.toFloat())
                                                        if (data.review.content.isNotEmpty()) {
                                                                tvEvaluate.visibility = View.VISIBLE
                                                                tvEvaluate.text = data.review.content
                                                        }
                                                        // The flexbox manager wraps the review labels onto
                                                        // as many rows as they need.
                                                        recyclerViewEvaluate.layoutManager = FlexboxLayoutManager(this@IntercityDetailActivity)
                                                        recyclerViewEvaluate.adapter = ItineraryDetailEvaluateLabelAdapter().apply {
                                                                setDataList(data.review.label)
                                                        }
                                                }
                                                else {
                                                        vComplaint.setVisibility(data.complaint_status == 0)
                                                        vEvaluate.visibility = View.VISIBLE
                                                }
                                        }
                                }
                        }
                })
        }

        //取消订单
        private fun cancelOrder() {
                val dialog = TipDialog.getInstance("是否要取消订单?")
                // The cancel request is sent only from onOk; onCancel does nothing, so declining
                // leaves the order untouched.
                dialog.setListener(supportFragmentManager, "cancel", object : TipDialog.Callback {
                        override fun onOk() {
                                val map = mutableMapOf<String, String>()
                                // The server takes the order number under the key "picked_sn".
                                map["picked_sn"] = orderSn
                                HttpHelper.myOrderCancel(map, object : StringCallback() {
                                        override fun onFail(code: Int, msg: String) {
                                                toast(this@IntercityDetailActivity, msg)
                                        }

                                        override fun onResponse(json: JSONObject, msg: String) {
                                                toast(this@IntercityDetailActivity, msg)
                                                // After a successful cancel the list screen opens
                                                // with argument 1 and this screen closes.
                                                startActivity(MyOrderActivity.newIntent(this@IntercityDetailActivity, 1))
                                                finish()
                                        }
                                })
                                // The dialog is dismissed as soon as the request starts, without
                                // waiting for its response.
                                dialog.dismiss()
                        }

                        override fun onCancel() {

                        }
                })
        }

        private fun delOrder() {
                val dialog = TipDialog.getInstance("是否要删除订单?")
                dialog.setListener(supportFragmentManager, "cancel", object : TipDialog.Callback {
                        override fun onOk() {
                                val map = mutableMapOf<String, String>()
                                map["picked_sn"] = orderSn
                                // Delete goes to an explicit endpoint path with the same
                                // "picked_sn" body as cancel, and success is handled the same way.
                                HttpHelper.delOrder("/api/cjorder/delCjorder", map, object : StringCallback() {
                                        override fun onFail(code: Int, msg: String) {
                                                toast(this@IntercityDetailActivity, msg)
                                        }

                                        override fun onResponse(json: JSONObject, msg: String) {
                                                toast(this@IntercityDetailActivity, msg)
                                                startActivity(MyOrderActivity.newIntent(this@IntercityDetailActivity, 1))
                                                finish()
                                        }
                                })
                                dialog.dismiss()
                        }

                        override fun onCancel() {

                        }
                })
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                super.onActivityResult(requestCode, resultCode, data)
                // Only RESULT_OK triggers anything. For code 1 the new order number must come back
                // in "sn", e.g. a modify that returns a new sn reloads that order, while a missing
                // intent or extra returns without reloading; codes 2 and 3 simply reload the same
                // order.
                if (resultCode == Activity.RESULT_OK) {
                        if (requestCode == 1) {
                                data ?: return
                                orderSn = data.getStringExtra("sn") ?: return
                        }
                        getData()
                }
        }


        companion object {
                /**
                 * Builds the explicit intent that carries the order number under "sn", which
                 * initView reads.
                 */
                fun newIntent(context: Context, sn: String): Intent {
                        val intent = Intent()
                        intent.setClass(context, IntercityDetailActivity::class.java)
                        intent.putExtra("sn", sn)
                        return intent
                }
        }


}
