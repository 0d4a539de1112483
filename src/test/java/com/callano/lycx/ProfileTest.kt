/*
 * Drives the account screens through taps and typed text, after setUp resets the backend and the
 * test signs a phone number in. Each test checks both what the screens show and what the server
 * then keeps, read back through profile or Backend.call. Screens that return results are linked by
 * hand: the request recorded on the caller's shadow builds the callee, and the callee's result
 * code is fed back with receiveResult. picked writes a small file into the app cache and wraps its
 * path in the intent PictureSelector returns, so avatar and ID-photo uploads carry real bytes that
 * can be compared after the upload.
 */
package com.callano.lycx

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.callano.lycx.activity.AboutUsActivity
import com.callano.lycx.activity.MainActivity
import com.callano.lycx.activity.MeActivity
import com.callano.lycx.activity.ModifyNicknameActivity
import com.callano.lycx.activity.RealNameActivity
import com.callano.lycx.activity.RegisterActivity
import com.callano.lycx.activity.SetupActivity
import com.callano.lycx.activity.SignActivity
import com.callano.lycx.activity.VersionActivity
import com.callano.lycx.activity.WebActivity
import com.callano.lycx.adapter.SignDayAdapter
import com.callano.lycx.model.UserInfo
import com.callano.lycx.weight.TipDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL
import java.nio.file.Files
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * A getter, so each access returns the application Robolectric set up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Backend.fresh()
    }

    /** The user's profile as the server keeps it. */
    private fun profile(token: String): JSONObject = Backend.call("/api/member/getInfo", "openid" to token).getJSONObject("data")

    /** A photo file, and the result PictureSelector hands back when it is picked. */
    private fun picked(name: String): Pair<ByteArray, Intent> {
        // The file holds its own name as bytes, so each name gives different content; for example
        // "face.png" gives those eight ASCII bytes.
        val file = File(app.cacheDir, name).apply { writeBytes(name.toByteArray()) }
        // Returns the bytes read back from disk with the result intent; changeAvatar compares the
        // bytes with what the server serves, and the ID-photo test uses only the intent.
        return file.readBytes() to PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = file.path }))
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun changeNickname() {
        val token = Backend.signIn("13800000020")
        val info = myInfo()
        info.tap(R.id.tvNickname)
        // The nickname tap starts the edit screen for a result; this recorded request builds that
        // screen here and later routes its result back.
        val ask = shadowOf(info).nextStartedActivityForResult
        val modify = Robolectric.buildActivity(ModifyNicknameActivity::class.java, ask.intent).setup().get()
        modify.type(R.id.etNickname, "小明")
        // The toast compared here is the one raised by the tap on the modify button.
        assertEquals("修改成功", toastOf { modify.tap(R.id.vModify) })
        assertTrue(modify.isFinishing)
        // The result intent is null, so the info screen can only take the new name from the result
        // code. The server's copy is checked separately below.
        shadowOf(info).receiveResult(ask.intent, shadowOf(modify).resultCode, null)
        assertEquals("小明", info.text(R.id.tvNickname))
        assertEquals("小明", profile(token).getString("nickname"))
    }

    @Test
    fun changeAvatar() {
        val token = Backend.signIn("13800000021")
        val info = myInfo()
        // PictureSelector ignores an open within 800 ms of its last (its clock is the test's, which starts over each test)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
        info.tap(R.id.ivAvatar)
        val picker = shadowOf(info).nextStartedActivityForResult
        // The picked photo is delivered back under this request code.
        assertEquals(PictureConfig.CHOOSE_REQUEST, picker.requestCode)
        val (photo, result) = picked("face.png")
        // Delivering the picked photo to the info screen uploads it and changes the profile; the
        // success toast comes from that path.
        assertEquals("修改成功", toastOf { shadowOf(info).receiveResult(picker.intent, Activity.RESULT_OK, result) })
        val url = UserInfo.instance.faceUrl
        assertEquals(url, profile(token).getString("header_img"))
        // The cached face URL must match the server's header_img, and fetching it must return the
        // exact bytes picked wrote.
        assertArrayEquals(photo, URL(url).readBytes())
    }

    @Test
    fun profileSummaryAndCache() {
        val token = Backend.signIn("13800000022")
        // The nickname is changed straight on the server, so the screen can only show it by
        // loading the profile.
        Backend.call("/api/mine/change_nickname", "token" to token, "nickname" to "小红")
        val me = start(MeActivity::class.java)
        idleUntil { me.text(R.id.tvName) == "小红" }
        assertEquals(View.VISIBLE, me.findViewById<View>(R.id.recyclerView).visibility)
        // Loading the profile also fills the UserInfo cache, including the phone and a zero
        // balance written with two decimals.
        assertEquals("13800000022", UserInfo.instance.phone)
        assertEquals("0.00", UserInfo.instance.money)
        // the home screen's MainFragment fills the same cache
        UserInfo.instance.nickname = ""
        start(MainActivity::class.java)
        idleUntil { UserInfo.instance.nickname == "小红" }
        // With an empty token the profile screen shows the login prompt and hides its menu list.
        UserInfo.instance.token = ""
        val loggedOut = start(MeActivity::class.java)
        assertEquals("登录/注册", loggedOut.text(R.id.tvName))
        assertEquals(View.GONE, loggedOut.findViewById<View>(R.id.recyclerView).visibility)
    }

    @Test
    fun logOut() {
        Backend.signIn("13800000023")
        val info = myInfo()
        // Logging out from the info screen closes it and clears the token. The second half repeats
        // this from settings with a nickname set, to check that it is cleared as well.
        info.tap(R.id.vLogout)
        assertTrue(info.isFinishing)
        assertEquals("", UserInfo.instance.token)
        Backend.signIn("13800000024")
        UserInfo.instance.nickname = "小明"
        val setup = start(SetupActivity::class.java)
        setup.tap(R.id.vLogout)
        assertTrue(setup.isFinishing)
        // Joining the two fields checks that both are empty in one assertion.
        assertEquals("", UserInfo.instance.token + UserInfo.instance.nickname)
    }

    @Test
    fun realNameWithTwoIdPhotos() {
        Backend.signIn("13800000025")
        val realName = fromMeMenu<RealNameActivity>("实名认证")
        realName.type(R.id.etName, "张三")
        realName.type(R.id.etCardNum, "330102199001011234")
        // A name and ID number without photos are refused with the front-side prompt.
        assertEquals("请上传身份证正面照", toastOf { realName.tap(R.id.vCommit) })
        // Both card sides take the same pick-and-upload path; each side's view id goes into the
        // file name, so the two photos differ.
        for (side in listOf(R.id.ivCardPositive, R.id.ivCardNegative)) {
            realName.tap(side)
            // callOnActivityResult delivers the pick straight to the activity under the pick
            // request code, with no recorded request to match.
            shadowOf(realName).callOnActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked("card$side.png").second)
            // uploaded: the side shows the photo
            idleUntil { realName.findViewById<View>(side).getTag(R.id.tag_image) != null }
        }
        // With both sides uploaded, the commit is accepted and the screen closes.
        assertEquals("提交成功", toastOf { realName.tap(R.id.vCommit) })
        assertTrue(realName.isFinishing)
    }

    @Test
    fun readAgreementAndPolicy() {
        val setup = start(SetupActivity::class.java)
        // Each settings link is paired with the server path whose content the web page must show.
        for ((link, path) in listOf(R.id.vUserProtocol to "/api/member/memberAgreement", R.id.vPrivateProtocol to "/api/member/privacyPolicy")) {
            setup.tap(link)
            val web = opened<WebActivity>()
            val page = shadowOf(web.findViewById<WebView>(R.id.webView))
            idleUntil { page.lastLoadData != null }
            // The page is loaded as data rather than by URL, so the loaded string is compared with
            // the server's content field.
            assertEquals(Backend.call(path).getJSONObject("data").getString("content"), page.lastLoadData.data)
        }
        // the registration screen links to the same pages
        val register = start(RegisterActivity::class.java)
        register.tap(R.id.vUserProtocol)
        // From registration the pages are only asked for, through a data extra that names which
        // text to show.
        assertEquals("protocol", nextScreen().getStringExtra("data"))
        register.tap(R.id.vPrivateProtocol)
        assertEquals("policy", nextScreen().getStringExtra("data"))
    }

    @Test
    fun dailySignIn() {
        Backend.signIn("13800000026")
        val sign = fromMeMenu<SignActivity>("每日签到")
        // A filled year-month header means the sign data has arrived; a new account starts at 0
        // signed days.
        idleUntil { sign.text(R.id.tvYearMonth).isNotEmpty() }
        assertEquals("0", sign.text(R.id.tvSignDays))
        assertEquals("签到成功", toastOf { sign.tap(R.id.vSign) })
        idleUntil { sign.text(R.id.tvSignDays) == "1" }
        assertEquals("1", sign.text(R.id.tvContinuousSignDays))
        // After signing, the button is dimmed to 0.4 alpha.
        assertEquals(0.4f, sign.findViewById<View>(R.id.vSign).alpha)
        val days = (sign.findViewById<RecyclerView>(R.id.recyclerView).adapter as SignDayAdapter).dataList
        // Exactly one day is marked signed, and it must be today's day of the month, for example
        // "15" on the 15th.
        assertEquals(Calendar.getInstance()[Calendar.DAY_OF_MONTH].toString(), days.single { it.isSign }.day)
        // A second tap on the same day is refused.
        assertEquals("今天已经签到过了", toastOf { sign.tap(R.id.vSign) })
    }

    @Test
    fun versionCheckDownloadsAndInstalls() {
        // the release the server offers: a file in its downloads folder (none is kept in the project)
        val folder = Files.createTempDirectory("releases").toFile()
        val release = "release 1.1.10".toByteArray()
        File(folder, "lycx-1.1.10.apk").writeBytes(release)
        // The folder is passed through a system property and cleared in finally, so later tests do
        // not see it even when an assertion fails.
        System.setProperty("lycx.server.downloads", folder.path)
        try {
            start(SetupActivity::class.java).tap(R.id.vCheckVersion)
            val version = opened<VersionActivity>()
            // The screen shows 1.1.8 while the offered file is 1.1.10, and the check below brings
            // up the update dialog with the release notes.
            assertEquals("1.1.8", version.text(R.id.tvVersion))
            version.tap(R.id.vCheckVersion)
            idleUntil { ShadowDialog.getLatestDialog() != null }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("修复已知问题，优化打车体验。", dialog.findViewById<TextView>(android.R.id.message)!!.text)
            // Confirming the dialog starts the download; the install intent appears only once the
            // file is in the cache, hence the wait.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idleUntil { shadowOf(version).peekNextStartedActivity() != null }
            val install = nextScreen()
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("application/vnd.android.package-archive", install.type)
            // The APK is handed over as a FileProvider content URI under the apk path, with the
            // package-archive MIME type.
            assertEquals("content://com.callano.lycx.fileprovider/apk/lycx-1.1.10.apk", install.dataString)
            assertArrayEquals(release, File(version.cacheDir, "lycx-1.1.10.apk").readBytes())
        } finally {
            System.clearProperty("lycx.server.downloads")
        }
    }

    @Test
    fun settingsClearImageCacheAndAboutUs() {
        // Glide is one per process: it starts over here, with this test's cache folder
        Glide.tearDown()
        // A file placed in Glide's default disk cache folder; clearing the cache must delete it.
        val cached = File(app.cacheDir, "image_manager_disk_cache/old-image").apply { parentFile!!.mkdirs(); writeText("x") }
        val setup = start(SetupActivity::class.java)
        assertEquals("清理成功", toastOf { setup.tap(R.id.vClearCache) })
        // The toast can come before the deletion, so the test waits for the file to disappear.
        idleUntil { !cached.exists() }
        Backend.signIn("13800000027")
        myInfo().tap(R.id.tvAboutUs)
        val about = opened<AboutUsActivity>()
        assertEquals("关于我们", about.text(R.id.tvTitle))
    }

    @Test
    fun callCustomerService() {
        Backend.signIn("13800000028")
        val me = start(MeActivity::class.java)
        me.tapMenu("联系客服")
        idleUntil { me.supportFragmentManager.findFragmentByTag("call") != null }
        // The confirmation is a TipDialog fragment found by the tag "call"; its view holds the
        // message and the OK button.
        val dialog = (me.supportFragmentManager.findFragmentByTag("call") as TipDialog).requireView()
        assertEquals("确定拨打电话：13000000000吗？", dialog.findViewById<TextView>(R.id.tvMessage).text)
        dialog.findViewById<View>(R.id.vOk).performClick()
        val dial = nextScreen()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // ACTION_DIAL only fills the dialer with the number and places no call.
        assertEquals("tel:13000000000", dial.dataString)
    }
}
