/*
 * Signs a phone number in on a backend reset before each test, opens the message screen and checks
 * the one welcome message the server holds for that account. It then asks for page 2 and expects
 * the empty placeholder.
 */
package com.callano.lycx

import android.view.View
import android.widget.TextView
import com.callano.lycx.activity.MessageActivity
import com.callano.lycx.fragment.MessageFragment
import kotlinx.android.synthetic.main.fragment_message.*
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageTest {

    @Before
    fun setUp() {
        Backend.fresh()
    }

    @Test
    fun readMyMessages() {
        Backend.signIn("13800000001")
        val activity = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.messageFragment) as MessageFragment
        // The row checks below read index 0, so the adapter must first hold exactly one item
        // loaded from the server.
        idleUntil { fragment.recyclerView.adapter!!.itemCount == 1 }
        val row = fragment.recyclerView.row(0)
        assertEquals("欢迎注册", row.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("您的账号 13800000001 已注册成功，欢迎使用。", row.findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.dot).visibility)
        // While a row is present, the empty placeholder stays hidden.
        assertEquals(View.GONE, fragment.vEmpty.visibility)
        // the page after the last one, as a load-more asks for it, is empty
        fragment.onRefreshData("2")
        idleUntil { fragment.vEmpty.visibility == View.VISIBLE }
    }
}
