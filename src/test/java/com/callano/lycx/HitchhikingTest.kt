/*
 * Drives the hitchhiking screens under Robolectric against Backend and checks both what the
 * screens show and what the server records afterwards. Each test starts from Backend.fresh() and a
 * signed-in token, so the seeded trips, requests and balances are the same in every test. Screens
 * are either built directly from their newIntent or reached through fromMeMenu. Views are read
 * only after idleUntil reports that the data has arrived. A payment is chained by hand: the test
 * inspects the started PayActivity intent, builds PayActivity from it, taps pay and passes the
 * result back to the screen that asked for it.
 */
package com.callano.lycx

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Billing
import com.amap.api.maps.TextureMapView
import com.amap.api.navi.AmapNaviPage
import com.callano.lycx.activity.DriverItineraryCenterActivity
import com.callano.lycx.activity.DriverItineraryDetailActivity
import com.callano.lycx.activity.PassengerIntercityDetailActivity
import com.callano.lycx.activity.PassengerItineraryDetailActivity
import com.callano.lycx.activity.PassengerItineraryOrderActivity
import com.callano.lycx.activity.PayActivity
import com.callano.lycx.adapter.DriverItineraryAdapter
import com.callano.lycx.fragment.DriverItineraryCenterReserveCarFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HitchhikingTest {
    /**
     * A getter, so each access asks RuntimeEnvironment for the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This token is sent as the openid parameter, which is how the server links orders and balance
     * to the signed-in user.
     */
    private lateinit var token: String

    @Before
    fun setUp() {
        // The reset must come before signing in, or the new session would be wiped along with the
        // rest of the data.
        Backend.fresh()
        token = Backend.signIn("13800000001")
    }

    /**
     * Fails if id is missing under this view or is not a TextView, which makes a wrong layout id
     * fail the test loudly.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Reads the signed-in passenger's orders straight from the server. Index 0 is the newest
     * order: rowsShowTheActionsOfTheirStatus relies on this after each new booking.
     */
    private fun mine() = Backend.call("/api/hitchhiking/getPorders", "openid" to token).getJSONArray("data")

    /**
     * Kept so driverBrowsesRequests can ask the center's shadow which activity a row tap started.
     */
    private lateinit var center: DriverItineraryCenterActivity

    private fun open(): RecyclerView {
        center = fromMeMenu("接单中心")
        // single() fails unless exactly one reserve-car fragment is attached, so a duplicated or
        // missing page fails here and not later.
        val fragment = center.supportFragmentManager.fragments.filterIsInstance<DriverItineraryCenterReserveCarFragment>().single()
        return fragment.requireView().findViewById(R.id.recyclerView)
    }

    /** The dialog shown under tag, once it is there. */
    private fun FragmentActivity.dialog(tag: String): View {
        // The dialog is added through a fragment transaction, so it is only found once the looper
        // has run that transaction.
        idleUntil { supportFragmentManager.findFragmentByTag(tag) != null }
        return (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    /** Pays in the PayActivity that from started, then hands its result back to from. */
    private fun pay(from: Activity, orderId: String, fee: String) {
        // nextStartedActivityForResult removes the request it returns, so each pay call consumes
        // one started PayActivity.
        val intent = shadowOf(from).nextStartedActivityForResult.intent
        assertEquals(PayActivity::class.java.name, intent.component!!.className)
        assertEquals(orderId, intent.getStringExtra("orderId"))
        assertEquals(fee, intent.getStringExtra("fee"))
        // Robolectric does not launch the started activity by itself, so PayActivity is built from
        // the exact intent that was sent.
        val pay = Robolectric.buildActivity(PayActivity::class.java, intent).setup().get()
        assertEquals("¥ $fee", pay.findViewById<TextView>(R.id.tvFee).text.toString())
        pay.click(R.id.vPay)
        // The payment answer is asynchronous; finishing is the sign that the payment went through.
        idleUntil { pay.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(pay).resultCode)
        // The result is passed to from explicitly, because a finished PayActivity does not deliver
        // it to the caller under Robolectric.
        shadowOf(from).receiveResult(intent, Activity.RESULT_OK, null)
    }

    @Test
    fun driverBrowsesRequests() {
        val list = open()
        // The first page holds 20 requests.
        idleUntil { list.adapter?.itemCount == 20 }
        val row = list.row(0)
        assertEquals("139****0001", row.text(R.id.tvName))
        assertEquals("行程：杭州东站 - 西湖风景名胜区", row.text(R.id.tvItinerary))
        assertEquals("备注：带一个行李箱", row.text(R.id.tvRemark))
        assertEquals("2", row.text(R.id.tvRemainingCount))
        assertEquals("30.00", row.text(R.id.tvFee))
        // Tapping row 0 must open that request's detail, keyed by its order id "1".
        row.performClick()
        val next = shadowOf(center).nextStartedActivity
        assertEquals(DriverItineraryDetailActivity::class.java.name, next.component!!.className)
        assertEquals("1", next.getStringExtra("orderId"))
    }

    @Test
    fun pagesLoadMoreAndRefreshFromTheFirst() {
        val list = open()
        idleUntil { list.adapter?.itemCount == 20 }
        val layout = list.parent as SmartRefreshLayout
        // autoLoadMore returns true when it starts a load. The second page adds 3 rows, so 20 + 3
        // = 23.
        assertTrue(layout.autoLoadMore())
        idleUntil { list.adapter?.itemCount == 23 }
        // Row 22 only has a view to read once the list has scrolled to it.
        list.scrollToPosition(22)
        assertEquals("行程：杭州来福士广场 - 河坊街", list.row(22).text(R.id.tvItinerary))
        // a short page ends the list
        assertFalse(layout.autoLoadMore())
        // a taken request leaves the list; a refresh starts again at page 1
        Backend.call("/api/hitchhiking/takeThisOrder", "openid" to token, "order_id" to "1")
        // After order 1 is taken, a refresh reloads page 1: it again holds 20 rows, and the first
        // is now order "2".
        assertTrue(layout.autoRefresh())
        idleUntil { list.adapter?.itemCount == 20 && (list.adapter as DriverItineraryAdapter).dataList[0].id == "2" }
    }

    @Test
    fun driverTakesRequest() {
        val detail = Robolectric.buildActivity(DriverItineraryDetailActivity::class.java,
            DriverItineraryDetailActivity.newIntent(app, "4")).setup().get()
        // tvName stays empty until the detail has loaded, so its text marks that the screen is
        // ready.
        idleUntil { detail.findViewById<TextView>(R.id.tvName).text.isNotEmpty() }
        val screen = detail.window.decorView
        assertEquals("刘先生", screen.text(R.id.tvName))
        assertEquals("出发地：杭州东站", screen.text(R.id.tvStartAddress))
        assertEquals("距离：136.3km", screen.text(R.id.tvDistance))
        assertEquals("55.00", screen.text(R.id.tvFee))
        assertEquals("165.00", screen.text(R.id.tvAmount))
        assertEquals("3", screen.text(R.id.tvRemainingCount))
        // The map is the first child of layout_content, and it is expected to carry two markers
        // once the detail has loaded.
        val map = (detail.findViewById<View>(R.id.layout_content) as android.view.ViewGroup).getChildAt(0) as TextureMapView
        assertEquals(View.VISIBLE, map.visibility)
        assertEquals(2, map.map.mapScreenMarkers.size)
        detail.click(R.id.tvEndAddress)
        // Tapping the end address hands 宁波站 to AmapNaviPage as the navigation end.
        assertEquals("宁波站", AmapNaviPage.getInstance().lastParams.end.name)
        detail.click(R.id.vCall)
        // The call button only opens the dialer with the passenger's number. Nothing is dialled.
        val dial = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13912340004", dial.dataString)
        // Taking the request asks for confirmation in a dialog tagged "tip", and the order changes
        // only after its vOk is tapped.
        detail.click(R.id.vOK)
        detail.dialog("tip").findViewById<View>(R.id.vOk).performClick()
        // Once taken, the server marks request 4 with status 2 and records the signed-in driver's
        // mobile on it.
        idleUntil { Backend.call("/api/hitchhiking/passengerOrderDetail", "order_id" to "4").getJSONObject("data").getInt("status") == 2 }
        assertEquals("13800000001", Backend.call("/api/hitchhiking/passengerOrderDetail", "order_id" to "4")
            .getJSONObject("data").getString("driver_mobile"))
        // a taken request can't be taken again
        detail.dialog("tip").findViewById<View>(R.id.vOk).performClick()
        // Confirming again on the same screen is refused by the server, and the refusal is shown
        // as this toast.
        idleUntil { ShadowToast.getTextOfLatestToast() == "该订单已被接" }
    }

    @Test
    fun passengerJoinsTripAndPays() {
        // A balance of 200 leaves enough for 2 seats at 60.00.
        Billing.topUp(Backend.server, token, "200")
        val detail = Robolectric.buildActivity(PassengerItineraryDetailActivity::class.java,
            PassengerItineraryDetailActivity.newIntent(app, "24")).setup().get()
        idleUntil { detail.findViewById<TextView>(R.id.tvFee).text.isNotEmpty() }
        val screen = detail.window.decorView
        assertEquals("赵师傅", screen.text(R.id.tvName))
        assertEquals("目的地：上海虹桥站", screen.text(R.id.tvEndAddress))
        assertEquals("60.00", screen.text(R.id.tvFee))
        assertEquals("4", screen.text(R.id.tvRemainingCount))
        detail.click(R.id.vOK)
        val dialog = detail.dialog("tip")
        // 2 seats at 60.00 each make the 120.00 fee that pay() expects on the PayActivity intent.
        dialog.findViewById<EditText>(R.id.etNum).setText("2")
        dialog.findViewById<View>(R.id.vOk).performClick()
        idleUntil { shadowOf(detail).peekNextStartedActivityForResult() != null }
        pay(detail, "24", "120.00")
        // After a successful payment the detail opens the trip list and closes itself.
        assertEquals(PassengerItineraryOrderActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        assertTrue(detail.isFinishing)
        // Status 3 marks the order as paid. The trip's reserved seats rise to 2, and the balance
        // falls from 200 to 80.00.
        assertEquals(3, mine().getJSONObject(0).getInt("status"))
        assertEquals("2", Backend.call("/api/hitchhiking/driverOrderDetail", "order_id" to "24").getJSONObject("data").getString("res_num"))
        assertEquals("80.00", Backend.call("/api/member/getInfo", "openid" to token).getJSONObject("data").getString("balance"))
    }

    @Test
    fun seatCountAndBalanceAreChecked() {
        val detail = Robolectric.buildActivity(PassengerItineraryDetailActivity::class.java,
            PassengerItineraryDetailActivity.newIntent(app, "27")).setup().get()
        idleUntil { detail.findViewById<TextView>(R.id.tvFee).text.isNotEmpty() }
        detail.click(R.id.vOK)
        val dialog = detail.dialog("tip")
        // The seat count is checked before anything is sent. An empty count, then 3 seats on a
        // trip with fewer seats left, each stop at a toast.
        dialog.findViewById<View>(R.id.vOk).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "请输入乘车人数" }
        dialog.findViewById<EditText>(R.id.etNum).setText("3")
        dialog.findViewById<View>(R.id.vOk).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "剩余座位不足" }
        dialog.findViewById<EditText>(R.id.etNum).setText("2")
        dialog.findViewById<View>(R.id.vOk).performClick()
        // Only a valid count of 2 creates the order and starts PayActivity.
        idleUntil { shadowOf(detail).peekNextStartedActivityForResult() != null }
        // no balance: the order stays unpaid, PayActivity stays open
        val pay = Robolectric.buildActivity(PayActivity::class.java, shadowOf(detail).nextStartedActivityForResult.intent).setup().get()
        assertEquals("¥ 60.00", pay.findViewById<TextView>(R.id.tvFee).text.toString())
        pay.click(R.id.vPay)
        idleUntil { ShadowToast.getTextOfLatestToast() == "余额不足" }
        assertFalse(pay.isFinishing)
        // The refused payment leaves the order at status 2 (unpaid), and trip 27 keeps 0 reserved
        // seats.
        assertEquals(2, mine().getJSONObject(0).getInt("status"))
        assertEquals("0", Backend.call("/api/hitchhiking/driverOrderDetail", "order_id" to "27").getJSONObject("data").getString("res_num"))
    }

    @Test
    fun tapsBeforeTheDetailDoNothing() {
        val trip = Robolectric.buildActivity(PassengerItineraryDetailActivity::class.java,
            PassengerItineraryDetailActivity.newIntent(app, "99")).setup().get()
        // Trip 99 does not exist, so the detail never fills. A tap on vCall after this error toast
        // must start nothing.
        idleUntil { ShadowToast.getTextOfLatestToast() == "行程不存在" }
        trip.click(R.id.vCall)
        val request = Robolectric.buildActivity(DriverItineraryDetailActivity::class.java,
            DriverItineraryDetailActivity.newIntent(app, "99")).setup().get()
        idleUntil { ShadowToast.getTextOfLatestToast() == "订单不存在" }
        listOf(R.id.tvStartAddress, R.id.tvEndAddress, R.id.vCall).forEach { request.click(it) }
        // Because of the elvis operator, the assertion holds only when neither screen started an
        // activity.
        assertEquals(null, shadowOf(trip).nextStartedActivity ?: shadowOf(request).nextStartedActivity)
    }

    @Test
    fun myTripsPayFee() {
        Billing.topUp(Backend.server, token, "50")
        // Booking 1 seat on trip 25 directly on the server gives one unpaid order of 45.00, which
        // the balance of 50 can cover.
        Backend.call("/api/hitchhiking/takeHisCar", "openid" to token, "order_id" to "25", "num" to "1")
        val orders = fromMeMenu<PassengerItineraryOrderActivity>("我的行程")
        val list = orders.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.adapter?.itemCount == 1 }
        val row = list.row(0)
        assertEquals("待支付", row.text(R.id.tvStatus))
        assertEquals("出发地：杭州站", row.text(R.id.tvStartAddress))
        assertEquals("45.00", row.text(R.id.tvFee))
        assertEquals("支付费用", row.text(R.id.vOK))
        row.findViewById<View>(R.id.vOK).performClick()
        val id = mine().getJSONObject(0).getString("id")
        pay(orders, id, "45.00")
        // After payment the row reloads as 待接驾 and hides its pay button.
        idleUntil { list.row(0).text(R.id.tvStatus) == "待接驾" }
        assertEquals(View.GONE, list.row(0).findViewById<View>(R.id.vOK).visibility)
        // paid already: a second payment is refused
        assertEquals("该订单无需支付", Backend.call("/api/apppay/accountPay", "openid" to token, "order_id" to id).getString("msg"))
    }

    @Test
    fun rowsShowTheActionsOfTheirStatus() {
        Billing.topUp(Backend.server, token, "1000")
        // orders at statuses 2 .. 7: the first stays unpaid, the others are paid and moved on by the driver side
        for (n in 0..5) {
            // n % 2 alternates the bookings between trips 24 and 25.
            Backend.call("/api/hitchhiking/takeHisCar", "openid" to token, "order_id" to (24 + n % 2).toString(), "num" to "1")
            val id = mine().getJSONObject(0).getString("id")
            // Order n=0 stays unpaid (status 2). Each later order is paid (status 3) and then
            // advanced n-1 times, so the six orders reach statuses 2 to 7.
            if (n > 0) Backend.call("/api/apppay/accountPay", "openid" to token, "order_id" to id)
            repeat(n - 1) { Backend.call("/driver/hitchhiking/advance", "order_id" to id) }
        }
        val orders = Robolectric.buildActivity(PassengerItineraryOrderActivity::class.java).setup().get()
        val list = orders.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.adapter?.itemCount == 6 }
        fun shown(v: View, id: Int) = if (v.findViewById<View>(id).visibility == View.VISIBLE) v.text(id) else "-"
        // The list shows the newest order first, so reversing it lines the rows up with n = 0..5.
        val rows = (0..5).map { list.row(it) }.reversed().map {
            listOf(it.text(R.id.tvStatus), shown(it, R.id.vCall), shown(it, R.id.vCancel), shown(it, R.id.vOK)).joinToString("|")
        }
        assertEquals(listOf("待支付|联系司机|取消订单|支付费用", "待接驾|联系司机|取消订单|-", "待上车|联系司机|-|确认上车",
            "已上车|联系司机|-|-", "待送达|联系司机|-|确认送达", "已完成|联系司机|删除订单|评价订单"), rows)
        // The newest order is already completed, so another advance is refused.
        assertEquals("订单状态不能推进", Backend.call("/driver/hitchhiking/advance",
            "order_id" to mine().getJSONObject(0).getString("id")).getString("msg"))
    }

    @Test
    fun passengerSeesIntercityOfferAndJoins() {
        // nums 4 minus take_num 1 gives "可乘3人", takeall_price gives the total of 200, and
        // first_name is shown with 师傅 appended.
        val json = JSONObject().put("head_image", "").put("first_name", "李").put("start_time", "2024-06-01 08:00")
            .put("from", "杭州东站").put("to", "宁波站").put("nums", 4).put("take_num", 1)
            .put("share_price", "50").put("takeall_price", "200").put("bring_price", "30").toString()
        val offer = Robolectric.buildActivity(PassengerIntercityDetailActivity::class.java,
            PassengerIntercityDetailActivity.newIntent(app, "1", json)).setup().get()
        val screen = offer.window.decorView
        assertEquals("李师傅", screen.text(R.id.name))
        assertEquals("1位拼友丨可乘3人", screen.text(R.id.status))
        assertEquals("总价200元", screen.text(R.id.price))
        offer.click(R.id.join)
        assertEquals("成功加入", ShadowToast.getTextOfLatestToast())
        // Joining shows its toast at once but closes the screen only after a delay of up to one
        // second of looper time.
        assertFalse(offer.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(offer.isFinishing)
    }
}
