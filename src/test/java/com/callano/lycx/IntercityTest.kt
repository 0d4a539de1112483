/*
 * Exercises the intercity booking flow under Robolectric. On CallIntercityCarActivity it covers
 * time slot, seats or charter, route, coupon, fellow rider and payment method. It then follows the
 * order through its detail screen, status-driven actions, modification, cancellation, tips and the
 * ride records. Orders are made either through the screen or directly with book(), and advance()
 * moves them on from the driver side, so every detail check starts from a known status. Balances
 * read back from /api/member/getInfo show what the server charged or refunded. WeChat payments are
 * observed only through the 微信未安装 toast or a WXPayEvent posted on the reset EventBus.
 */
package com.callano.lycx

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Billing
import com.amap.api.location.AMapLocationClient
import com.callano.lycx.activity.AddRiderActivity
import com.callano.lycx.activity.CallIntercityCarActivity
import com.callano.lycx.activity.ComplaintActivity
import com.callano.lycx.activity.EvaluateActivity
import com.callano.lycx.activity.IntercityDetailActivity
import com.callano.lycx.activity.LoginActivity
import com.callano.lycx.activity.MainActivity
import com.callano.lycx.activity.MyOrderActivity
import com.callano.lycx.event.WXPayEvent
import com.callano.lycx.fragment.IntercityCarFragment
import com.callano.lycx.fragment.MyOrderReserveCarFragment
import com.callano.lycx.util.TimeFormatUtil
import kotlinx.android.synthetic.main.activity_call_intercity_car.*
import kotlinx.android.synthetic.main.activity_intercity_detail.layoutEvaluate
import kotlinx.android.synthetic.main.activity_intercity_detail.tvCar
import kotlinx.android.synthetic.main.activity_intercity_detail.tvEvaluate
import kotlinx.android.synthetic.main.activity_intercity_detail.tvName
import kotlinx.android.synthetic.main.activity_intercity_detail.tvRoute
import kotlinx.android.synthetic.main.activity_intercity_detail.vCall
import kotlinx.android.synthetic.main.activity_intercity_detail.vCancel
import kotlinx.android.synthetic.main.activity_intercity_detail.vComplaint
import kotlinx.android.synthetic.main.activity_intercity_detail.vDel
import kotlinx.android.synthetic.main.activity_intercity_detail.vEvaluate
import kotlinx.android.synthetic.main.activity_intercity_detail.vModify
import kotlinx.android.synthetic.main.activity_intercity_detail.vReward
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class IntercityTest {

    /**
     * Set by each test that signs in. server() reads it, so calling server() before a sign-in
     * throws because the property is uninitialized.
     */
    private lateinit var token: String

    @Before
    fun setUp() {
        // Restores the seeded routes, coupons and orders, so the prices and balances below start
        // the same in every test.
        Backend.fresh()
        // Screens of earlier tests stay registered on the default bus: start each test with a new one.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    // 杭州东站 → 宁波站: lines 1 (直达, 80/300) and 2 (经绍兴, 45/180) join the two cities.
    private fun places(endName: String = "宁波站") = JSONObject().put("startName", "杭州东站").put("startLat", "30.2908")
        .put("startLng", "120.2127").put("endName", endName).put("endLat", "29.8627").put("endLng", "121.5396").toString()

    /**
     * Returns the controller rather than the activity, so addFellowRider can pause and resume the
     * screen.
     */
    private fun call(json: String = places()) = Robolectric.buildActivity(CallIntercityCarActivity::class.java,
        CallIntercityCarActivity.newIntent(RuntimeEnvironment.getApplication(), json)).setup()

    /**
     * 300 ms of main-looper time lets posted work and fragment transactions run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private val TextView.t get() = text.toString()

    /** A text of the detail screen whose id the booking screen's layout has too. */
    private fun IntercityDetailActivity.t(id: Int) = findViewById<TextView>(id).t

    /**
     * After the idle, the cast fails the test if no fragment carries the tag.
     */
    private fun FragmentActivity.dialog(tag: String): DialogFragment {
        idle()
        return supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    private fun DialogFragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    /**
     * Idling first lets the list lay out the row, and the !! fails the test if that row has no
     * view yet. Idling afterwards runs whatever the tap posted.
     */
    private fun View.row(i: Int) {
        idle()
        (this as RecyclerView).findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        idle()
    }

    /** Signs in with a balance of yuan, as a paid recharge would leave it. */
    private fun signInWith(yuan: String) {
        token = Backend.signIn()
        Billing.topUp(Backend.server, token, yuan)
    }

    /**
     * The intercity endpoints take the session as a "token" parameter, where the hitchhiking
     * endpoints use "openid".
     */
    private fun server(path: String, vararg p: Pair<String, String>) = Backend.call(path, "token" to token, *p)

    private fun balance() = server("/api/member/getInfo").getJSONObject("data").getString("balance")

    /**
     * Books and pays on the server without any screen, on route 1 from 杭州东站 to 宁波站, and returns
     * the order's picked_sn. The balance is charged at once: 2 seats take 500 down to 340.00 in
     * modifyThenCancel.
     */
    private fun book(seats: String = "1") = server("/api/cjorder/payCjorder", "f_address" to "杭州东站", "f_lat" to "30.2908",
        "f_lng" to "120.2127", "t_address" to "宁波站", "t_lat" to "29.8627", "t_lng" to "121.5396", "route_id" to "1",
        "type" to "1", "setoutDate" to "2030-01-02", "setoutTime" to "09:00-10:00", "take_num" to seats, "is_myself" to "1",
        "pay_type" to "2").getJSONObject("data").getString("picked_sn")

    /**
     * Each call moves the order one status further on the driver side.
     */
    private fun advance(sn: String, times: Int) = repeat(times) { Backend.call("/driver/cjorder/advance", "picked_sn" to sn) }

    /**
     * tvRoute stays empty until the order has loaded, so every detail is returned fully loaded.
     */
    private fun detail(intent: Intent) = Robolectric.buildActivity(IntercityDetailActivity::class.java, intent).setup().get()
        .also { d -> idleUntil { d.tvRoute.text.isNotEmpty() } }

    private fun detail(sn: String) = detail(IntercityDetailActivity.newIntent(RuntimeEnvironment.getApplication(), sn))

    /**
     * Lists the visible action buttons by resource name, in this fixed order, so a test can
     * compare them as a whole.
     */
    private fun IntercityDetailActivity.actions() = listOf(vModify, vCall, vCancel, vReward, vEvaluate, vComplaint, vDel)
        .filter { it.visibility == View.VISIBLE }.map { resources.getResourceEntryName(it.id) }

    /** Waits for routes and coupons, then opens the coupon dialog. */
    private fun CallIntercityCarActivity.coupons(): DialogFragment {
        // The || means tvCoupon is tapped only while the dialog is absent, and the lambda returns
        // false so waiting goes on. Taps made before the coupons load open nothing, and the loop
        // ends on the first tap that opens the dialog.
        idleUntil { supportFragmentManager.findFragmentByTag("coupon") != null || run { tvCoupon.performClick(); false } }
        return dialog("coupon")
    }

    private fun CallIntercityCarActivity.payByBalance() {
        tvPaymentMethod.performClick()
        val pay = dialog("payment")
        val wheel = pay.requireView().findViewById<View>(R.id.wheelView)
        val y = wheel.height * 5f / 6   // the row below the middle one
        // A down and an up at the same point act as one tap on that wheel row.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, y, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, y, 0))
        pay.click(R.id.vOk)
        assertEquals("余额支付", tvPaymentMethod.t)
    }

    /** J28: slot (kept when today's tab is looked at again), seats, coupon, fellow rider and balance payment; the order opens with what was chosen. */
    @Test
    fun bookAndPayByBalance() {
        signInWith("500")
        server("/api/coupon/takeit", "coupon_id" to "1")
        server("/api/cjorder/addRider", "name" to "张三", "mobile" to "13900001111")
        val a = call().get()
        // Route 1 at 1 seat costs 80, and tvTime filling shows that the time slots have loaded.
        idleUntil { a.tvPriceTotal.t == "80" && a.tvTime.t.isNotEmpty() }
        a.tvTime.performClick()
        val time = a.dialog("carTime")
        time.click(R.id.tvTomorrow)
        // Row 1 of tomorrow's slots is 09:00-10:00. Switching back to the today tab before ok must
        // not drop that choice.
        time.requireView().findViewById<View>(R.id.recyclerViewTomorrow).row(1)
        time.click(R.id.tvToday)
        time.click(R.id.ok)
        assertEquals("明天 09:00-10:00", a.tvTime.t)
        a.tvPeople.performClick()
        a.dialog("carType").apply { click(R.id.two); click(R.id.ok) }
        assertEquals("拼车·2人", a.tvPeople.t)
        // 2 seats × 80 = 160. The coupon then takes off 10, giving 150.
        assertEquals("160", a.tvPriceTotal.t)
        a.coupons().requireView().findViewById<View>(R.id.recyclerView).row(0)
        assertEquals("-10", a.tvCoupon.t)
        assertEquals("150", a.tvPriceTotal.t)
        a.tvOtherPeople.performClick()
        val other = a.dialog("other").requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The rider list holds the rider added on the server plus one more entry, and row 0 is
        // that rider.
        idleUntil { other.adapter!!.itemCount == 2 }
        other.row(0)
        assertEquals("张三", a.tvOtherPeople.t)
        a.payByBalance()
        a.vCallCar.performClick()
        idleUntil { a.isFinishing }
        assertEquals("支付成功", toast())
        // Paying 150 from the balance of 500 leaves 350.00.
        assertEquals("350.00", balance())
        val d = detail(shadowOf(a).nextStartedActivity)   // the last started, over the ride records
        // The ride records were started before the detail, so they are the next intent left after
        // the detail's intent was taken.
        records(shadowOf(a).nextStartedActivity, rows = 1)
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DATE, 1) }.time
        // The detail repeats every choice: tomorrow's date with the slot, 2 seats, the rider,
        // balance payment, the coupon and its -10, and the 150 actually paid.
        assertEquals(listOf("${TimeFormatUtil.dateFormat2(tomorrow)} 09:00-10:00", "拼车·2人", "张三", "余额支付", "满50减", "-10元", "150"),
            listOf(R.id.tvTime, R.id.tvPeople, R.id.tvOtherPeople, R.id.tvPaymentMethod, R.id.tvCoupon, R.id.tvPriceCoupon, R.id.tvPriceReal).map { d.t(it) })
    }

    /** J28 rules: seats or charter and the tapped route set the price; a coupon whose limit is no longer met is dropped. */
    @Test
    fun priceFollowsSeatsCharterRouteAndCoupon() {
        token = Backend.signIn()
        server("/api/coupon/takeit", "coupon_id" to "1")
        val a = call().get()
        a.coupons().requireView().findViewById<View>(R.id.recyclerView).row(0)
        // With no sign-in top-up, route 1 costs 80, and the coupon takes it to 70.
        assertEquals("70", a.tvPriceTotal.t)
        a.tvPeople.performClick()
        a.dialog("carType").apply { click(R.id.charteredCar); click(R.id.ok) }
        // A charter costs the whole car, 300, minus the 10 coupon = 290. Going back to carpool
        // restores 70.
        assertEquals("包车" to "290", a.tvPeople.t to a.tvPriceTotal.t)
        a.tvPeople.performClick()
        a.dialog("carType").apply { click(R.id.carpoolCar); click(R.id.ok) }
        assertEquals("70", a.tvPriceTotal.t)
        a.recyclerView.row(1)
        // Route 2 costs 45. That is below the coupon's limit, so the coupon is cleared and the
        // full 45 is charged.
        assertEquals("" to "45", a.tvCoupon.t to a.tvPriceTotal.t)
        // WeChat (the default) ends at the SDK's answer; the order waits with the tapped line and its price.
        a.vCallCar.performClick()
        idleUntil { toast() == "微信未安装" }
        // The unpaid order is already on the server, as the newest entry of cjorderlist.
        val order = server("/api/cjorder/cjorderlist").getJSONArray("data").getJSONObject(0)
        assertEquals(listOf("待支付", "杭州—宁波 经绍兴", "45"), listOf("status_text", "rider_title", "pay_amount").map { order.getString(it) })
        // A sticky WXPayEvent with code -2 reaches the screen and ends the wait with the 取消支付
        // toast.
        EventBus.getDefault().postSticky(WXPayEvent(-2))
        assertEquals("取消支付", toast())
    }

    /** J28: a charter costs the line's whole car, whatever seat count was picked before it. */
    @Test
    fun charterAfterSeatsCostsOneCar() {
        token = Backend.signIn()
        val a = call().get()
        idleUntil { a.tvPriceTotal.t == "80" }
        a.tvPeople.performClick()
        // 3 seats are chosen first. Switching to charter then sets the price to the car's 300, not
        // 3 × 80.
        a.dialog("carType").apply { click(R.id.three); click(R.id.ok) }
        a.tvPeople.performClick()
        a.dialog("carType").apply { click(R.id.charteredCar); click(R.id.ok) }
        assertEquals("300", a.tvPriceTotal.t)
        a.vCallCar.performClick()
        idleUntil { toast() == "微信未安装" }
        assertEquals("300", server("/api/cjorder/cjorderlist").getJSONArray("data").getJSONObject(0).getString("pay_amount"))
    }

    /** J28: a position found on the 城际专线 tab is the start that booking gets, with its name, city and district. */
    @Test
    fun locatedStartGoesToBooking() {
        // Location needs this permission. The AMapLocationClient.SETTING property is set before
        // the tab opens, so the tab finds that position when it locates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        System.setProperty(AMapLocationClient.SETTING, "30.2908,120.2127,杭州市,上城区,杭州东站,杭州市上城区天城路1号")
        // List row 1 on the main screen switches to the intercity tab, which is added under the
        // tag "1".
        main.findViewById<View>(R.id.recyclerView).row(1)
        val tab = (main.supportFragmentManager.findFragmentByTag("1") as IntercityCarFragment).requireView()
        idleUntil { tab.findViewById<TextView>(R.id.tvStartAddress).t == "杭州东站" }
        tab.findViewById<View>(R.id.tvEndAddress).performClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        // The end place comes back as an activity result with name, address, city, district and
        // coordinates. Once both places are known, booking starts.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("name", "宁波站").putExtra("address", "宁波市海曙区宁波站")
            .putExtra("city", "宁波市").putExtra("adName", "海曙区").putExtra("lat", "29.8627").putExtra("lng", "121.5396"))
        // The booking intent carries a JSON string whose start fields come from the located
        // position.
        val json = JSONObject(shadowOf(main).nextStartedActivity.getStringExtra("json")!!)
        assertEquals(listOf("杭州东站", "杭州市", "上城区"), listOf("startName", "startCity", "startDistrict").map { json.getString(it) })
    }

    /** J28 checks: no line for the places; logged out → log in; a place missing → "请选择地址". */
    @Test
    fun callNeedsLoginAndBothPlaces() {
        // The end name and coordinates are blanked, so no line joins the two places and the
        // no-route image and toast appear.
        val a = call(places(endName = "").replace("29.8627", "").replace("121.5396", "")).get()
        idleUntil { a.ivNoRoute.visibility == View.VISIBLE }
        assertEquals("当前起终点暂无城际线路", toast())
        a.vCallCar.performClick()
        // Calling a car while logged out opens LoginActivity for a result first.
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivityForResult.intent.component!!.className)
        // After signing in, the same tap passes the login check and stops at the missing end
        // place.
        Backend.signIn()
        a.vCallCar.performClick()
        assertEquals("请选择地址", toast())
    }

    /** J29: the rider dialog offers only "添加乘车人" at first; the added rider shows when the screen comes back. */
    @Test
    fun addFellowRider() {
        token = Backend.signIn()
        val c = call()
        c.get().tvOtherPeople.performClick()
        val list = c.get().dialog("other").requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // With no riders saved, the list holds only the add entry. Tapping it opens
        // AddRiderActivity.
        idleUntil { list.adapter!!.itemCount == 1 }
        list.row(0)
        val add = Robolectric.buildActivity(AddRiderActivity::class.java, shadowOf(c.get()).nextStartedActivity).setup().get()
        add.findViewById<EditText>(R.id.etName).setText("李四")
        add.findViewById<EditText>(R.id.etMobile).setText("13900002222")
        add.findViewById<View>(R.id.vAdd).performClick()
        idleUntil { add.isFinishing }
        assertEquals("添加成功", toast())
        // Pausing and resuming the screen makes it reload the rider list, which then holds the new
        // rider.
        c.pause().resume()
        idleUntil { list.adapter!!.itemCount == 2 }
        list.row(0)
        assertEquals("李四", c.get().tvOtherPeople.t)
    }

    /** J30: actions follow the order's status as the driver moves it on; complaint and review reload the screen. */
    @Test
    fun detailActionsFollowStatus() {
        signInWith("100")
        val sn = book()
        // A fresh booking can only be modified or cancelled. One advance lets the rider call the
        // assigned driver and shows the driver's name and car. Two more leave only the tip button.
        // Two more open review and complaint.
        assertEquals(listOf("vModify", "vCancel"), detail(sn).actions())
        advance(sn, 1)
        val taken = detail(sn)
        assertEquals(listOf("vCall", "vCancel"), taken.actions())
        assertEquals("王师傅" to "大众帕萨特·黑色", taken.tvName.t to taken.tvCar.t)
        advance(sn, 2)
        assertEquals(listOf("vReward"), detail(sn).actions())
        advance(sn, 2)
        val done = detail(sn)
        assertEquals(listOf("vEvaluate", "vComplaint"), done.actions())
        done.vComplaint.performClick()
        val complain = shadowOf(done).nextStartedActivityForResult
        val form = Robolectric.buildActivity(ComplaintActivity::class.java, complain.intent).setup().get()
        listOf(R.id.etName to "张三", R.id.etPhone to "13900001111", R.id.etContent to "绕路").forEach { form.findViewById<EditText>(it.first).setText(it.second) }
        form.findViewById<View>(R.id.vCommit).performClick()
        idleUntil { form.isFinishing }
        // The complaint result reloads the detail, and the complaint action disappears.
        shadowOf(done).receiveResult(complain.intent, android.app.Activity.RESULT_OK, null)
        idleUntil { done.actions() == listOf("vEvaluate") }
        done.vEvaluate.performClick()
        val started = shadowOf(done).nextStartedActivityForResult
        val rate = Robolectric.buildActivity(EvaluateActivity::class.java, started.intent).setup().get()
        idleUntil { rate.findViewById<RecyclerView>(R.id.recyclerViewEvaluate).adapter != null }
        // A rating and text are required for the review. Once it is sent and returned, the
        // evaluation shows and only delete remains.
        rate.findViewById<RatingBar>(R.id.ratting).rating = 4f
        rate.findViewById<EditText>(R.id.etContent).setText("准时")
        rate.findViewById<View>(R.id.vCommit).performClick()
        idleUntil { rate.isFinishing }
        shadowOf(done).receiveResult(started.intent, android.app.Activity.RESULT_OK, null)
        idleUntil { done.layoutEvaluate.visibility == View.VISIBLE }
        assertEquals(listOf("vDel"), done.actions())
        assertEquals("准时", done.tvEvaluate.t)
    }

    /** J31: modify re-dispatches (old order refunded, new one paid) and the detail reloads it; cancel refunds. */
    @Test
    fun modifyThenCancel() {
        signInWith("500")
        val d = detail(book(seats = "2"))
        // Booking 2 seats at 80 takes 160 from 500, leaving 340.00.
        assertEquals("340.00", balance())
        d.vModify.performClick()
        val started = shadowOf(d).nextStartedActivityForResult
        val a = Robolectric.buildActivity(CallIntercityCarActivity::class.java, started.intent).setup().get()
        assertEquals("杭州东站" to "宁波站", a.tvStartAddress.t to a.tvEndAddress.t)
        idleUntil { a.tvPriceTotal.t == "80" }
        a.payByBalance()
        a.vCallCar.performClick()
        idleUntil { a.isFinishing }
        // Modifying refunds the old 160 and pays 80 for the new single seat: 340 + 160 - 80 =
        // 420.00.
        assertEquals("420.00", balance())
        // The booking screen's own result and data go back to the detail, which then reloads to
        // show the modified order.
        shadowOf(d).receiveResult(started.intent, shadowOf(a).resultCode, shadowOf(a).resultIntent)
        idleUntil { d.t(R.id.tvPeople) == "拼车·1人" }
        d.vCancel.performClick()
        d.dialog("cancel").click(R.id.vOk)
        idleUntil { d.isFinishing }
        assertEquals("订单已取消", toast())
        // Cancelling opens the ride records at page index 1, the page that records() checks for,
        // and refunds the 80, bringing the balance back to 500.00.
        assertEquals(1, shadowOf(d).nextStartedActivity.getIntExtra("index", -1))
        assertEquals("500.00", balance())
    }

    /** J32: a random tip fills the field, another replaces it, and the tip goes to WeChat Pay. */
    @Test
    fun tipTheDriver() {
        signInWith("100")
        val sn = book()
        // Three advances bring the order to the state where tipping is the only action.
        advance(sn, 3)
        val d = detail(sn)
        d.vReward.performClick()
        val tip = d.dialog("reward")
        val money = tip.requireView().findViewById<EditText>(R.id.etMoney)
        // The dialog fills itself with a random whole amount from 1 to 20.
        idleUntil { (money.t.toIntOrNull() ?: 0) in 1..20 }
        // A cancelled WeChat answer, sent as code -2, is shown as 取消支付. After it, the dialog can
        // still pick a new amount and pay again.
        EventBus.getDefault().postSticky(WXPayEvent(-2))
        assertEquals("取消支付", toast())
        money.setText("")
        tip.click(R.id.vChangeMoney)
        idleUntil { money.text.isNotEmpty() }
        tip.click(R.id.vReward)
        idleUntil { toast() == "微信未安装" }
        idle()
        // Sending the tip closes the reward dialog once WeChat has answered.
        assertEquals(null, d.supportFragmentManager.findFragmentByTag("reward"))
    }

    /** J32: a tip whose screen is turned before the answer still goes to WeChat Pay. */
    @Test
    fun tipSurvivesTurningTheScreen() {
        signInWith("100")
        val sn = book()
        advance(sn, 3)
        val c = Robolectric.buildActivity(IntercityDetailActivity::class.java,
            IntercityDetailActivity.newIntent(RuntimeEnvironment.getApplication(), sn)).setup()
        val d = c.get().also { d -> idleUntil { d.tvRoute.text.isNotEmpty() } }
        d.vReward.performClick()
        val tip = d.dialog("reward")
        idleUntil { tip.requireView().findViewById<EditText>(R.id.etMoney).text.isNotEmpty() }
        tip.click(R.id.vReward)
        // The activity is recreated between the tap and the answer. The toast still arrives, so
        // the pending tip survives recreation.
        c.recreate()
        idleUntil { toast() == "微信未安装" }
    }

    /** The ride records that intent opens, shown on their 城际专线 page, once that page lists rows orders. */
    private fun records(intent: Intent, rows: Int): Pair<MyOrderActivity, RecyclerView> {
        // The ViewPager must open on page 1, the intercity page, and the page's fragment is looked
        // up only after it attaches.
        val m = Robolectric.buildActivity(MyOrderActivity::class.java, intent).setup().get()
        assertEquals(1, m.findViewById<ViewPager>(R.id.mViewPager).currentItem)
        idleUntil { m.supportFragmentManager.fragments.any { it is MyOrderReserveCarFragment } }
        val page = m.supportFragmentManager.fragments.filterIsInstance<MyOrderReserveCarFragment>().single()
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for exactly rows orders, so extra orders or a failed load both fail the test.
        idleUntil { list.adapter!!.itemCount == rows }
        return m to list
    }

    /** J33: 乘车记录's 城际专线 page lists the orders, newest first; a row opens its detail. */
    @Test
    fun rideRecords() {
        signInWith("500")
        book()
        val newest = book(seats = "3")
        // Of the two bookings, the newer 3-seat one is listed first and is still waiting for a
        // driver.
        val (m, list) = records(MyOrderActivity.newIntent(RuntimeEnvironment.getApplication(), 1), rows = 2)
        idle()
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("待接单" to "拼车·3人", row.findViewById<TextView>(R.id.tvStatus).t to row.findViewById<TextView>(R.id.tvPeople).t)
        list.row(0)
        // Tapping a row opens its detail keyed by that order's sn.
        assertEquals(newest, shadowOf(m).nextStartedActivity.getStringExtra("sn"))
    }

    /** J34: on the 城际专线 tab, "我是车主" opens the driver app's download page (no driver app here). */
    @Test
    fun carOwnerOpensDriverDownload() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.recyclerView).row(1)
        val tab = main.supportFragmentManager.findFragmentByTag("1") as IntercityCarFragment
        // vCarOwn starts a view intent for the driver app's download address. No driver app is
        // installed in the test environment.
        tab.requireView().findViewById<View>(R.id.vCarOwn).performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "http://app-download.example/driver", open.action to open.dataString)
    }
}
