/*
 * Drives the repair-factory application screen and the web page screen against Backend, which
 * setUp resets before each test. Within a test the helpers run in order: open reaches the form
 * from the Me menu, pickPhoto answers the image picker and waits for the upload URL, fill enters
 * the four fields and ticks the agreement, submit waits for the screen to close, and applyInfo
 * reads what the server stored. Review decisions are made through the admin endpoint between
 * openings, so each reopened form shows the new status. The jump field receives JumpEvent only
 * while the test instance is registered with EventBus.
 */
package com.callano.lycx

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.callano.lycx.activity.ApplyRepairFactoryActivity
import com.callano.lycx.activity.LoginActivity
import com.callano.lycx.activity.MainActivity
import com.callano.lycx.activity.WebActivity
import com.callano.lycx.event.JumpEvent
import com.callano.lycx.fragment.FixFactoryFragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_apply_repair_factory.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FactoryTest {

    /**
     * Name of the last JumpEvent, written by onJump. It stays null unless the test is registered
     * on EventBus when the event is posted.
     */
    private var jump: String? = null

    @Before
    fun setUp() {
        Backend.fresh()
    }

    /** Opens the application screen and waits until the server's answer about an earlier application arrived. */
    private fun open(applied: Boolean = false): ApplyRepairFactoryActivity {
        val a = fromMeMenu<ApplyRepairFactoryActivity>("申请维修厂")
        // With an earlier application, etName is filled from the server's answer after the screen
        // opens, so asserting before that would read an empty form.
        if (applied) idleUntil { a.etName.text.isNotEmpty() }
        return a
    }

    /** Taps the photo, answers the picker as PictureSelector does and waits for the upload; returns the photo's URL. */
    private fun pickPhoto(a: ApplyRepairFactoryActivity): String {
        a.ivPhoto.performClick()
        // The picker is launched for a result with request code 188, and this same started intent
        // is the one answered below.
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(188, pick.requestCode)
        // Three bytes in a cache file give the upload a real file to send.
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "shop.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val result = PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = photo.path }))
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, result)
        // The view's tag holds the uploaded photo's URL once the upload answers, and it is null
        // until then.
        idleUntil { a.ivPhoto.tag != null }
        return a.ivPhoto.tag.toString()
    }

    private fun fill(a: ApplyRepairFactoryActivity, name: String = "诚信汽修") {
        a.etName.setText(name)
        a.etPhone.setText("05550100300")
        a.etAddress.setText("南城区黄河路9号")
        a.etDetail.setText("钣金喷漆，保养")
        // Clicking this row ticks the agreement, which the submit check tests after the four
        // fields.
        a.layoutProtocol.performClick()
    }

    private fun submit(a: ApplyRepairFactoryActivity) {
        a.vCommit.performClick()
        // A successful submission closes the screen, so isFinishing shows that the server accepted
        // it.
        idleUntil { a.isFinishing }
    }

    private fun applyInfo(token: String): JSONObject = Backend.call("/api/factory/applyInfo", "openid" to token).getJSONObject("data")

    @Test
    fun applyWithPhotoThroughThePicker() {
        val token = Backend.signIn()
        val a = open()
        val url = pickPhoto(a)
        assertTrue(url, url.contains("/uploads/"))
        fill(a)
        submit(a)
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast())
        val info = applyInfo(token)
        assertEquals("诚信汽修", info.getString("name"))
        assertEquals(url, info.getJSONArray("images").getString(0))
        // Status 1 is the state that the reopened form shows as under review in the next test.
        assertEquals(1, info.getInt("status"))
    }

    @Test
    fun statusLocksOrReopensTheForm() {
        // A distinct mobile lets the admin review calls below pick out this user's application by
        // mobile.
        val token = Backend.signIn("13800000002")
        open().also { pickPhoto(it); fill(it); submit(it) }

        var a = open(applied = true)
        assertEquals("审核中", a.vCommit.text.toString())
        // While the application is under review, both the button and the fields are disabled and
        // the agreement row is hidden.
        assertFalse(a.vCommit.isEnabled || a.etName.isEnabled)
        assertEquals(View.GONE, a.layoutProtocol.visibility)

        // Review status 3 rejects with a note. The reopened form becomes editable again, shows the
        // note and keeps the earlier phone.
        Backend.call("/admin/factory/review", "mobile" to "13800000002", "status" to "3", "note" to "照片不清晰")
        a = open(applied = true)
        assertTrue(a.vCommit.isEnabled && a.etName.isEnabled)
        assertEquals(View.VISIBLE, a.layoutNote.visibility)
        assertEquals("照片不清晰", a.etNote.text.toString())
        assertEquals("05550100300", a.etPhone.text.toString())
        fill(a, "诚信汽修二店")
        submit(a)
        // Resubmitting after a rejection puts the application back to status 1.
        assertEquals(1, applyInfo(token).getInt("status"))

        assertEquals(1, Backend.call("/admin/factory/review", "mobile" to "13800000002", "status" to "2", "note" to "欢迎入驻").getInt("code"))
        // Status 2 approves. A later review of the same application is refused with the
        // already-reviewed message, so the approval stands.
        assertEquals("该申请已审核", Backend.call("/admin/factory/review", "mobile" to "13800000002", "status" to "3").getString("msg"))
        a = open(applied = true)
        assertEquals("已通过", a.vCommit.text.toString())
        assertFalse(a.vCommit.isEnabled || a.etDetail.isEnabled)
        assertEquals("欢迎入驻", a.etNote.text.toString())
        val list = Backend.call("/api/factory/getList").getJSONArray("data")
        // The approved factory is expected last in the public factory list, under its resubmitted
        // name.
        assertEquals("诚信汽修二店", list.getJSONObject(list.length() - 1).getString("name"))
    }

    @Test
    fun eachEmptyFieldToastsItsLabelThenTheAgreementThenThePhoto() {
        Backend.signIn()
        val a = open()
        // Submitting with empty fields names them in order. On each pass the toast equals the
        // label of the first still-empty field, which is then filled with x.
        for ((field, label) in listOf(a.etName to a.tvName, a.etPhone to a.tvPhone, a.etAddress to a.tvAddress, a.etDetail to a.tvDetail)) {
            a.vCommit.performClick()
            assertEquals(label.text.toString(), ShadowToast.getTextOfLatestToast())
            field.setText("x")
        }
        a.vCommit.performClick()
        assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast())
        a.layoutProtocol.performClick()
        a.vCommit.performClick()
        // The photo check comes last, and its toast is waited for rather than read at once.
        idleUntil { ShadowToast.getTextOfLatestToast() == "请上传门店照片" }
        assertFalse(a.isFinishing)
        // the agreement link shows the agreement article
        a.protocol.performClick()
        // The article with cid c7 is fetched directly so that the page's title and HTML can be
        // compared with it.
        val article = Backend.call("/api/index/article", "cid" to "c7").getJSONObject("data")
        val page = opened<WebActivity>()
        assertEquals(article.getString("name"), page.findViewById<android.widget.TextView>(R.id.tvTitle).text.toString())
        assertEquals(article.getString("content"), shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadData.data)
    }

    @Test
    fun factoryTabListsTheServersFactories() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = main.findViewById<View>(R.id.mainFragment).findViewById<RecyclerView>(R.id.recyclerView)
        tabs.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idleUntil { (main.supportFragmentManager.findFragmentByTag("fix") as FixFactoryFragment?)?.isVisible == true }
        val list = main.supportFragmentManager.findFragmentByTag("fix")!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.adapter!!.itemCount == 2 }
        // Measuring and laying out the list creates its view holders; without this,
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("城东汽车维修厂", row.findViewById<android.widget.TextView>(R.id.tvName).text.toString())
        // page 2, as a load-more asks for it, is past the two factories
        (main.supportFragmentManager.findFragmentByTag("fix") as FixFactoryFragment).onRefreshData("2")
        // Asking for page 2 leaves the list with no rows, and the home tab tagged 0 stays hidden.
        idleUntil { list.adapter!!.itemCount == 0 }
        assertFalse(main.supportFragmentManager.findFragmentByTag("0")!!.isVisible)
    }

    @Test
    fun webPageFromUrlOrHtml() {
        val ctx = RuntimeEnvironment.getApplication()
        // newIntent takes a title, a URL and optionally HTML; with an empty title and a URL, the
        // URL is loaded.
        val page = Robolectric.buildActivity(WebActivity::class.java, WebActivity.newIntent(ctx, "", "https://example.test/a")).setup().get()
        val web = page.findViewById<WebView>(R.id.webView)
        assertEquals("https://example.test/a", shadowOf(web).lastLoadedUrl)
        // The page's WebViewClient takes over weixin links and lets https links load in the
        // WebView.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "weixin://pay"))
        assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://example.test/b"))

        // With no URL, the HTML string is loaded as data and the title is shown in tvTitle.
        val html = Robolectric.buildActivity(WebActivity::class.java, WebActivity.newIntent(ctx, "说明", "", "<p>你好</p>")).setup().get()
        assertEquals("<p>你好</p>", shadowOf(html.findViewById<WebView>(R.id.webView)).lastLoadData.data)
        assertEquals("说明", html.findViewById<android.widget.TextView>(R.id.tvTitle).text.toString())
    }

    /**
     * EventBus delivers on the posting thread by default, so jump is set during the call that
     * posts the event.
     */
    @Subscribe
    fun onJump(e: JumpEvent) {
        jump = e.name
    }

    @Test
    fun pageScriptsCallTheJsObject() {
        val page = Robolectric.buildActivity(WebActivity::class.java,
            WebActivity.newIntent(RuntimeEnvironment.getApplication(), "活动", "", "<p>活动</p>")).setup().get()
        val js = shadowOf(page.findViewById<WebView>(R.id.webView)).getJavascriptInterface("jsObj")
        // Calls a no-argument method of the page's JS object by reflection, then runs the main
        // looper so that work it posts is done before the checks.
        fun run(name: String) {
            js.javaClass.getMethod(name).apply { isAccessible = true }.invoke(js)
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        // call opens the dialer with tel:05550100123, and jumpLogin starts the login screen.
        run("call")
        val dial = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:05550100123", dial.dataString)
        run("jumpLogin")
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // Registering only around jumpShop limits jump to the event that this call posts.
        EventBus.getDefault().register(this)
        run("jumpShop")
        EventBus.getDefault().unregister(this)
        assertEquals("shop", jump)
        // jumpShop leaves the page open, while jumpMine finishes it.
        assertFalse(page.isFinishing)
        run("jumpMine")
        assertTrue(page.isFinishing)
    }
}
