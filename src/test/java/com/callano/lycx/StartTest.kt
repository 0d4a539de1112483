/*
 * Robolectric tests of start-up: the launcher screen's permission request and the main screen's
 * back-press exit. startSplash runs SplashActivity through its lifecycle and reads the permission
 * request it made from its shadow. It answers every requested permission the same way, then
 * advances the main looper 100 ms. Work posted within that window runs before the tests read
 * nextStartedActivity and isFinishing.
 */
package com.callano.lycx

import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import com.callano.lycx.activity.MainActivity
import com.callano.lycx.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /** Starts the launcher activity and answers its permission request as a user would. */
    private fun startSplash(grant: Boolean): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val request = shadowOf(splash).lastRequestedPermission
        // Granting on the application's shadow keeps its recorded permission state in line with
        // the result array, for any check the activity makes itself.
        if (grant) shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(*request.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // One result per requested permission, all alike: four permissions granted give [0, 0, 0,
        // 0], and denied give four -1 values.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return splash
    }

    @Test
    fun grantedPermissionsOpenMainAndFinishSplash() {
        val splash = startSplash(grant = true)
        // The shadow still holds the original request after the answer, so its size counts what
        // the splash asked for.
        assertEquals(4, shadowOf(splash).lastRequestedPermission.requestedPermissions.size)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun allFourDeniedStillOpenMain() {
        val splash = startSplash(grant = false)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun secondBackPressWithinTwoSecondsLeaves() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onBackPressed()
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // No clock time passes between the presses, so this one falls inside the two-second
        // window.
        main.onBackPressed()
        assertTrue(main.isFinishing)
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
