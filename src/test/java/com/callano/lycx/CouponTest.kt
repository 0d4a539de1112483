/*
 * Exercises the coupon screens against Backend, which setUp resets and signs into before each
 * test. The tests take an offer twice from the take-coupon list, check that a coupon taken through
 * the API shows on the unused tab of the three-tab coupon screen, and open the two empty voucher
 * pages from the shop. Rows are read only after idleUntil sees the expected adapter count.
 */
package com.callano.lycx

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.callano.lycx.activity.CouponActivity
import com.callano.lycx.activity.ShopActivity
import com.callano.lycx.activity.TakeCouponActivity
import com.callano.lycx.activity.VoucherActivity
import com.callano.lycx.fragment.CouponFragment
import com.callano.lycx.fragment.VoucherFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Lays the list out and returns the view of row i. */
fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

@RunWith(RobolectricTestRunner::class)
class CouponTest {
    // Sign-in token from setUp, passed as openid whenever a test calls the API directly.
    private lateinit var token: String

    @Before
    fun setUp() {
        Backend.fresh()
        token = Backend.signIn()
    }

    @Test
    fun takeAnOfferOnce() {
        val take = Robolectric.buildActivity(TakeCouponActivity::class.java).setup().get()
        val list = take.findViewById<RecyclerView>(R.id.recyclerView)
        // Three offers are expected, and row(0) is read only once the adapter holds them.
        idleUntil { list.adapter!!.itemCount == 3 }
        val row = list.row(0)
        assertEquals("满50使用", row.text(R.id.tv_condition))
        row.findViewById<View>(R.id.tv_take).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "领取成功" }
        // Tapping the same row again must be refused with the already-taken toast, so an offer can
        // be taken only once.
        row.findViewById<View>(R.id.tv_take).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "您已领取过该优惠券" }
    }

    @Test
    fun takenCouponsShowOnTheUnusedPage() {
        // Coupon 2 is taken through the API before the screen opens, so the unused tab has exactly
        // one row to show.
        Backend.call("/api/coupon/takeit", "openid" to token, "coupon_id" to "2")
        val coupons = fromMeMenu<CouponActivity>("优惠券")
        // Pages are keyed by their type argument: keys 1, 2 and 3 are the three tabs, and 1 is the
        // tab that must hold the taken coupon.
        val pages = coupons.supportFragmentManager.fragments.filterIsInstance<CouponFragment>()
            .associateBy { it.requireArguments().getString("type") }
        assertEquals(setOf("1", "2", "3"), pages.keys)
        val unused = pages.getValue("1").requireView().findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { unused.adapter!!.itemCount == 1 }
        val row = unused.row(0)
        assertEquals("城际专线满减券", row.text(R.id.tv_title))
        assertEquals("满100元可用", row.text(R.id.tv_condition))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tv_take).visibility)
        for (tab in listOf("2", "3")) {
            assertEquals(0, pages.getValue(tab).requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        }
    }

    @Test
    fun vouchersHaveTwoEmptyPages() {
        start(ShopActivity::class.java).tap(R.id.vVoucher)
        val vouchers = opened<VoucherActivity>()
        val pages = vouchers.supportFragmentManager.fragments.filterIsInstance<VoucherFragment>()
        assertEquals(2, pages.size)
        // Each VoucherFragment's root view is cast straight to RecyclerView, so its layout must be
        // the list alone.
        pages.forEach { assertEquals(0, (it.requireView() as RecyclerView).adapter!!.itemCount) }
    }
}
