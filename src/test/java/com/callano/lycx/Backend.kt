package com.callano.lycx

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Server
import com.amap.api.location.AMapLocationClient
import com.callano.lycx.activity.MeActivity
import com.callano.lycx.activity.MyInfoActivity
import com.callano.lycx.model.UserInfo
import com.callano.lycx.util.PreferenceUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The backend stand-in for the tests: started once, and emptied by fresh() before each test that uses it. */
object Backend {
    val server: Server by lazy {
        Server.start(0).also { System.setProperty("lycx.baseUrl", "http://127.0.0.1:${it.port()}") }
    }

    /**
     * A backend with no accounts, and the app as just installed (its preferences outlive the test's
     * application object) on a device with no position.
     */
    fun fresh(): Server {
        server.reset()
        UserInfo.instance.clear()
        PreferenceUtils.system.edit().clear().apply()
        System.clearProperty(AMapLocationClient.SETTING)
        return server
    }

    /** Runs block while the server answers nothing: it serves one request at a time, under its own lock. */
    fun <T> holdingAnswers(block: () -> T): T = synchronized(server) { block() }

    /** Calls path directly, as another client would, and returns the answer. */
    fun call(path: String, vararg params: Pair<String, String>): JSONObject {
        val c = URL("http://127.0.0.1:${server.port()}$path").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { out ->
            out.write(params.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second, "UTF-8")}" }.toByteArray())
        }
        return JSONObject(c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) })
    }

    /** Registers mobile with the server and logs the app in as it. */
    fun signIn(mobile: String = "13800000001", password: String = "123456"): String {
        call("/api/member/send", "mobile" to mobile, "event" to "register")
        val code = server.accounts().lastCode(mobile, "register")
        val reply = call("/api/member/register", "mobile" to mobile, "msg_code" to code, "password" to password)
        return reply.getJSONObject("data").getString("openid").also { UserInfo.instance.token = it }
    }
}

/** Runs the main looper until done() (xUtils answers there), for at most 10 s. */
fun idleUntil(done: () -> Boolean) {
    val end = System.nanoTime() + 10_000_000_000
    while (!done() && System.nanoTime() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    check(done()) { "timed out" }
}

/** Row i of a list, laid out on a phone-sized screen. */
fun RecyclerView.row(i: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

/** The screen started last, which must be a T, set up. */
inline fun <reified T : Activity> opened(): T {
    val intent = nextScreen()
    assertEquals(T::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(T::class.java, intent).setup().get()
}

/** Taps the Me screen's menu entry name, as a user does. */
fun MeActivity.tapMenu(name: String) {
    val menu = findViewById<RecyclerView>(R.id.recyclerView)
    (0 until menu.adapter!!.itemCount).map { menu.row(it) }.single { it.findViewById<TextView>(R.id.name).text == name }.performClick()
}

/** The profile, opened as a logged-in user taps the Me screen's header. */
fun myInfo(): MyInfoActivity = start(MeActivity::class.java).tap(R.id.tvName).let { opened() }

/** The screen that the Me screen's menu entry name opens. */
inline fun <reified T : Activity> fromMeMenu(name: String): T {
    start(MeActivity::class.java).tapMenu(name)
    return opened()
}
