/*
 * Drives the account screens under Robolectric against the test backend. Each test taps and types
 * into real activities, waits on the main looper with idleUntil, and checks toasts, the next
 * started screen and UserInfo.instance.token. The helpers at the top are shared with the other
 * test files. smsCode reads the code straight from the server's accounts, so no message has to
 * arrive. Tests that check input break the rules in the order the screen applies them, so each
 * toast names the first rule the form breaks.
 */
package com.callano.lycx

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.callano.lycx.activity.ForgetPasswordActivity
import com.callano.lycx.activity.LoginActivity
import com.callano.lycx.activity.ModifyPwdActivity
import com.callano.lycx.activity.RegisterActivity
import com.callano.lycx.activity.SetupActivity
import com.callano.lycx.model.UserInfo
import com.callano.lycx.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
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

/** Types text into the view id of this screen. */
fun Activity.type(id: Int, text: String?) = findViewById<TextView>(id).setText(text)

/** Taps the view id of this screen. */
fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

/** Does act and returns the toast it leads to, once it shows. */
fun toastOf(act: () -> Unit): String {
    // The count is taken before act, so only a toast shown afterwards counts, even one whose text
    // matches the last; if none comes within idleUntil's 10 s, it throws.
    val shown = ShadowToast.shownToastCount()
    act()
    idleUntil { ShadowToast.shownToastCount() > shown }
    return ShadowToast.getTextOfLatestToast()
}

/** The next screen started from anywhere in the app. */
fun nextScreen() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/**
 * setup() runs the screen from create through resume, so its views exist and its start-up code has
 * run.
 */
fun <T : Activity> start(screen: Class<T>): T = Robolectric.buildActivity(screen).setup().get()

