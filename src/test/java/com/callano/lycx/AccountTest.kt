package com.callano.lycx

import com.callano.lycx.activity.LoginActivity
import com.callano.lycx.model.UserInfo
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Before
    fun setUp() {
        Backend.fresh()
    }

    @Test
    fun logInWithPhoneAndPassword() {
        val token = Backend.signIn("13800000001", "secret1")
        UserInfo.instance.token = ""
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.tvLoginMethod.performClick()
        login.etPhone.setText("13800000001")
        login.etPwd.setText("secret1")
        login.vLogin.performClick()
        idleUntil { login.isFinishing }
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        assertTrue(UserInfo.instance.token.isNotEmpty() && UserInfo.instance.token != token)
    }
}
