/*
 * Exercises the shop, store and member-discount screens against a backend reset before each test.
 * signIn keeps the token that call sends and tops the balance up through Billing. Tests open
 * screens from intents, tap through dialogs found by their fragment tag, and check both the views
 * and what the server reports afterwards, such as balance, stock and coupons. Where a screen
 * starts another, the recorded intent or request builds the next screen, and results are fed back
 * by hand. Some openings run inside Backend.holdingAnswers, so taps happen before the server's
 * answers arrive.
 */
package com.callano.lycx

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Billing
import com.amap.api.navi.AmapNaviPage
import com.callano.lycx.activity.AddressListActivity
import com.callano.lycx.activity.BusinessSchoolActivity
import com.callano.lycx.activity.CouponActivity
import com.callano.lycx.activity.GoodsDetailActivity
import com.callano.lycx.activity.LoginActivity
import com.callano.lycx.activity.MainActivity
import com.callano.lycx.activity.MemberVerifyActivity
import com.callano.lycx.activity.OrchardActivity
import com.callano.lycx.activity.PreparePayActivity
import com.callano.lycx.activity.SearchActivity
import com.callano.lycx.activity.SearchResultActivity
import com.callano.lycx.activity.ShopActivity
import com.callano.lycx.activity.ShopBoosActivity
import com.callano.lycx.activity.StoreDetailActivity
import com.callano.lycx.activity.TripActivity
import com.callano.lycx.activity.WebActivity
import com.callano.lycx.bean.GoodsBean
import com.callano.lycx.fragment.CouponFragment
import com.callano.lycx.model.UserInfo
import com.callano.lycx.order.commit.CommitOrderActivity
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
class ShopTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The token of the last signIn. call sends it with every request, so a call before signIn
     * sends an empty token.
     */
    private var token = ""

    @Before
    fun setUp() {
        Backend.fresh()
    }

    /**
     * Returns the controller so a test can drive the lifecycle later, as verificationRules does
     * with pause and resume; setup takes the activity through create to resume.
     */
    private inline fun <reified T : Activity> start(intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(T::class.java, intent).setup()

    private inline fun <reified T : Activity> open(intent: Intent? = null): T = start<T>(intent).get()

    private fun <V : View> Activity.v(id: Int): V = findViewById(id)
    private fun View.t(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Looks under the decor view, so text inside the activity's fragments is found too.
     */
    private fun Activity.t(id: Int) = window.decorView.t(id)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Pops the next started intent, so each call uses one up. It is null when nothing was started,
     * which the tests use to check that nothing opened.
     */
    private fun Activity.next() = shadowOf(this).nextStartedActivity
    private fun Activity.type(id: Int, text: String) = v<EditText>(id).setText(text)
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun ViewGroup.kids() = (0 until childCount).map { getChildAt(it) }

    /** Signs in with a balance of yuan, as a paid recharge would leave it. */
    private fun signIn(yuan: String = "0") {
        token = Backend.signIn()
        // The top-up goes to the backend's server directly; with the default "0" the balance reads
        // "0.00".
        Billing.topUp(Backend.server, token, yuan)
    }

    /**
     * The token always goes first, followed by the extra pairs.
     */
    private fun call(path: String, vararg p: Pair<String, String>) = Backend.call(path, "token" to token, *p)
    private fun balance() = call("/api/member/getInfo").getJSONObject("data").getString("balance")
    /**
     * Every address gets the same phone and region, so the tests tell addresses apart by name
     * alone.
     */
    private fun addAddress(name: String) = call("/api/member/addAddress", "name" to name, "mobile" to "13900000000",
        "region" to "浙江省,杭州市,西湖区", "address" to "文三路1号")
    private fun goods(id: String) = call("/api/shop/goods_detail", "gid" to id).getJSONObject("data")

    /**
     * The goods reach the order screen as one JSON array string made by Gson.
     */
    private fun order(vararg goods: GoodsBean) = CommitOrderActivity.newIntent(app, Gson().toJson(goods))

    private fun FragmentActivity.dialog(tag: String): View {
        // A DialogFragment is added through an asynchronous fragment transaction, so the lookup
        // waits for its tag to appear first.
        idleUntil { supportFragmentManager.findFragmentByTag(tag) != null }
        return (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    /** Taps value text in row group of the spec list. */
    private fun RecyclerView.pick(group: Int, text: String) =
        row(group).findViewById<FlexboxLayout>(R.id.flexbox).kids().first { (it as TextView).text == text }.performClick()

    /** Chooses a way to pay in the payment dialog: row 0 WeChat, row 1 the balance. */
    private fun CommitOrderActivity.payBy(row: Int) {
        click(R.id.vPaymentMethod)
        val pay = dialog("ChoosePaymentDialog")
        val wheel = pay.findViewById<View>(R.id.wheelView)
        // Row 0 is left as it is. For the balance, a down and up touch lands at five sixths of the
        // wheel's height, 10 px from the left, which the doc comment above names row 1.
        if (row == 1) listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 10f, wheel.height * 5f / 6, 0))
        }
        // Confirming applies the wheel's current row as the payment method shown on the order
        // screen.
        pay.findViewById<View>(R.id.vOk).performClick()
    }

    /** J49: a hot tag finds stores, a typed word finds goods; a result opens its detail. */
    @Test
    fun searchStoresAndGoods() {
        val mall = open<ShopActivity>()
        mall.click(R.id.vSearchMeals)
        val meals = opened<SearchActivity>()
        val tags = meals.v<FlexboxLayout>(R.id.flexbox)
        // The five hot tags come from the server; the first one tapped is the tag checked below.
        idleUntil { tags.childCount == 5 }
        tags.getChildAt(0).performClick()
        // The tag tap recorded a start of the result screen, and that intent builds it here.
        val stores = open<SearchResultActivity>(meals.next())
        val list = stores.v<RecyclerView>(R.id.recyclerViewStore)
        idleUntil { list.visibility == View.VISIBLE }
        // The tag is echoed as the search content, and exactly one store matches it.
        assertEquals("火锅" to 1, stores.t(R.id.tvSearchContent) to list.adapter!!.itemCount)
        val row = list.row(0)
        assertEquals(listOf("河坊火锅", "9.8折", "8.8折", "96"), listOf(R.id.tvGoodsName, R.id.tvVipOff, R.id.tvPayOff, R.id.tvSale).map { row.t(it) })
        row.performClick()
        // Tapping a store opens its detail, with the store id as a string extra.
        assertEquals(StoreDetailActivity::class.java.name to "2", stores.next().let { it.component!!.className to it.getStringExtra("id") })

        mall.click(R.id.vSearchGoods)
        val shop = opened<SearchActivity>()
        assertEquals("请搜索您想要的商品", shop.v<EditText>(R.id.etSearchContent).hint)
        shop.type(R.id.etSearchContent, "龙井")
        shop.v<EditText>(R.id.etSearchContent).onEditorAction(EditorInfo.IME_ACTION_SEARCH)   // the on-screen keyboard's search key
        // The search key starts results with the typed word in the word extra; next() uses that
        // intent up.
        assertEquals("龙井", shop.next().getStringExtra("word"))
        // Enter as a down and up key pair starts the search again, and this second intent is the
        // one opened.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { shop.v<EditText>(R.id.etSearchContent).dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_ENTER)) }
        val found = open<SearchResultActivity>(shop.next())
        val grid = found.v<RecyclerView>(R.id.recyclerViewGoods)
        idleUntil { grid.visibility == View.VISIBLE }
        assertEquals(1, grid.adapter!!.itemCount)
        // The single goods result shows its title and a price with two decimals.
        assertEquals("西湖龙井 明前特级" to "￥168.00", grid.row(0).t(R.id.tvGoodsTitle) to grid.row(0).t(R.id.tvGoodsPrice))
        grid.row(0).performClick()
        assertEquals("1", found.next().getStringExtra("id"))
    }

    /** J50: the product page shows the server's goods; the spec dialog prices the chosen spec and hands it to the order. */
    @Test
    fun productAndSpecChoice() {
        // The intent carries goods id "1", the tea used in the order tests.
        val a = open<GoodsDetailActivity>(GoodsDetailActivity.newIntent(app, "1"))
        idleUntil { a.t(R.id.tvGoodsName).isNotEmpty() }
        assertEquals(listOf("西湖龙井 明前特级", "￥168.00", "￥228.00", "库存35件", "销量56件"),
            listOf(R.id.tvGoodsName, R.id.tvSalePrice, R.id.tvOldPrice, R.id.tvStockNum, R.id.tvSaleNum).map { a.t(it) })
        assertEquals(2, a.v<ViewGroup>(R.id.banner).childCount)
        a.click(R.id.vShare)   // WeChat share: no WeChat here, nothing opens
        assertNull(a.next())
        a.click(R.id.vBuyNow)
        val d = a.dialog("ChooseGoodsSpecDialog")
        val specs = d.findViewById<RecyclerView>(R.id.recyclerView)
        // 500g with 礼盒 picks a spec with no stock: its price shows, but buying is disabled.
        specs.pick(0, "500g")
        specs.pick(1, "礼盒")
        assertEquals("￥348.00" to "库存0件", d.t(R.id.tvGoodsPrice) to d.t(R.id.tvGoodsStock))
        assertFalse(d.findViewById<View>(R.id.vBuy).isEnabled)
        // Changing the second group to 简装 gives a spec at 318.00 with 5 in stock.
        specs.pick(1, "简装")
        assertEquals("￥318.00" to "库存5件", d.t(R.id.tvGoodsPrice) to d.t(R.id.tvGoodsStock))
        // Add raises the count from 1 to 2, which the order below carries.
        d.findViewById<View>(R.id.vAdd).performClick()
        d.findViewById<View>(R.id.vBuy).performClick()
        // Signed out, the buy tap opens login instead of the order.
        assertEquals(LoginActivity::class.java.name, a.next().component!!.className)
        signIn()
        d.findViewById<View>(R.id.vBuy).performClick()
        // The goods extra is a JSON array. Its first item holds the spec id, both chosen values
        // joined by a space, the count of 2 and the unit price.
        val chosen = JSONArray(a.next().getStringExtra("goods")).getJSONObject(0)
        assertEquals(listOf("1", "2_3", "500g 简装", "2", "318.00"), listOf("id", "specId", "specText", "count", "price").map { chosen.getString(it) })
    }

    /**
     * The spec dialog's checks: a spec must be chosen, also where the values chosen make none; the count stays at
     * least 1, an emptied count steps from nothing and "0" is refused; member goods take no count.
     */
    @Test
    fun specDialogChecks() {
        signIn()
        val tea = open<GoodsDetailActivity>(GoodsDetailActivity.newIntent(app, "1"))
        idleUntil { tea.t(R.id.tvGoodsName).isNotEmpty() }
        tea.click(R.id.vBuyNow)
        // Buying with no value chosen at all is refused.
        tea.dialog("ChooseGoodsSpecDialog").findViewById<View>(R.id.vBuy).performClick()
        assertEquals("请选择规格", toast())

        val silk = open<GoodsDetailActivity>(GoodsDetailActivity.newIntent(app, "2"))
        idleUntil { silk.t(R.id.tvGoodsName).isNotEmpty() }
        silk.click(R.id.vBuyNow)
        val s = silk.dialog("ChooseGoodsSpecDialog")
        val colours = s.findViewById<RecyclerView>(R.id.recyclerView)
        // Both passes end with 月白 chosen; each buy is refused with a toast and opens nothing.
        for (picks in listOf(listOf("月白"), listOf("湖蓝", "月白"))) {   // 月白 has no spec
            picks.forEach { colours.pick(0, it) }
            s.findViewById<View>(R.id.vBuy).performClick()
            assertEquals("请选择规格", toast())
            assertNull(silk.next())
        }

        val nuts = open<GoodsDetailActivity>(GoodsDetailActivity.newIntent(app, "3"))
        idleUntil { nuts.t(R.id.tvGoodsName).isNotEmpty() }
        nuts.click(R.id.vBuyNow)
        val d = nuts.dialog("ChooseGoodsSpecDialog")
        // Reduce at a count of 1 leaves it at 1.
        d.findViewById<View>(R.id.vReduce).performClick()
        assertEquals("1", d.t(R.id.etCount))
        // With the field emptied, reduce leaves nothing to step from, and add then brings it to 1.
        d.findViewById<EditText>(R.id.etCount).setText("")
        d.findViewById<View>(R.id.vReduce).performClick()
        d.findViewById<View>(R.id.vAdd).performClick()
        assertEquals("1", d.t(R.id.etCount))
        // A typed "0" gets past the buttons but is refused when buying.
        d.findViewById<EditText>(R.id.etCount).setText("0")
        d.findViewById<View>(R.id.vBuy).performClick()
        assertEquals("数量不能为0", toast())
        assertNull(nuts.next())

        val bag = open<GoodsDetailActivity>(GoodsDetailActivity.newIntent(app, "5"))
        idleUntil { bag.t(R.id.tvGoodsName).isNotEmpty() }
        // Goods 5 is member goods: its price reads as free taking, and a take button replaces buy.
        assertEquals("会员免费领取", bag.t(R.id.tvSalePrice))
        assertEquals(View.GONE to View.VISIBLE, bag.v<View>(R.id.vBuyNow).visibility to bag.v<View>(R.id.vTakeNow).visibility)
        bag.click(R.id.vTakeNow)
        // The spec dialog for member goods hides the count row.
        assertEquals(View.GONE, bag.dialog("ChooseGoodsSpecDialog").findViewById<View>(R.id.layoutBuyNum).visibility)
    }

    /** J51: the order screen prices the goods, takes the default address, a picked address and coupon, and pays from the balance. */
    @Test
    fun confirmAndPayShopOrder() {
        signIn("1000")
        addAddress("张三")
        addAddress("李四")
        call("/api/coupon/takeit", "coupon_id" to "3")   // 5 off, no minimum
        // Two units at 318.00 come to 636.00 before the coupon.
        val a = open<CommitOrderActivity>(order(GoodsBean().apply { id = "1"; type = "1"; price = "318.00"; specId = "2_3"; count = "2" }))
        assertEquals("¥636.00", a.t(R.id.commitPriceTextView))
        // The taken coupon shows as -5 once the coupons load, before any coupon is picked.
        idleUntil { a.t(R.id.tvCoupon) == "-5" }
        // Delivery is free, and the first address added is the one filled in.
        assertEquals("包邮" to "张三", a.t(R.id.tvDelivery) to a.t(R.id.tvAddressName))
        val line = a.v<RecyclerView>(R.id.recyclerView).row(0)
        assertEquals(listOf("西湖龙井 明前特级", "500g 简装", "数量：2", "￥318.00"),
            listOf(R.id.tvGoodsName, R.id.tvGoodsSpec, R.id.tvGoodsCount, R.id.tvGoodsPrice).map { line.t(it) })

        a.click(R.id.addressView)
        // The address and coupon picks both start screens for a result. Each screen is built from
        // the recorded request, and its result is fed back.
        val pickAddress = shadowOf(a).nextStartedActivityForResult
        val book = open<AddressListActivity>(pickAddress.intent)
        val rows = book.v<RecyclerView>(R.id.recycler_view)
        idleUntil { rows.adapter!!.itemCount == 2 }
        // Row 1 is the second address added.
        rows.row(1).performClick()
        shadowOf(a).receiveResult(pickAddress.intent, shadowOf(book).resultCode, shadowOf(book).resultIntent)
        assertEquals("李四", a.t(R.id.tvAddressName))

        a.click(R.id.vCoupon)
        val pickCoupon = shadowOf(a).nextStartedActivityForResult
        val coupons = open<CouponActivity>(pickCoupon.intent)
        // The first CouponFragment holds the unused coupons, where the one coupon taken above
        // appears.
        val unused = coupons.supportFragmentManager.fragments.filterIsInstance<CouponFragment>().first()
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { unused.adapter!!.itemCount == 1 }
        unused.row(0).performClick()
        // Picking a coupon sets result code 10 rather than RESULT_OK, and the same code is passed
        // back.
        assertEquals(10, shadowOf(coupons).resultCode)
        shadowOf(a).receiveResult(pickCoupon.intent, 10, shadowOf(coupons).resultIntent)
        assertEquals("-5", a.t(R.id.tvCoupon))

        a.payBy(1)
        assertEquals("余额支付", a.t(R.id.tvPaymentMethod))
        a.click(R.id.commitButton)
        // Payment runs after the tap, so the test waits for the server balance to move. A total of
        // 631 taken from 1000 leaves the 369.00 checked next.
        idleUntil { balance() != "1000.00" }
        assertEquals("369.00", balance())   // 636 less the coupon's 5; free delivery
        // the code hands the order's page to Alipay
        idleUntil { shadowOf(a).peekNextStartedActivity().data != null }
        assertEquals("alipayqr", a.next().data!!.scheme)
        val tea = goods("1")
        // Spec row 2 now has 3 left, the 5 less the 2 bought, and sold_num has risen from 56 to
        // 58.
        assertEquals("3" to "58", tea.getJSONArray("spec").getJSONObject(2).getString("stock") to tea.getJSONObject("goods").getString("sold_num"))
        // After payment, one coupon is listed for cid 2 under tab 2.
        assertEquals(1, call("/api/member/myCoupons", "cid" to "2", "tab" to "2").getJSONArray("data").length())
    }

    /** Order checks and the other branches: member goods cost only the delivery; no address, no pay type, short balance, WeChat. */
    @Test
    fun orderChecksAndPayTypes() {
        signIn()
        // Member goods: type 2 at price 0.00, with no spec.
        val bag = GoodsBean().apply { id = "5"; type = "2"; price = "0.00"; count = "1" }
        val a = open<CommitOrderActivity>(order(bag))
        idleUntil { a.t(R.id.tvDelivery).isNotEmpty() }
        assertEquals("￥10" to "¥10.00", a.t(R.id.tvDelivery) to a.t(R.id.commitPriceTextView))   // the goods 0, the delivery 10
        assertEquals("会员免费领取，仅需支付运费", toast())
        // The coupon row is hidden for member goods.
        assertEquals(View.GONE, a.v<View>(R.id.vCoupon).visibility)
        a.click(R.id.commitButton)
        // With no address on the account, the commit stops at the address check.
        assertEquals("请填写收货地址", toast())

        addAddress("张三")
        // A new order screen is opened after adding the address; it picks that address up when it
        // loads.
        val b = open<CommitOrderActivity>(order(bag))
        idleUntil { b.t(R.id.tvAddressName) == "张三" }
        b.click(R.id.commitButton)
        // The address is set, but no payment method has been chosen yet.
        assertEquals("请选择支付方式", toast())
        b.payBy(1)
        b.click(R.id.commitButton)
        // A balance of 0.00 cannot cover the 10.00 delivery.
        idleUntil { toast() == "余额不足" }
        b.payBy(0)
        assertEquals("微信支付", b.t(R.id.tvPaymentMethod))
        b.click(R.id.commitButton)
        // The stock of goods 5 reaching 99 shows the order was placed; with the WeChat choice the
        // balance is left alone.
        idleUntil { goods("5").getJSONObject("goods").getString("stock") == "99" }
        assertEquals("0.00", balance())   // placed, left to WeChat, which is not installed here
    }

    /** The total holds the delivery of paid goods; a commit before the order is priced waits for it. */
    @Test
    fun deliveryAndEarlyCommit() {
        signIn("200")
        addAddress("张三")
        // Inside holdingAnswers, the address result, payment choice and commit all happen before
        // the server's pricing answer arrives.
        val a = Backend.holdingAnswers {
            open<CommitOrderActivity>(order(GoodsBean().apply { id = "4"; type = "1"; price = "88.00"; count = "1" })).apply {
                click(R.id.addressView)   // the book lists the address added
                // The address pick is answered with a JSON extra instead of opening the address
                // book.
                shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                    Intent().putExtra("address", "{\"id\": \"1\", \"name\": \"张三\"}"))
                payBy(1)
                // This commit comes before the order is priced and takes nothing, as the balance
                // check below shows.
                click(R.id.commitButton)
            }
        }
        idleUntil { a.t(R.id.tvDelivery).isNotEmpty() }
        // 88.00 for the goods plus 12 for delivery makes 100.00.
        assertEquals("￥12" to "¥100.00", a.t(R.id.tvDelivery) to a.t(R.id.commitPriceTextView))
        assertEquals("200.00", balance())
        // Once priced, the commit goes through: 200 less 100 leaves 100.00.
        a.click(R.id.commitButton)
        idleUntil { balance() != "200.00" }
        assertEquals("100.00", balance())
    }

    /** J52: the store page shows the server's store and the other stores nearest first; navigation, call, the login gate. */
    @Test
    fun storeDetail() {
        // The user's position is set so the other stores can be listed with their distance from
        // it.
        UserInfo.instance.latitude = "30.2573"
        UserInfo.instance.longitude = "120.1646"
        val a = Backend.holdingAnswers {   // the address tapped before the store has come: nothing to navigate to
            open<StoreDetailActivity>(StoreDetailActivity.newIntent(app, "1")).apply { click(R.id.tvAddress) }
        }
        idleUntil { a.t(R.id.tvStoreName).isNotEmpty() }
        assertEquals(listOf("湖滨小馆", "免费会员9.5折", "付费\n会员8.5折", "营业时间：10:00-21:30", "杭州市上城区东坡路12号"),
            listOf(R.id.tvStoreName, R.id.tvFreeMemberOff, R.id.tvPayMemberOff, R.id.tvWorkTime, R.id.tvAddress).map { a.t(it) })
        // Two banner images and two content rows.
        assertEquals(2 to 2, a.v<ViewGroup>(R.id.banner).childCount to a.v<RecyclerView>(R.id.recyclerViewContent).adapter!!.itemCount)
        val near = a.v<RecyclerView>(R.id.recyclerViewRecommend)
        // Nearest first; the first store is 1.6 km away.
        assertEquals(listOf("武林烧烤", "河坊火锅", "滨江咖啡", "西溪湘菜馆"), (0 until 4).map { near.row(it).t(R.id.tvGoodsName) })
        assertEquals("1.6km", near.row(0).t(R.id.tvDistance))

        a.click(R.id.tvAddress)
        // The navigation target is the store's address with its coordinates.
        val end = AmapNaviPage.getInstance().lastParams.end
        assertEquals(Triple("杭州市上城区东坡路12号", 30.258, 120.1652), Triple(end.name, end.coordinate.latitude, end.coordinate.longitude))
        a.click(R.id.vCall)
        // The call button starts an intent with a tel: URI holding the store's number.
        assertEquals("tel:0571-55501001", a.next().data.toString())
        a.click(R.id.vShare)
        // Sharing opens nothing, as on the product page.
        assertNull(a.next())
        a.click(R.id.layoutMemberVerify)
        // Signed out, member verification starts login for a result with request code 11111.
        assertEquals(11111 to LoginActivity::class.java.name,
            shadowOf(a).nextStartedActivityForResult.let { it.requestCode to it.intent.component!!.className })
        signIn()
        a.click(R.id.layoutMemberVerify)
        // Signed in, the same tap opens verification with the store id.
        assertEquals(MemberVerifyActivity::class.java.name to "1", a.next().let { it.component!!.className to it.getStringExtra("id") })
    }

    /**
     * The four code boxes, one digit in each, in order.
     */
    private val codes = listOf(R.id.etCode1, R.id.etCode2, R.id.etCode3, R.id.etCode4)

    /** J53: discounted prices computed live, the store's code, then the bill paid from the balance closes verification. */
    @Test
    fun memberVerification() {
        signIn("200")
        val a = open<MemberVerifyActivity>(MemberVerifyActivity.newIntent(app, "1"))
        // This store gives 9.5折 on food.
        idleUntil { a.t(R.id.tvFoodDiscount) == "会员折扣9.5折，折后价" }
        a.type(R.id.etFoodPrice, "100")
        a.type(R.id.etWinePrice, "50")
        // Food 100 at 9.5折 is 95.00 and wine 50 becomes 49.00, so together 144.0 is paid out of
        // 150 and the saving reads -6.0.
        assertEquals(listOf("95.00", "49.00", "-6.0", "144.0"),
            listOf(R.id.tvFoodDiscountPrice, R.id.tvWineDiscountPrice, R.id.tvAllDiscountPrice, R.id.tvRealPayPrice).map { a.t(it) })
        "2580".forEachIndexed { i, c -> a.type(codes[i], c.toString()) }
        a.click(R.id.vConfirm)
        idleUntil { toast() == "验证成功" }
        val pay = shadowOf(a).nextStartedActivityForResult
        val p = open<PreparePayActivity>(pay.intent)
        // The pay screen shows the 144.00 bill.
        idleUntil { p.t(R.id.tvAmount) == "¥ 144.00" }
        p.click(R.id.vPay)
        idleUntil { p.isFinishing }
        // 200 less 144 leaves 56.00.
        assertEquals("支付成功" to "56.00", toast() to balance())
        shadowOf(a).receiveResult(pay.intent, shadowOf(p).resultCode, shadowOf(p).resultIntent)
        // Receiving the pay result closes the verification screen.
        assertTrue(a.isFinishing)
    }

    /**
     * A wrong store code is refused; a 0 discount keeps the price; the paid membership hides its row and brings its
     * discounts; an amount emptied again is not billed.
     */
    @Test
    fun verificationRules() {
        signIn("150")
        // The controller is kept so the screen can be paused and resumed after buying the
        // membership.
        val c = start<MemberVerifyActivity>(MemberVerifyActivity.newIntent(app, "2"))
        val a = c.get()
        idleUntil { a.t(R.id.tvFoodDiscount) == "会员折扣9.8折，折后价" }
        a.type(R.id.etWinePrice, "50")
        // At store 2 a free member gets no wine discount, so 50 stays 50 with no decimals.
        assertEquals("50", a.t(R.id.tvWineDiscountPrice))
        "1111".forEachIndexed { i, ch -> a.type(codes[i], ch.toString()) }
        a.click(R.id.vConfirm)
        // 1111 is not this store's code and is refused.
        idleUntil { toast() == "商家验证码错误" }

        a.click(R.id.layoutBuyVip)
        val p = open<PreparePayActivity>(a.next())
        assertEquals("开通会员", p.t(R.id.tvOrder))
        p.click(R.id.vPay)
        idleUntil { p.isFinishing }
        // Membership cost 99, leaving 51.00 of the 150.
        assertEquals("开通成功" to "51.00", toast() to balance())
        // Pausing and resuming the screen lets it show the paid membership, which hides the buy
        // row.
        c.pause().resume()
        idleUntil { a.v<View>(R.id.layoutBuyVip).visibility == View.GONE }
        assertEquals("会员折扣8.8折，折后价" to "会员折扣9.5折，折后价", a.t(R.id.tvFoodDiscount) to a.t(R.id.tvWineDiscount))
        a.type(R.id.etWinePrice, "60")
        // 60 at 9.5折 is 57.00.
        assertEquals("57.00", a.t(R.id.tvWineDiscountPrice))
        a.type(R.id.etFoodPrice, "20")
        a.type(R.id.etFoodPrice, "")   // emptied again: no food on the bill
        // With food emptied, only the wine's 57 is billed.
        assertEquals("57.0", a.t(R.id.tvRealPayPrice))
        "1357".forEachIndexed { i, ch -> a.type(codes[i], ch.toString()) }
        a.click(R.id.vConfirm)
        idleUntil { toast() == "验证成功" }
        val bill = open<PreparePayActivity>(a.next())
        idleUntil { bill.t(R.id.tvAmount).isNotEmpty() }
        // The bill carries the 57 with two decimals.
        assertEquals("¥ 57.00", bill.t(R.id.tvAmount))
    }

    /** J54, J55: the mall and travel tabs; the mall opens the shop-owner page, business school and the orchard, which show what their code sets. */
    @Test
    fun staticPages() {
        val main = open<MainActivity>()
        // The tab list sits in the main fragment; rows 3 and 4 are the mall and travel tabs.
        val tabs = main.findViewById<View>(R.id.mainFragment).findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("商城" to "旅游", tabs.row(3).t(R.id.tvName) to tabs.row(4).t(R.id.tvName))
        tabs.row(3).performClick()
        val mall = open<ShopActivity>(main.next())
        assertEquals("商城", mall.t(R.id.tvTitle))
        mall.click(R.id.vShopBoss)
        assertEquals("店老板", opened<ShopBoosActivity>().t(R.id.tvTitle))
        mall.click(R.id.vBusinessSchool)
        assertEquals("商学院", opened<BusinessSchoolActivity>().t(R.id.tvTitle))
        tabs.row(4).performClick()
        assertEquals("旅游", open<TripActivity>(main.next()).t(R.id.tvTitle))

        mall.click(R.id.vOrchard)
        val orchard = opened<OrchardActivity>()
        // Four apples in the container show that the orchard's data has arrived.
        idleUntil { orchard.v<ViewGroup>(R.id.appleContainer).childCount == 4 }
        // The invite and record lists hold three rows each.
        assertEquals(3 to 3, listOf(R.id.recyclerViewInvite, R.id.recyclerViewRecord).map { orchard.v<RecyclerView>(it).adapter!!.itemCount }.let { it[0] to it[1] })
        orchard.click(R.id.vSteal)
        // The steal button opens a web page with its guide title as an extra.
        assertEquals(WebActivity::class.java.name to "果园偷券攻略", orchard.next().let { it.component!!.className to it.getStringExtra("title") })
    }
}
