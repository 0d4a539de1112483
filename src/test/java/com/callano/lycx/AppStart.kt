/*
 * Works in two one-second windows of main-looper time. The first comes after the splash's
 * permission request has been answered, so delayed posts can start the next screen. The second
 * comes after that screen is built, so its own start-up posts run before its texts are printed and
 * it is drawn.
 */
package com.callano.lycx

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.callano.lycx.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start: plays Android's part for the README's start command (not one of the tests). It starts the
 * backend stand-in, launches the manifest's launcher activity, grants what it asks for, follows it to the next screen, prints
 * what that screen shows and saves a screenshot as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        println("Backend stand-in: http://127.0.0.1:${Backend.server.port()}")
        println("Location setting: " + System.getProperty("lycx.location", "(none)"))
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // This is null when the splash asked for no permission, and the grant step is then
        // skipped.
        val request = shadowOf(splash).lastRequestedPermission
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(*request.requestedPermissions)
            // Robolectric shows no permission dialog, so the grant is recorded on the
            // application's shadow and the answer, with every permission granted, is delivered by
            // hand.
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val next = shadowOf(splash).nextStartedActivity ?: error("the launcher opened no screen")
        // The class comes from the started intent, so this runs whichever screen the splash chose,
        // with the extras it was given.
        val screen: Activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("Showing: ${screen.javaClass.name}")
        texts(screen.window.decorView).forEach { println("  $it") }

        val root = screen.window.decorView
        // The bitmap takes the decor view's size, which follows the configured 360×720 dp xhdpi
        // screen.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    /**
     * Walks the view tree depth-first. A view that is not VISIBLE hides its whole subtree, and
     * TextView subclasses such as buttons count as texts.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