/** The code the SMS stand-in sent to mobile for event. */
fun smsCode(mobile: String, event: String): String? = Backend.server.accounts().lastCode(mobile, event)

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Before
    fun setUp() {
        // Every test begins with no accounts, a cleared UserInfo and cleared preferences, so no
        // test sees another's users.
        Backend.fresh()
    }

    /** The login screen with its password form shown. */
    private fun passwordLogin() = start(LoginActivity::class.java).also { it.tap(R.id.tvLoginMethod) }

    @Test
    fun logInWithPhoneAndPassword() {
        val token = Backend.signIn("13800000001", "secret1")
        // signIn left the registration token in UserInfo; clearing it makes the login screen act
        // for a logged-out user.
        UserInfo.instance.token = ""
        val login = passwordLogin()
        login.type(R.id.etPhone, "13800000001")
        login.type(R.id.etPwd, "secret1")
        login.tap(R.id.vLogin)
        // Waiting for the screen to finish, rather than for a toast, lets the success toast be
        // read afterwards.
        idleUntil { login.isFinishing }
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        // Logging in hands out a token other than the one registration returned.
        assertTrue(UserInfo.instance.token.isNotEmpty() && UserInfo.instance.token != token)
    }

    @Test
    fun logInWithSmsCode() {
        Backend.signIn("13800000002")
        UserInfo.instance.token = ""
        // Without a tap on tvLoginMethod, the screen opens on the SMS-code form.
        val login = start(LoginActivity::class.java)
        login.type(R.id.etPhone, "13800000002")
        assertEquals("发送成功", toastOf { login.tap(R.id.tvGetCode) })
        // After a successful send, the button becomes a countdown starting at 60s and ignores
        // taps.
        assertEquals("60s", login.findViewById<TextView>(R.id.tvGetCode).text)
        assertFalse(login.findViewById<View>(R.id.tvGetCode).isClickable)
        login.type(R.id.etCode, smsCode("13800000002", "login"))
        assertEquals("登录成功", toastOf { login.tap(R.id.vLogin) })
        assertTrue(login.isFinishing && UserInfo.instance.token.isNotEmpty())
    }

    @Test
    fun loginChecksAndServerAnswers() {
        Backend.signIn("13800000003", "secret3")
        UserInfo.instance.token = ""
        val byCode = start(LoginActivity::class.java)
        // A seven-digit number fails the phone check, both for sending a code and for logging in.
        byCode.type(R.id.etPhone, "1380000")
        assertEquals("请输入正确的手机号", toastOf { byCode.tap(R.id.tvGetCode) })
        assertEquals("请输入正确的手机号", toastOf { byCode.tap(R.id.vLogin) })
        byCode.type(R.id.etPhone, "13800000003")
        // The code form answers an empty code with the same toast as an empty password; a wrong
        // code, "1234", is rejected with the server's error.
        assertEquals("请输入密码", toastOf { byCode.tap(R.id.vLogin) })
        byCode.type(R.id.etCode, "1234")
        assertEquals("验证码错误", toastOf { byCode.tap(R.id.vLogin) })

        val login = passwordLogin()
        login.type(R.id.etPhone, "13800000003")
        assertEquals("请输入密码", toastOf { login.tap(R.id.vLogin) })
        login.type(R.id.etPwd, "wrong1")
        assertEquals("密码错误", toastOf { login.tap(R.id.vLogin) })
        // code 10001, no such account: registration opens
        login.type(R.id.etPhone, "13900000000")
        // A number with no account opens RegisterActivity instead of showing a toast, and the
        // login screen stays open and logged out.
        login.tap(R.id.vLogin)
        // peek leaves the intent queued, so nextScreen on the next line can still take it.
        idleUntil { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(RegisterActivity::class.java.name, nextScreen().component!!.className)
        assertFalse(login.isFinishing)
        assertEquals("", UserInfo.instance.token)
    }

    @Test
    fun weChatAnswerLeadsToRegistration() {
        val login = start(LoginActivity::class.java)
        // WeChat answers through the SDK's own channel, as the WeChat app does.
        val resp = SendAuth.Resp().apply { code = "wx-auth-1"; state = "paopao" }
        // send addresses the bundle to WXEntryActivity by class name; opened then builds that
        // screen from the started intent, and its onCreate handles the answer and finishes.
        MMessageActV2.send(login, MMessageActV2.Args().apply {
            targetPkgName = login.packageName
            targetClassName = WXEntryActivity::class.java.name
            bundle = Bundle().also { resp.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
        })
        val answer = opened<WXEntryActivity>()
        assertTrue(answer.isFinishing)
        // LoginActivity logs in with that openid; no account is bound to it (10001): registration opens
        idleUntil { shadowOf(login).peekNextStartedActivity() != null }
        val register = nextScreen()
        assertEquals(RegisterActivity::class.java.name, register.component!!.className)
        // The openid extra carries the auth code, since WXEntryActivity posts resp.code in both of
        // WXEvent's fields.
        assertEquals("wx-auth-1", register.getStringExtra("openid"))
    }

    @Test
    fun register() {
        val login = start(LoginActivity::class.java).also { it.tap(R.id.vRegister) }
        val request = shadowOf(login).nextStartedActivityForResult
        assertTrue(request.requestCode >= 0) // started for its result, which a plain start never gets
        // The screen is built from the same intent login started, so it sees whatever extras login
        // put in it.
        val register = Robolectric.buildActivity(RegisterActivity::class.java, request.intent).setup().get()
        register.type(R.id.etPhone, "13800000004")
        assertEquals("发送成功", toastOf { register.tap(R.id.tvGetCode) })
        register.type(R.id.etCode, smsCode("13800000004", "register"))
        register.type(R.id.etPwd, "secret4")
        // The agreement box must be ticked before vRegister accepts the form.
        register.tap(R.id.agree)
        assertEquals("注册成功", toastOf { register.tap(R.id.vRegister) })
        assertTrue(register.isFinishing && UserInfo.instance.token.isNotEmpty())
        // the result reaches login, which closes too: the user is back where login was opened from
        shadowOf(login).receiveResult(request.intent, shadowOf(register).resultCode, null)
        assertTrue(login.isFinishing)
    }

    @Test
    fun registerChecksAndServerAnswers() {
        // Registers 13800000005 so that a later send for it meets an existing account.
        Backend.signIn("13800000005")
        val register = start(RegisterActivity::class.java)
        // The agreement is checked first, before the phone number is looked at.
        assertEquals("请先同意用户协议和隐私政策", toastOf { register.tap(R.id.vRegister) })
        register.tap(R.id.agree)
        register.type(R.id.etPhone, "138")
        assertEquals("请输入正确的手机号", toastOf { register.tap(R.id.tvGetCode) })
        assertEquals("请输入正确的手机号", toastOf { register.tap(R.id.vRegister) })
        register.type(R.id.etPhone, "13800000005")
        assertEquals("该手机号已注册", toastOf { register.tap(R.id.tvGetCode) })
        register.type(R.id.etPhone, "13800000006")
        assertEquals("请输入验证码", toastOf { register.tap(R.id.vRegister) })
        register.type(R.id.etCode, "1234")
        register.type(R.id.etPwd, "12345")
        // Five characters fail the length check. Six, "123456", pass it, and the wrong code is
        // then rejected by the server.
        assertEquals("请输入6位以上密码", toastOf { register.tap(R.id.vRegister) })
        register.type(R.id.etPwd, "123456")
        assertEquals("验证码错误", toastOf { register.tap(R.id.vRegister) })
        assertFalse(register.isFinishing)
    }

    @Test
    fun resetForgottenPassword() {
        Backend.signIn("13800000007", "oldpass")
        UserInfo.instance.token = ""
        // Opened from the login screen after it has been switched to the password form.
        passwordLogin().tap(R.id.vForgetPwd)
        val forget = opened<ForgetPasswordActivity>()
        forget.type(R.id.etPhone, "13800000007")
        assertEquals("发送成功", toastOf { forget.tap(R.id.tvGetCode) })
        forget.type(R.id.etCode, smsCode("13800000007", "resetpwd"))
        forget.type(R.id.etPwd1, "newpass")
        forget.type(R.id.etPwd2, "newpass")
        assertEquals("密码重置成功", toastOf { forget.tap(R.id.vOk) })
        assertTrue(forget.isFinishing)
        // Logs in directly with the new password; code 1 is the server's success answer.
        val login = Backend.call("/api/member/login", "mobile" to "13800000007", "password" to "newpass")
        assertEquals(1, login.getInt("code"))
    }

    @Test
    fun forgetPasswordChecks() {
        val forget = start(ForgetPasswordActivity::class.java)
        forget.type(R.id.etPhone, "1380000000")
        assertEquals("请输入正确的手机号", toastOf { forget.tap(R.id.vOk) })
        forget.type(R.id.etPhone, "13800000008")
        assertEquals("该手机号未注册", toastOf { forget.tap(R.id.tvGetCode) })
        assertEquals("请输入验证码", toastOf { forget.tap(R.id.vOk) })
        forget.type(R.id.etCode, "1234")
        forget.type(R.id.etPwd1, "12345")
        forget.type(R.id.etPwd2, "12345")
        // The same toast covers both a password under six characters ("12345" twice) and two
        // passwords that differ ("123456" and "12345").
        assertEquals("密码不对喔", toastOf { forget.tap(R.id.vOk) })
        forget.type(R.id.etPwd1, "123456")
        assertEquals("密码不对喔", toastOf { forget.tap(R.id.vOk) })
    }

    @Test
    fun changePassword() {
        val token = Backend.signIn("13800000010", "oldpass")
        start(SetupActivity::class.java).tap(R.id.vModifyPwd)
        val change = opened<ModifyPwdActivity>()
        change.type(R.id.etPwd, "oldpass")
        change.type(R.id.etPwd1, "newpass")
        change.type(R.id.etPwd2, "newpass")
        assertEquals("修改成功", toastOf { change.tap(R.id.vSubmit) })
        assertTrue(change.isFinishing)
        // Changing the password keeps the session: the token is still the one signIn set.
        assertEquals(token, UserInfo.instance.token)
        val login = Backend.call("/api/member/login", "mobile" to "13800000010", "password" to "newpass")
        assertEquals(1, login.getInt("code"))
    }

    @Test
    fun changePasswordChecksAndServerAnswers() {
        Backend.signIn("13800000011", "oldpass")
        val change = start(ModifyPwdActivity::class.java)
        assertEquals("请输入原密码", toastOf { change.tap(R.id.vSubmit) })
        change.type(R.id.etPwd, "wrong1")
        assertEquals("请输入新密码", toastOf { change.tap(R.id.vSubmit) })
        change.type(R.id.etPwd1, "newpass")
        assertEquals("请再次输入新密码", toastOf { change.tap(R.id.vSubmit) })
        change.type(R.id.etPwd2, "newpas")
        // With the old password wrong and the repeat mismatched, the wrong-old-password answer is
        // what shows; the mismatch toast appears only once the old password is right.
        assertEquals("原密码错误", toastOf { change.tap(R.id.vSubmit) })
        change.type(R.id.etPwd, "oldpass")
        assertEquals("两次输入的密码不一致", toastOf { change.tap(R.id.vSubmit) })
        change.type(R.id.etPwd2, "newpass")
        // a token the server does not know (code 10002) is cleared
        UserInfo.instance.token = "stale"
        // The screen stays open, and the user is told to log in.
        assertEquals("请先登录", toastOf { change.tap(R.id.vSubmit) })
        assertEquals("", UserInfo.instance.token)
        assertFalse(change.isFinishing)
    }
}
