/*
 * Runs the intercity booking screen. It takes start and end points from a JSON extra, fetches
 * matching routes and departure slots, and lets the rider pick car type, seats, time, payment,
 * coupon and another passenger through dialogs before posting the order. A successful route fetch
 * sets the prices and calls calculate(), then the coupon fetch, which sends the displayed total as
 * its amount. Most choices sit in string fields that calculate() and postData() read. A sticky
 * EventBus event carries the WeChat payment result back to the screen.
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
import com.callano.lycx.adapter.RouteAdapter
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.bean.CouponListBean
import com.callano.lycx.bean.RouteBean
import com.callano.lycx.bean.TimeBean
import com.callano.lycx.bean.WechatDataBean
import com.callano.lycx.event.WXPayEvent
import com.callano.lycx.listener.OnItemClickListener
import com.callano.lycx.model.UserInfo
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.TimeFormatUtil
import com.callano.lycx.util.Utils
import com.callano.lycx.util.toast
import com.callano.lycx.weight.ChooseCouponDialog
import com.callano.lycx.weight.ChooseOtherPeopleDialog
import com.callano.lycx.weight.ChoosePaymentDialog
import com.callano.lycx.weight.ChooseUseCarTimeDialog
import com.callano.lycx.weight.ChooseUseCarTypeDialog
import com.callano.lycx.weight.LoadingDialog
import com.callano.lycx.weight.SpaceItemDecoration
import java.math.BigDecimal
import java.util.Calendar
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_call_intercity_car.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * The activity is the click listener for every tappable view itself, so onClick picks the action
 * by comparing the clicked view with each field.
 */
class CallIntercityCarActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds the fetched routes. The item marked isSelected supplies the route id and both prices.
     */
    private lateinit var routeAdapter: RouteAdapter
    /**
     * Set only by a successful getTime; the time dialog does not open while it is null.
     */
    private var timeBean: TimeBean? = null
    /**
     * Set only by a successful getCoupon; the coupon dialog does not open while it is null.
     */
    private var couponBean: CouponListBean? = null

    /**
     * Becomes true once the old order has been cancelled, so a later tap after a failed post skips
     * the cancel request and posts again.
     */
    private var isCancel = false
    //起点
    private var startName = ""
    private var startAddress = ""
    private var startDistrict = ""
    private var startCity = ""
    private var startLat = ""
    private var startLng = ""
    //终点
    private var endName = ""
    private var endAddress = ""
    private var endDistrict = ""
    private var endCity = ""
    private var endLat = ""
    private var endLng = ""

    /**
     * Empty means no coupon, and coupon_id is then left out of the order.
     */
    private var couponId = ""
    private var couponPrice = "0"
    /**
     * The minimum trip total the current coupon needs. calculate() drops the coupon when the total
     * falls below it.
     */
    private var couponLimitPrice = "0"
    private var riderName = ""
    private var riderMobile = ""
    /**
     * "1" when the caller rides; "0" once another passenger's name has been chosen.
     */
    private var mySelf = "1"
    /**
     * The day picked in the time dialog: "1" is tomorrow and any other value is today. It is
     * passed back to the dialog as its starting day.
     */
    private var dayType = "0"
    private var startTime = ""
    private var setoutDate = ""
    private var setoutTime = ""   //行程时间
    private var routeId = ""      //线路id
    private var mType = "1"       //用车类型1拼车，其余包车
    private var takeNum = "1"     //乘客人数
    private var payType = "1"     //支付方式
    private var carpoolPrice = "0"      //拼车费用
    private var charterCarPrice = "0"   //包车费用
    /**
     * When non-empty, booking first cancels this order, and the new order number is handed back as
     * the activity result instead of opening new screens.
     */
    private var orderSn = ""            //重拨订单号

    override fun layoutId(): Int {
        return R.layout.activity_call_intercity_car
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "城际专线"
        tvStartAddress.setOnClickListener(this)
        tvEndAddress.setOnClickListener(this)
        tvTime.setOnClickListener(this)
        tvPeople.setOnClickListener(this)
        tvPaymentMethod.setOnClickListener(this)
        tvCoupon.setOnClickListener(this)
        tvOtherPeople.setOnClickListener(this)
        vCallCar.setOnClickListener(this)

        // Every field below comes from the extra built by newIntent. optString gives an empty
        // string for any missing key.
        val jsonObject = JSONObject(intent.getStringExtra("json"))
        startCity = jsonObject.optString("startCity")
        startName = jsonObject.optString("startName")
        startAddress = jsonObject.optString("startAddress")
        startDistrict = jsonObject.optString("startDistrict")
        startLat = jsonObject.optString("startLat")
        startLng = jsonObject.optString("startLng")
        endCity = jsonObject.optString("endCity")
        endName = jsonObject.optString("endName")
        endAddress = jsonObject.optString("endAddress")
        endDistrict = jsonObject.optString("endDistrict")
        endLat = jsonObject.optString("endLat")
        endLng = jsonObject.optString("endLng")
        // An empty orderSn means a fresh booking, so the call button posts directly.
        orderSn = jsonObject.optString("orderSn")

        tvStartAddress.text = startName
        tvEndAddress.text = endName

        routeAdapter = RouteAdapter()
        routeAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                // Clears the previous pick first so that only one route stays selected. It then
                // takes the id and both prices from the tapped route and reprices.
                routeAdapter.dataList.firstOrNull { it.isSelected }?.isSelected = false
                val data = routeAdapter.dataList[position]
                data.isSelected = true
                routeId = data.id
                carpoolPrice = data.share_price
                charterCarPrice = data.takeall_price
                calculate()
                routeAdapter.notifyDataSetChanged()
            }
        })
        recyclerView.addItemDecoration(SpaceItemDecoration(0, 0, 5, 0))
        // FlexboxLayoutManager lays the route items out in wrapping rows.
        recyclerView.layoutManager = FlexboxLayoutManager(this)
        recyclerView.adapter = routeAdapter

        // Both requests run at once. Pricing waits for the routes, and the time label waits for
        // the slots.
        getRoute()
        getTime()
    }

    private fun calculate() {
        // "0" is both the starting value and what a failed route fetch sets, so nothing is priced
        // until a route has loaded.
        if (carpoolPrice == "0") return
        // BigDecimal keeps the price arithmetic exact. Example: share_price "30" with takeNum "2"
        // gives 60. A charter is the whole car's price, whatever seat count was picked before.
        val totalPrice =
            if (mType == "1") {
                BigDecimal(carpoolPrice).multiply(BigDecimal(takeNum))
            } else {
                BigDecimal(charterCarPrice)
            }
        // A coupon whose limit is above the new total is dropped. Example: a total of 40 with a
        // limit of 50 clears the coupon and shows 40, while a total of 60 keeps a coupon of 10 and
        // shows 50.
        if (totalPrice.toDouble() < couponLimitPrice.toDouble()) {
            couponId = ""
            couponPrice = "0"
            tvCoupon.text = ""
        }
        val priceCoupon = BigDecimal(couponPrice)
        // The amount is shown as a Double, so a coupon price of "10" appears as "10.0".
        val couponAmount = priceCoupon.toDouble()
        if (couponAmount > 0) {
            coupon.visibility = View.VISIBLE
            tvPriceCoupon.visibility = View.VISIBLE
            used.visibility = View.VISIBLE
            tvPriceCoupon.text = "$couponAmount"
        } else {
            coupon.visibility = View.GONE
            tvPriceCoupon.visibility = View.GONE
            used.visibility = View.GONE
        }
        // The total shown here is the amount that getCoupon later sends to the server.
        val priceTotal = totalPrice.subtract(priceCoupon)
        tvPriceTotal.text = priceTotal.toString()
    }

    override fun onClick(v: View) {
        when (v) {
            tvStartAddress -> {
                // Request codes 1 and 2 tell onActivityResult whether the picked place becomes the
                // start or the end.
                startActivityForResult(MapAddressActivity.newIntent(this), 1)
            }
            tvEndAddress -> {
                startActivityForResult(MapAddressActivity.newIntent(this), 2)
            }
            tvOtherPeople -> {
                val otherPeopleDialog = ChooseOtherPeopleDialog.getInstance(riderName)
                otherPeopleDialog.setCallback(object : ChooseOtherPeopleDialog.Callback {
                    override fun onChoose(name: String, phone: String) {
                        // An empty name from the dialog means the caller rides, and postData then
                        // sends no rider fields.
                        mySelf = if (name.isEmpty()) "1" else "0"
                        riderName = name
                        riderMobile = phone
                        tvOtherPeople.text = name
                    }
                })
                otherPeopleDialog.show(supportFragmentManager, "other")
            }
            tvCoupon -> {
                // Does nothing until getCoupon has returned a list. The list goes to the dialog as
                // JSON together with the current coupon id, so the dialog can mark that coupon.
                couponBean?.let {
                    val data = Gson().toJson(it.data)
                    val chooseCouponDialog = ChooseCouponDialog.getInstance(data, couponId)
                    chooseCouponDialog.setCallback(object : ChooseCouponDialog.Callback {
                        override fun onChoose(id: String, price: String, limitPrice: String) {
                            couponId = id
                            couponPrice = price
                            couponLimitPrice = limitPrice
                            // An empty id means the coupon was removed, so the label is cleared.
                            // calculate() then reprices with the new price and limit.
                            if (id.isEmpty()) {
                                tvCoupon.text = ""
                            } else {
                                tvCoupon.text = "-$price"
                            }
                            calculate()
                        }
                    })
                    chooseCouponDialog.show(supportFragmentManager, "coupon")
                }
            }
            tvPaymentMethod -> {
                val choosePaymentDialog = ChoosePaymentDialog.getInstance()
                choosePaymentDialog.setCallback(object : ChoosePaymentDialog.PaymentCallback {
                    override fun onPaymentChoose(p: String, text: String) {
                        // payType chooses the branch in postData's success handler, where "1"
                        // starts WeChat payment.
                        payType = p
                        tvPaymentMethod.text = text
                    }
                })
                choosePaymentDialog.show(supportFragmentManager, "payment")
            }
            tvPeople -> {
                val chooseUseCarTypeDialog = ChooseUseCarTypeDialog.getInstance(mType, takeNum)
                chooseUseCarTypeDialog.setCallback(object : ChooseUseCarTypeDialog.Callback {
                    override fun onChoose(type: String, num: String) {
                        mType = type
                        // For a charter only mType changes. takeNum keeps the last carpool count
                        // and is still sent as take_num.
                        if (type == "1") {
                            tvPeople.text = String.format("拼车·%s人", num)
                            takeNum = num
                        } else {
                            tvPeople.text = "包车"
                        }
                        calculate()
                    }
                })
                chooseUseCarTypeDialog.show(supportFragmentManager, "carType")
            }
            tvTime -> {
                // Opens only after getTime has succeeded. The slot lists go to the dialog as JSON
                // with the current day.
                timeBean?.let {
                    val today = Gson().toJson(it.data.today_time)
                    val tomorrow = Gson().toJson(it.data.tomorrow_time)
                    val dialog = ChooseUseCarTimeDialog.getInstance(today, tomorrow, dayType)
                    dialog.setCallback(object : ChooseUseCarTimeDialog.Callback {
                        override fun onChoose(day: String, date: String, start: String, end: String) {
                            // An empty start time means no slot was picked, so the current choice
                            // stays.
                            if (start.isEmpty()) return
                            val tag: String
                            when (day) {
                                "1" -> {
                                    // Moves the selected mark within the chosen day's list,
                                    // matching the slot by start_time, so the dialog shows this
                                    // pick next time.
                                    it.data.tomorrow_time.firstOrNull { it.isSelected }?.isSelected = false
                                    it.data.tomorrow_time.firstOrNull { it.start_time == start }?.isSelected = true
                                    tag = "明天"
                                }
                                else -> {
                                    it.data.today_time.firstOrNull { it.isSelected }?.isSelected = false
                                    it.data.today_time.firstOrNull { it.start_time == start }?.isSelected = true
                                    tag = "今天"
                                }
                            }
                            dayType = day
                            startTime = start
                            setoutDate = date
                            // Example: a start of 08:00 and an end of 09:00 give setoutTime
                            // "08:00-09:00", and the label reads the day tag followed by that
                            // range.
                            setoutTime = "$start-$end"
                            tvTime.text = String.format("%s %s", tag, setoutTime)
                        }
                    })
                    dialog.show(supportFragmentManager, "carTime")
                }
            }
            vCallCar -> {
                // A fresh booking posts at once. Re-placing an existing order cancels it first.
                if (orderSn.isEmpty()) {
                    postData()
                } else {
                    cancelOrder()
                }
            }
        }
    }

    private fun getTime() {
        HttpHelper.getTime(object : MyCallback<TimeBean>() {
            override fun onResponse(bean: TimeBean) {
                timeBean = bean
                val calendar = Calendar.getInstance()
                // With no slots left today, the first slot of tomorrow is preselected and the
                // calendar moves one day ahead. Otherwise today's first slot is used. Indexing [0]
                // needs the chosen list to be non-empty.
                if (bean.data.today_time.isEmpty()) {
                    bean.data.tomorrow_time[0].isSelected = true
                    val s = bean.data.tomorrow_time[0].start_time
                    val e = bean.data.tomorrow_time[0].end_time
                    setoutTime = "$s-$e"
                    calendar.add(Calendar.DATE, 1)
                    tvTime.text = String.format("%s %s", "明天", setoutTime)
                } else {
                    bean.data.today_time[0].isSelected = true
                    val s = bean.data.today_time[0].start_time
                    val e = bean.data.today_time[0].end_time
                    setoutTime = "$s-$e"
                    tvTime.text = String.format("%s %s", "今天", setoutTime)
                }
                // setoutDate comes from the same calendar, so it matches the day named in the
                // label.
                setoutDate = TimeFormatUtil.dateFormat2(calendar.time)
            }

            override fun onFail(msg: String) {
                toast(this@CallIntercityCarActivity, msg)
            }
        })
    }

    private fun getRoute() {
        val params = mutableMapOf<String, String>()
        // Coordinates and names come from the current start and end, so the route fetch runs again
        // whenever either point changes.
        params["f_lat"] = startLat
        params["f_lng"] = startLng
        params["f_address"] = startName
        params["t_lat"] = endLat
        params["t_lng"] = endLng
        params["t_address"] = endName
        HttpHelper.getRoute(params, object : MyCallback<RouteBean>() {
            override fun onResponse(bean: RouteBean) {
                recyclerView.visibility = View.VISIBLE
                ivNoRoute.visibility = View.GONE
                priceLayout.visibility = View.VISIBLE
                // The first route is preselected, and its prices drive calculate().
                bean.data[0].isSelected = true
                routeId = bean.data[0].id
                routeAdapter.setDataList(bean.data)
                carpoolPrice = bean.data[0].share_price
                charterCarPrice = bean.data[0].takeall_price
                calculate()
                // Runs after calculate() because the coupon request sends the total shown in the
                // label.
                getCoupon()
            }

            override fun onFail(msg: String) {
                // Setting both prices back to "0" makes calculate() return early until a route
                // loads again.
                carpoolPrice = "0"
                charterCarPrice = "0"
                priceLayout.visibility = View.GONE
                ivNoRoute.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                toast(this@CallIntercityCarActivity, msg)
            }

        })
    }

    private fun getCoupon() {
        val params = HashMap<String, String>()
        params["cid"] = "2"
        params["tab"] = "1"
        // The amount is the total already on screen, after any coupon has been deducted.
        params["amount"] = tvPriceTotal.text.toString()
        HttpHelper.getCoupon(params, object : MyCallback<CouponListBean>() {
            override fun onResponse(bean: CouponListBean) {
                // The list is only stored here; the coupon dialog reads it when tvCoupon is
                // tapped.
                couponBean = bean
            }

            override fun onFail(msg: String) {
                toast(this@CallIntercityCarActivity, msg)
            }
        })
    }

    private fun cancelOrder() {
        // After a successful cancel, a retry goes straight to posting.
        if (isCancel) {
            postData()
            return
        }
        val params = mutableMapOf<String, String>()
        params["picked_sn"] = orderSn
        HttpHelper.myOrderCancel(params, object : StringCallback() {
            override fun onResponse(json: JSONObject, msg: String) {
                isCancel = true
                // The new order is posted only after the server confirms the cancel. On failure
                // the message is shown and nothing is posted.
                postData()
            }

            override fun onFail(code: Int, msg: String) {
                toast(this@CallIntercityCarActivity, msg)
            }
        })
    }

    private fun postData() {
        // Without a token, the login screen opens instead and no order is sent, so the rider has
        // to tap again after logging in.
        if (UserInfo.getInstance().token.isEmpty()) {
            startActivityForResult(LoginActivity.newIntent(this), 1)
            return
        }
        if (startName.isEmpty() || endName.isEmpty()) {
            toast(this, "请选择地址")
            return
        }
        val params = mutableMapOf<String, String>()
        params["f_address"] = startName
        params["f_lng"] = startLng
        params["f_lat"] = startLat
        params["t_address"] = endName
        params["t_lng"] = endLng
        params["t_lat"] = endLat
        params["route_id"] = routeId
        params["type"] = mType
        params["setoutDate"] = setoutDate
        params["setoutTime"] = setoutTime
        params["take_num"] = takeNum

        params["is_myself"] = mySelf
        // Rider name and mobile are sent only when another passenger was chosen.
        if (riderName.isNotEmpty()) {
            params["rider_name"] = riderName
            params["rider_mobile"] = riderMobile
        }
        if (couponId.isNotEmpty()) {
            params["coupon_id"] = couponId
        }

        params["pay_type"] = payType

        // The loading dialog is dismissed on both success and failure.
        val loadingDialog = LoadingDialog.getInstance("发布中...")
        loadingDialog.show(supportFragmentManager, "loading")
        HttpHelper.payIntercityOrder(params, object : StringCallback() {
            override fun onResponse(json: JSONObject, msg: String) {
                loadingDialog.dismiss()
                if (payType == "1") {//微信支付
                    // The server message is kept on the button's tag. onPayCallback reads it back
                    // as the order number for the detail screen.
                    vCallCar.tag = msg
                    val jsonString = json.toString()
                    // The whole response JSON is parsed as the data passed to the WeChat payment
                    // call.
                    val dataBean = Gson().fromJson<WechatDataBean>(
                        jsonString, object : TypeToken<WechatDataBean>() {}.type
                    )
                    Utils.wxPay(this@CallIntercityCarActivity, dataBean)
                } else {
                    toast(this@CallIntercityCarActivity, msg)
                    val orderSn = json.optString("picked_sn")
                    // The screen's own orderSn decides what happens next. A fresh booking opens
                    // the order list and then the new order's detail. A re-placed order returns
                    // the new number to the caller as RESULT_OK.
                    if (this@CallIntercityCarActivity.orderSn.isEmpty()) {
                        startActivity(MyOrderActivity.newIntent(this@CallIntercityCarActivity, 1))
                        startActivity(
                            IntercityDetailActivity.newIntent(
                                this@CallIntercityCarActivity,
                                orderSn
                            )
                        )
                    } else {
                        val intent = Intent()
                        intent.putExtra("sn", orderSn)
                        setResult(RESULT_OK, intent)
                    }
                    finish()
                }
            }

            override fun onFail(code: Int, msg: String) {
                loadingDialog.dismiss()
                toast(this@CallIntercityCarActivity, msg)
            }
        })
    }


    override fun onResume() {
        super.onResume()
        // The isRegistered check avoids registering twice on repeated resumes. A sticky payment
        // event posted while the screen was in the background is delivered when registration
        // happens.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe(sticky = true)
    fun onPayCallback(event: WXPayEvent) {
        // Removing the sticky event stops it from being handled again on the next registration.
        EventBus.getDefault().removeStickyEvent(event)
        // Code 0 is success, -2 is cancelled, and -1 is failure. Any other code is shown as is.
        val msg = when (event.code) {
            0 -> {
                // On success, the order list and then the order's detail open, using the number
                // stored on the button's tag. This screen itself stays open.
                startActivity(MyOrderActivity.newIntent(this, 1))
                startActivity(
                    IntercityDetailActivity.newIntent(
                        this,
                        vCallCar.tag.toString()
                    )
                )
                "支付成功"
            }
            -2 -> "取消支付"
            -1 -> "支付失败"
            else -> "失败 code = ${event.code}"

        }
        toast(this, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering happens only on destroy, so payment events can still reach a paused
        // screen.
        EventBus.getDefault().unregister(this)
    }

    companion object {

        /**
         * The json string must be an object carrying the start and end keys read in initView.
         * orderSn is optional.
         */
        fun newIntent(context: Context, json: String): Intent {
            val intent = Intent()
            intent.setClass(context, CallIntercityCarActivity::class.java)
            intent.putExtra("json", json)
            return intent
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1 -> {//起点
                    data?.let {
                        // The !! makes a missing extra throw. After the start point changes,
                        // routes and prices are fetched again.
                        startName = it.getStringExtra("name")!!
                        startAddress = it.getStringExtra("address")!!
                        startCity = it.getStringExtra("city")!!
                        startDistrict = it.getStringExtra("adName")!!
                        startLat = it.getStringExtra("lat")!!
                        startLng = it.getStringExtra("lng")!!
                        tvStartAddress.text = startName

                        getRoute()
                    }
                }
                2 -> {//终点
                    data?.let {
                        // Same as the start case: each extra must be present, and a new route
                        // fetch follows the change of end point.
                        endName = it.getStringExtra("name")!!
                        endAddress = it.getStringExtra("address")!!
                        endCity = it.getStringExtra("city")!!
                        endDistrict = it.getStringExtra("adName")!!
                        endLat = it.getStringExtra("lat")!!
                        endLng = it.getStringExtra("lng")!!
                        tvEndAddress.text = endName

                        getRoute()
                    }
                }
            }
        }
    }
}
