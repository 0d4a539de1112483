/*
 * Runs the fast-car booking screens from home through to a rated, complained-about or deleted
 * order. Before each test, setUp resets Backend and fixes the location to the east point. setUp
 * must finish its location fix before any screen opens, since home, the map picker and search all
 * start from that point. Orders are published through the API and moved on with the driver
 * endpoint, and the screens are then opened on them. The helpers open activities fully, follow the
 * intent a screen started, lay lists out before reading rows and confirm tip dialogs by tag, while
 * toasts, started intents and results are checked through Robolectric shadows.
 */
package com.callano.lycx

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeSearch
import backend.Billing
import com.callano.lycx.activity.CallFastCarActivity
import com.callano.lycx.activity.ComplaintActivity
import com.callano.lycx.activity.EvaluateActivity
import com.callano.lycx.activity.FastCarDetailActivity
import com.callano.lycx.activity.FastOrderDetailActivity
import com.callano.lycx.activity.LoginActivity
import com.callano.lycx.activity.MainActivity
import com.callano.lycx.activity.MapAddressActivity
import com.callano.lycx.activity.MyOrderActivity
import com.callano.lycx.activity.SearchAddressActivity
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.event.WXPayEvent
import com.callano.lycx.fragment.FastCarFragment
import com.callano.lycx.fragment.IntercityCarFragment
import com.callano.lycx.model.UserInfo
import com.callano.lycx.util.LocationHelper
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FastCarTest {

    /**
     * Comma-separated latitude, longitude, city, district, name and address: the same start place
     * that trip and order use.
     */
    private val east = "30.2908,120.2127,杭州市,上城区,杭州东站,杭州市上城区天城路1号"

    @Before
    fun setUp() {
        Backend.fresh()
        // The property is set before startOnce, and startOnce is waited on until UserInfo holds a
        // latitude, so screens opened later see this location.
        System.setProperty("lycx.location", east)
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        LocationHelper.instance.startOnce()
        idleUntil { UserInfo.instance.latitude.isNotEmpty() }
    }

    /**
     * setup runs the activity through create, start and resume, so its views exist when this
     * returns.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup()

    /** The screen from started next, checked to be cls, opened. */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): ActivityController<T> {
        // nextStartedActivity removes the intent it returns from the queue, so two calls in a row
        // read the first started screen and then the second.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return open(cls, intent)
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.seen(id: Int) = findViewById<View>(id).visibility
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)

    private fun row(rv: RecyclerView, i: Int): View {
        // An exact 1080 by 1920 measure and layout binds the visible rows; before layout,
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Assumes every row of a BaseAdapter list is a PoiItem; a list of another type fails the cast.
     */
    private fun titles(rv: RecyclerView) = (rv.adapter as BaseAdapter<*>).dataList.map { (it as PoiItem).title }

    private fun tipOk(a: FragmentActivity, tag: String, message: String) {
        // The dialog is looked up by tag once its view exists, and its message must match before
        // OK is pressed.
        idleUntil { a.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        val dialog = a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        assertEquals(message, dialog.requireView().findViewById<TextView>(R.id.tvMessage).text.toString())
        dialog.requireView().findViewById<View>(R.id.vOk).performClick()
    }

    /**
     * showedToast matches any toast shown so far, not only the latest, so a toast followed by
     * others still counts.
     */
    private fun toastShown(text: String) = idleUntil { ShadowToast.showedToast(text) }

    /**
     * JSON for a trip from the east start to a place named to, using the end coordinates that
     * order uses for 武林广场. Tests override single fields to vary it.
     */
    private fun trip(to: String) = JSONObject().put("startName", "杭州东站").put("startAddress", "杭州市上城区天城路1号")
        .put("startCity", "杭州市").put("startDistrict", "上城区").put("startLat", "30.2908").put("startLng", "120.2127")
        .put("endName", to).put("endAddress", "杭州市拱墅区$to").put("endCity", "杭州市").put("endDistrict", "拱墅区")
        .put("endLat", "30.2712").put("endLng", "120.1636").toString()

    /** An order from 杭州东站 to 武林广场 published for token, moved on by the driver app steps times. */
    private fun order(token: String, steps: Int = 0): String {
        // The data of the publish answer is the new order id.
        val id = Backend.call("/api/order/publish", "openid" to token, "f_name" to "杭州东站", "f_address" to "天城路1号",
            "f_city" to "杭州市", "f_lat" to "30.2908", "f_lng" to "120.2127", "t_name" to "武林广场", "t_address" to "武林广场",
            "t_city" to "杭州市", "t_lat" to "30.2712", "t_lng" to "120.1636").getString("data")
        // Each advance moves the order one step. One step gives it a driver and four make it a
        // finished trip, as followOrderFromWaitingToDriverToFinished shows.
        repeat(steps) { Backend.call("/driver/advance", "order_id" to id) }
        return id
    }

    /** A finished order, paid: by another client, from a balance a paid recharge left. */
    private fun paidOrder(token: String): String {
        val id = order(token, 4)
        // A recharge of 100 covers the 19.38 fare, and pay_type 2 pays it from that balance.
        Billing.topUp(Backend.server, token, "100")
        Backend.call("/api/order/payOrder", "openid" to token, "order_id" to id, "pay_type" to "2")
        return id
    }

    private fun orderDetail(id: String) = open(FastOrderDetailActivity::class.java,
        FastOrderDetailActivity.newIntent(RuntimeEnvironment.getApplication(), id)).get().also { a -> idleUntil { a.text(R.id.tvDate).isNotEmpty() } }

    @Test
    fun homeShowsFastCarThenIntercityTab() {
        val main = open(MainActivity::class.java).get()
        // Home starts on the fragment tagged 0. Tapping tab row 1 shows the intercity fragment
        // tagged 1 and hides 0 rather than removing it.
        idleUntil { main.supportFragmentManager.findFragmentByTag("0")?.isVisible == true }
        val tabs = main.list(R.id.recyclerView)
        row(tabs, 1).performClick()
        idleUntil { main.supportFragmentManager.findFragmentByTag("1")?.isVisible == true }
        assertTrue(main.supportFragmentManager.findFragmentByTag("1") is IntercityCarFragment)
        assertTrue(main.supportFragmentManager.findFragmentByTag("0")!!.isHidden)
    }

    @Test
    fun pickPlaceByMovingTheMap() {
        val picker = open(MapAddressActivity::class.java).get()
        val list = picker.list(R.id.recyclerView)
        idleUntil { list.adapter!!.itemCount > 0 }
        // Before the map moves, the only place listed is the one at the fixed location.
        assertEquals(listOf("杭州东站"), titles(list))
        val map = picker.findViewById<LinearLayout>(R.id.layout_content).getChildAt(0) as TextureMapView
        // Moving the camera to 30.2480, 120.2100 at zoom 15 refills the list with the places near
        // that point.
        map.map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(30.2480, 120.2100), 15f))
        idleUntil { titles(list).firstOrNull() == "杭州大剧院" }
        assertEquals(listOf("杭州大剧院", "杭州来福士广场"), titles(list))
        row(list, 1).performClick()
        val result = shadowOf(picker).resultIntent
        assertEquals("杭州来福士广场", result.getStringExtra("name"))
        assertEquals("杭州市上城区新业路228号", result.getStringExtra("address"))
        // The result carries the chosen place's own latitude, 30.2489, not the camera's 30.2480.
        assertEquals("30.2489", result.getStringExtra("lat"))
    }

    @Test
    fun failedReverseGeocodingLeavesThePickedPlaces() {
        val picker = open(MapAddressActivity::class.java).get()
        val list = picker.list(R.id.recyclerView)
        idleUntil { list.adapter!!.itemCount > 0 }
        // As the SDK answers when offline: no result, an error code.
        (picker as GeocodeSearch.OnGeocodeSearchListener).onRegeocodeSearched(null, 1804)
        // A failed reverse geocode leaves the picker's list, and below it the home start address,
        // as they were.
        assertEquals(listOf("杭州东站"), titles(list))

        val main = open(MainActivity::class.java).get()
        idleUntil { main.supportFragmentManager.findFragmentByTag("0")?.view != null }
        val home = main.supportFragmentManager.findFragmentByTag("0") as FastCarFragment
        (home as GeocodeSearch.OnGeocodeSearchListener).onRegeocodeSearched(null, 1804)
        assertEquals("杭州东站", home.requireView().findViewById<TextView>(R.id.tvStartAddress).text.toString())
    }

    @Test
    fun searchInCityKeepsHistoryForTheHome() {
        val search = open(SearchAddressActivity::class.java).get()
        search.type(R.id.et_near_power_address, "站")
        idleUntil { search.list(R.id.recyclerView).adapter!!.itemCount > 0 }
        // Typing 站 lists four stations in the city. Picking row 3 returns 杭州南站 and records it in
        // the history.
        assertEquals(listOf("杭州东站", "杭州站", "杭州汽车北站", "杭州南站"), titles(search.list(R.id.recyclerView)))
        row(search.list(R.id.recyclerView), 3).performClick()
        assertEquals("杭州南站", shadowOf(search).resultIntent.getStringExtra("name"))

        val again = open(SearchAddressActivity::class.java).get()
        again.type(R.id.et_near_power_address, "湖")
        // Clearing the text after a search shows the history instead of results.
        again.type(R.id.et_near_power_address, "")
        assertEquals(listOf("杭州南站"), titles(again.list(R.id.recyclerView)))

        val main = open(MainActivity::class.java).get()
        idleUntil { main.supportFragmentManager.findFragmentByTag("0")?.view != null }
        val chips = main.supportFragmentManager.findFragmentByTag("0")!!.requireView().findViewById<RecyclerView>(R.id.rvSearchHistory)
        // Home shows the same history as chips. Tapping one starts the booking with that place as
        // the end and the current place as the start.
        row(chips, 0).performClick()
        val json = JSONObject(shadowOf(main).nextStartedActivity.getStringExtra("json")!!)
        assertEquals("杭州南站" to "杭州东站", json.getString("endName") to json.getString("startName"))
    }

    @Test
    fun callFastCarFromHomeToDetail() {
        val token = Backend.signIn()
        val main = open(MainActivity::class.java).get()
        idleUntil { main.supportFragmentManager.findFragmentByTag("0")?.view != null }
        val home = main.supportFragmentManager.findFragmentByTag("0") as FastCarFragment
        // Tapping the end address starts the map picker for a result. Answering it with a place
        // makes home start CallFastCarActivity, which follow reads below.
        home.requireView().findViewById<View>(R.id.tvEndAddress).performClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(MapAddressActivity::class.java.name, pick.intent.component!!.className)
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("name", "武林广场")
            .putExtra("address", "杭州市拱墅区武林广场").putExtra("city", "杭州市").putExtra("adName", "拱墅区")
            .putExtra("lat", "30.2712").putExtra("lng", "120.1636"))

        val call = follow(main, CallFastCarActivity::class.java).get()
        idleUntil { call.text(R.id.tvPriceTotal).isNotEmpty() }
        // 19.38 is the price shown for this 杭州东站 to 武林广场 trip, whose distance the detail test
        // shows as 6.75.
        assertEquals("19.38", call.text(R.id.tvPriceTotal))
        call.click(R.id.vCallCar)
        idleUntil { call.isFinishing }
        val detail = shadowOf(call).nextStartedActivity
        assertEquals(FastCarDetailActivity::class.java.name, detail.component!!.className)
        val id = detail.getStringExtra("id")!!
        // Status 1 is the state of a just-published order, before any driver advance.
        assertEquals(1, Backend.call("/api/order/detail", "openid" to token, "order_id" to id).getJSONObject("data").getInt("status"))
    }

    @Test
    fun callFastCarNeedsLoginAndBothAddresses() {
        // Moving only the end latitude to 30.2950 makes a much shorter trip, priced at 10.0.
        val short = JSONObject(trip("天城路")).put("endLat", "30.2950").put("endLng", "120.2127").toString()
        val call = open(CallFastCarActivity::class.java, CallFastCarActivity.newIntent(RuntimeEnvironment.getApplication(), short)).get()
        idleUntil { call.text(R.id.tvPriceTotal).isNotEmpty() }
        assertEquals("10.0", call.text(R.id.tvPriceTotal))
        // Without a sign-in, calling a car starts the login screen instead of placing an order.
        call.click(R.id.vCallCar)
        assertEquals(LoginActivity::class.java.name, shadowOf(call).nextStartedActivity.component!!.className)

        Backend.signIn()
        // Signed in but with an empty start address, calling a car only shows a toast and starts
        // nothing.
        val noStart = JSONObject(trip("武林广场")).put("startAddress", "").toString()
        val call2 = open(CallFastCarActivity::class.java, CallFastCarActivity.newIntent(RuntimeEnvironment.getApplication(), noStart)).get()
        call2.click(R.id.vCallCar)
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(call2).nextStartedActivity)
    }

    @Test
    fun unfinishedOrderReopensFromHome() {
        val id = order(Backend.signIn())
        val main = open(MainActivity::class.java).get()
        // An open order found at start-up shows a toast. Home then starts its detail and, second,
        // the order list at index 0.
        toastShown("您还有未完成的订单")
        assertEquals(id, follow(main, FastCarDetailActivity::class.java).get().intent.getStringExtra("id"))
        val list = shadowOf(main).nextStartedActivity
        assertEquals(MyOrderActivity::class.java.name to 0, list.component!!.className to list.getIntExtra("index", -1))
    }

    @Test
    fun followOrderFromWaitingToDriverToFinished() {
        val id = order(Backend.signIn())
        val screen = open(FastCarDetailActivity::class.java, FastCarDetailActivity.newIntent(RuntimeEnvironment.getApplication(), id))
        val detail = screen.get()
        idleUntil { detail.seen(R.id.layoutOrder) == View.VISIBLE }
        assertEquals("6.75" to "19.38", detail.text(R.id.tvDistance) to detail.text(R.id.tvPrice))
        assertEquals(View.GONE, detail.seen(R.id.layoutDriver))

        Backend.call("/driver/advance", "order_id" to id)
        // The screen is paused and resumed after each advance, and the new order state shows only
        // after that.
        screen.pause().resume()
        idleUntil { detail.seen(R.id.layoutDriver) == View.VISIBLE }
        assertEquals(View.GONE, detail.seen(R.id.layoutOrder))
        assertEquals("王师傅 浙A·D1234 大众朗逸·白色", "${detail.text(R.id.tvName)} ${detail.text(R.id.tvNum)} ${detail.text(R.id.tvCar)}")
        detail.click(R.id.vCallDriver)
        // The call dialog shows the driver's number, and confirming it opens the dialer with that
        // number.
        tipOk(detail, "call", "确定拨打司机电话：13900000001？")
        assertEquals("tel:13900000001", shadowOf(detail).nextStartedActivity.data.toString())

        repeat(3) { Backend.call("/driver/advance", "order_id" to id) }
        screen.pause().resume()
        // After four advances in all, the trip is finished: the screen closes and opens the order
        // detail with the same id.
        idleUntil { detail.isFinishing }
        assertEquals(id, shadowOf(detail).nextStartedActivity.getStringExtra("id"))
    }

    @Test
    fun cancelWaitingOrder() {
        val token = Backend.signIn()
        val id = order(token)
        val detail = open(FastCarDetailActivity::class.java, FastCarDetailActivity.newIntent(RuntimeEnvironment.getApplication(), id)).get()
        idleUntil { detail.seen(R.id.layoutOrder) == View.VISIBLE }
        detail.click(R.id.vCancel)
        // Confirming the cancel dialog cancels the order on the server, shows a toast and returns
        // home, after which orderStatus has no order id.
        tipOk(detail, "cancel", "是否要取消订单?")
        toastShown("订单已取消")
        assertEquals(MainActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        assertFalse(Backend.call("/api/order/orderStatus", "openid" to token).getJSONObject("data").has("id"))
    }

    @Test
    fun payFinishedTripWithWeChat() {
        val token = Backend.signIn()
        val id = order(token, 4)
        val detail = orderDetail(id)
        assertEquals("19.38元", detail.text(R.id.tvPriceTotal))
        assertEquals(View.VISIBLE, detail.seen(R.id.vPay))
        detail.click(R.id.vPay)
        // Without WeChat installed, paying only shows a toast.
        toastShown("微信未安装")

        // A pay result of -2 shows the cancelled-payment toast at once.
        EventBus.getDefault().postSticky(WXPayEvent(-2))
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast())
        Billing.topUp(Backend.server, token, "100")
        // The order is paid on the server before the success result of 0 arrives, so the screen
        // then shows it as paid, with evaluate shown and pay hidden.
        Backend.call("/api/order/payOrder", "openid" to token, "order_id" to id, "pay_type" to "2")
        EventBus.getDefault().postSticky(WXPayEvent(0))
        assertTrue(ShadowToast.showedToast("支付成功"))
        idleUntil { detail.seen(R.id.vEvaluate) == View.VISIBLE }
        assertEquals(View.GONE, detail.seen(R.id.vPay))
    }

    @Test
    fun rateRideWithStarsAndLabels() {
        val detail = orderDetail(paidOrder(Backend.signIn()))
        detail.click(R.id.vEvaluate)
        val asked = shadowOf(detail).nextStartedActivityForResult
        val rate = open(EvaluateActivity::class.java, asked.intent).get()
        val labels = rate.list(R.id.recyclerViewEvaluate)
        idleUntil { labels.adapter != null }
        // Submitting with no stars is refused before anything is sent.
        rate.click(R.id.vCommit)
        assertEquals("请评价星级", ShadowToast.getTextOfLatestToast())
        // Row 1 is the label 车内整洁, which the detail lists afterwards.
        row(labels, 1).performClick()
        rate.findViewById<RatingBar>(R.id.ratting).rating = 4f
        rate.type(R.id.etContent, "很准时")
        rate.click(R.id.vCommit)
        idleUntil { rate.isFinishing }
        assertEquals("评价成功" to Activity.RESULT_OK, ShadowToast.getTextOfLatestToast() to shadowOf(rate).resultCode)

        // Handing the rating result back to the detail makes it show the saved stars, text and
        // label, with delete shown and evaluate hidden.
        shadowOf(detail).receiveResult(asked.intent, Activity.RESULT_OK, null)
        idleUntil { detail.seen(R.id.layoutEvaluate) == View.VISIBLE }
        assertEquals(4f, detail.findViewById<RatingBar>(R.id.ratting).rating)
        assertEquals("很准时", detail.text(R.id.tvEvaluate))
        assertEquals(listOf("车内整洁"), (detail.list(R.id.recyclerViewEvaluate).adapter as BaseAdapter<*>).dataList)
        assertEquals(View.VISIBLE to View.GONE, detail.seen(R.id.vDel) to detail.seen(R.id.vEvaluate))
    }

    @Test
    fun rateRideBeforeItsLabelsLoad() {
        val id = paidOrder(Backend.signIn())
        // Stars are set and commit is clicked inside holdingAnswers, before the label list can
        // arrive, and the rating must still go through.
        val rate = Backend.holdingAnswers {
            open(EvaluateActivity::class.java, EvaluateActivity.newIntent(RuntimeEnvironment.getApplication(), "1", id)).get().apply {
                findViewById<RatingBar>(R.id.ratting).rating = 5f
                click(R.id.vCommit)
            }
        }
        idleUntil { rate.isFinishing }
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun leftOrderDetailHearsNoMorePayResults() {
        val screen = open(FastOrderDetailActivity::class.java, FastOrderDetailActivity.newIntent(RuntimeEnvironment.getApplication(), order(Backend.signIn(), 4)))
        // Taking the screen to destroy must unregister it from EventBus, so later pay results
        // reach no destroyed screen.
        screen.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(screen.get()))
    }

    @Test
    fun complainAboutRide() {
        val detail = orderDetail(paidOrder(Backend.signIn()))
        detail.click(R.id.vComplaint)
        val asked = shadowOf(detail).nextStartedActivityForResult
        assertEquals(ComplaintActivity::class.java.name, asked.intent.component!!.className)
        val complaint = open(ComplaintActivity::class.java, asked.intent).get()
        // An empty form is refused, starting with the name field.
        complaint.click(R.id.vCommit)
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast())
        complaint.type(R.id.etName, "张三")
        complaint.type(R.id.etPhone, "13800000001")
        complaint.type(R.id.etContent, "绕路")
        complaint.click(R.id.vCommit)
        idleUntil { complaint.isFinishing }
        assertEquals("投诉成功，我们会尽快处理", ShadowToast.getTextOfLatestToast())

        // Once the complaint result comes back, the complaint button is hidden and evaluate stays
        // shown.
        shadowOf(detail).receiveResult(asked.intent, Activity.RESULT_OK, null)
        idleUntil { detail.seen(R.id.vComplaint) == View.GONE }
        assertEquals(View.VISIBLE, detail.seen(R.id.vEvaluate))
    }

    @Test
    fun deleteReviewedOrder() {
        val token = Backend.signIn()
        val id = paidOrder(token)
        // Once the order is reviewed through the API, its detail shows the delete button.
        Backend.call("/api/order/writeReview", "openid" to token, "order_id" to id, "levels" to "5.0")
        val detail = orderDetail(id)
        assertEquals(View.VISIBLE, detail.seen(R.id.vDel))
        detail.click(R.id.vDel)
        // The delete confirmation reuses the cancel tag with its own message.
        tipOk(detail, "cancel", "是否要删除订单?")
        idleUntil { detail.isFinishing }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(MyOrderActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        // After deletion the server no longer finds the order.
        assertEquals("订单不存在", Backend.call("/api/order/detail", "openid" to token, "order_id" to id).getString("msg"))
    }

    @Test
    fun callPoliceFromHome() {
        val main = open(MainActivity::class.java).get()
        idleUntil { main.supportFragmentManager.findFragmentByTag("0")?.view != null }
        // The shield button asks to dial 110 and dials only after OK.
        main.supportFragmentManager.findFragmentByTag("0")!!.requireView().findViewById<View>(R.id.vShield).performClick()
        tipOk(main, "call", "确定拨打电话：110？")
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:110", dial.action to dial.data.toString())
    }
}
