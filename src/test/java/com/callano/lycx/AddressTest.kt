/*
 * Checks the address screens and the address endpoints together. Each test signs a fresh account
 * in, adds addresses through Backend.call as another client would, then drives AddressListActivity
 * or AddressDetailActivity. It compares what they show with what myAddress returns. The kotlinx
 * synthetic imports give the tests the screens' views by id. Most tests rest on one rule: an
 * account has at most one default, and an address added while it has none becomes the default.
 */
package com.callano.lycx

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.callano.lycx.activity.AddressDetailActivity
import com.callano.lycx.activity.AddressListActivity
import com.callano.lycx.activity.RegionSelectActivity
import com.callano.lycx.bean.AddressBean
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_address_detail.*
import kotlinx.android.synthetic.main.activity_address_list.*
import kotlinx.android.synthetic.main.activity_region_select.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Row i of the list, after laying the list out. */
@RunWith(RobolectricTestRunner::class)
class AddressTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The openid of the account setUp signs in; add and mine act for it.
     */
    private lateinit var token: String

    @Before
    fun setUp() {
        Backend.fresh()
        token = Backend.signIn()
    }

    /**
     * Every address gets the same mobile, region and street; only the name, the default flag and
     * the owning openid vary.
     */
    private fun add(name: String, default: String = "0", as_: String = token) = Backend.call("/api/member/addAddress",
        "openid" to as_, "name" to name, "mobile" to "13900000000", "region" to "浙江省,杭州市,西湖区",
        "address" to "文三路1号", "default_status" to default)

    private fun mine() = Backend.call("/api/member/myAddress", "openid" to token).getJSONArray("data")

    /**
     * One character per address, in the server's order, so "001" means the third address is the
     * default; each character fetches the list anew.
     */
    private fun defaults() = (0 until mine().length()).joinToString("") { mine().getJSONObject(it).getString("default_status") }

    private fun RecyclerView.text(i: Int, id: Int) = row(i).findViewById<TextView>(id).text.toString()

    @Test
    fun manageAddresses() {
        add("张三")
        add("李四")
        myInfo().tap(R.id.tvAddress)
        val activity = opened<AddressListActivity>()
        val list = activity.recycler_view
        idleUntil { list.adapter!!.itemCount == 2 }
        // The first address added became the default, so row 0 shows it and row 1 offers to become
        // it.
        assertEquals("默认地址" to "设为默认", list.text(0, R.id.tvDefault) to list.text(1, R.id.tvDefault))
        // The region's three names are joined by spaces, and the street follows with no space.
        assertEquals("浙江省 杭州市 西湖区文三路1号", list.text(1, R.id.tvAddress))

        // deleting the default leaves none, so the remaining row can be made the default
        list.row(0).findViewById<View>(R.id.tv_delete).performClick()
        idleUntil { list.adapter!!.itemCount == 1 }
        assertEquals("0", defaults())
        // Tapping img on a row makes it the default; the row updates once the success toast has
        // come.
        list.row(0).findViewById<View>(R.id.img).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "设置成功" }
        assertEquals("默认地址", list.text(0, R.id.tvDefault))
        assertEquals("李四" to "1", mine().getJSONObject(0).let { it.getString("name") to it.getString("default_status") })

        list.row(0).findViewById<View>(R.id.img_edit).performClick()
        val edit = shadowOf(activity).nextStartedActivity
        // Editing goes through an intent carrying action "modify" and the address id.
        assertEquals("modify" to mine().getJSONObject(0).getString("id"), edit.getStringExtra("action") to edit.getStringExtra("id"))
    }

    @Test
    fun chooseModeReturnsTheTappedAddress() {
        add("张三")
        // newIntent's true puts the list in choose mode, where tapping a row returns that address.
        val activity = Robolectric.buildActivity(AddressListActivity::class.java, AddressListActivity.newIntent(app, true)).setup().get()
        idleUntil { activity.recycler_view.adapter!!.itemCount == 1 }
        activity.recycler_view.row(0).performClick()
        // The choice comes back as RESULT_OK with the address as JSON.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // CommitOrderActivity reads the extra "address" as an AddressBean and shows these names.
        val bean = Gson().fromJson(shadowOf(activity).resultIntent.getStringExtra("address"), AddressBean::class.java)
        assertEquals(listOf("张三", "浙江省", "杭州市", "西湖区", "文三路1号"),
            listOf(bean.name, bean.province_name, bean.city_name, bean.county_name, bean.address))
    }

    @Test
    fun addThenEditAnAddress() {
        val add = Robolectric.buildActivity(AddressDetailActivity::class.java, AddressDetailActivity.newIntent(app, "add")).setup().get()
        add.etName.setText("张三")
        add.etPhone.setText("13900000000")
        add.etAddress.setText("文三路1号")
        add.tvRegion.performClick()
        val pick = shadowOf(add).nextStartedActivityForResult
        val region = Robolectric.buildActivity(RegionSelectActivity::class.java, pick.intent).setup().get()
        // Tapping position 0 three times picks the first province, then its first city, then its
        // first district.
        repeat(3) { region.listView.performItemClick(null, 0, 0) }
        // The picker answers with result code 200 rather than RESULT_OK, and that code is what the
        // detail screen receives.
        assertEquals(200, shadowOf(region).resultCode)
        shadowOf(add).receiveResult(pick.intent, 200, shadowOf(region).resultIntent)
        assertEquals("浙江省 杭州市 西湖区", add.tvRegion.text.toString())
        add.vSave.performClick()
        idleUntil { add.isFinishing }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        // the switch was off, yet the first address becomes the default
        assertEquals("1", defaults())

        val id = mine().getJSONObject(0).getString("id")
        val edit = Robolectric.buildActivity(AddressDetailActivity::class.java, AddressDetailActivity.newIntent(app, "modify", id)).setup().get()
        // The edit screen fills in after the address arrives, so the test waits for the name
        // before checking the other fields.
        idleUntil { edit.etName.text.toString() == "张三" }
        assertEquals("浙江省 杭州市 西湖区", edit.tvRegion.text.toString())
        // The switch opens on, matching default_status 1.
        assertTrue(edit.vDefault.isChecked)
        edit.etName.setText("李四")
        edit.vDefault.isChecked = false
        edit.vSave.performClick()
        idleUntil { edit.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals("李四" to "0", mine().getJSONObject(0).let { it.getString("name") to it.getString("default_status") })
    }

    @Test
    fun saveChecksEachFieldInTurn() {
        val a = Robolectric.buildActivity(AddressDetailActivity::class.java, AddressDetailActivity.newIntent(app, "add")).setup().get()
        // Each round taps save on the form as it stands, then fills the field that toast asked
        // for; the last round fills nothing, so the fourth toast is the missing-street one, and
        // nothing reaches the server.
        val toasts = listOf({ a.etName.setText("张三") }, { a.etPhone.setText("13900000000") },
            { a.tvRegion.text = "浙江省 杭州市 西湖区" }, {}).map { fill ->
            a.vSave.performClick()
            fill()
            ShadowToast.getTextOfLatestToast()
        }
        assertEquals(listOf("请输入姓名", "请输入电话", "请选择省市区", "请填写详细地址"), toasts)
        assertEquals(0, mine().length())
    }

    @Test
    fun oneDefaultPerAccount() {
        add("A")
        add("B")
        // C, sent with default 1, takes the flag from A, which got it as the first address.
        add("C", default = "1")
        assertEquals("001", defaults())
        Backend.call("/api/member/defaultAddress", "openid" to token, "address_id" to mine().getJSONObject(0).getString("id"))
        // Making the first address the default moves the flag back, from "001" to "100".
        assertEquals("100", defaults())
        // deleting the default leaves none, as the app's list shows; the next address added then becomes it
        Backend.call("/api/member/delAddress", "openid" to token, "address_id" to mine().getJSONObject(0).getString("id"))
        assertEquals("00", defaults())
        // With no default left, D becomes it: "00" turns into "001".
        add("D")
        assertEquals("001", defaults())
        // another account neither sees nor touches these
        val other = Backend.signIn("13800000002")
        add("E", as_ = other)
        assertEquals("001", defaults())
        val reply = Backend.call("/api/member/delAddress", "openid" to other, "address_id" to mine().getJSONObject(0).getString("id"))
        // Deleting this account's address with the other openid fails with code 0 and the
        // not-found message, as if the address did not exist.
        assertEquals(0 to "地址不存在", reply.getInt("code") to reply.getString("msg"))
    }
}
