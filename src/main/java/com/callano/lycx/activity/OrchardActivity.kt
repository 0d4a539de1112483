/*
 * Builds the orchard screen: it hides the base title bar, routes three tappable views through one
 * click handler, and fills the invite and record lists with three fixed strings each. Once the
 * tree image has been laid out, a posted task places four apples. For each apple, addChildView
 * builds an AppleView, gives it a position, passes that same position to the AppleContainer, and
 * only then adds the view. onClick tells the tapped view apart by comparing it with freshly
 * looked-up views.
 */
package com.callano.lycx.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callano.lycx.R
import com.callano.lycx.adapter.OrchardInviteAdapter
import com.callano.lycx.adapter.OrchardRecordAdapter
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.util.DeviceUtils
import com.callano.lycx.weight.AppleContainer
import com.callano.lycx.weight.AppleView
import qiu.niorgai.StatusBarCompat

class OrchardActivity : BaseActivity(), View.OnClickListener {

    /**
     * The three click registrations here are what route taps into onClick, which does nothing for
     * any other view.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarCompat.translucentStatusBar(this, true)
        titleBar?.visibility = View.GONE
        findViewById<TextView>(R.id.tvTitleBar).setOnClickListener(this)
        findViewById<ImageView>(R.id.vStrategy).setOnClickListener(this)
        findViewById<ImageView>(R.id.vSteal).setOnClickListener(this)

        //邀请好友
        val inviteAdapter = OrchardInviteAdapter()
        // Both lists scroll vertically, and each adapter receives only the strings "1", "2" and
        // "3".
        findViewById<RecyclerView>(R.id.recyclerViewInvite).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerViewInvite).adapter = inviteAdapter
        val items: MutableList<String> = ArrayList()
        items.add("1")
        items.add("2")
        items.add("3")
        inviteAdapter.setDataList(items)

        //偷券记录
        val recordAdapter = OrchardRecordAdapter()
        findViewById<RecyclerView>(R.id.recyclerViewRecord).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerViewRecord).adapter = recordAdapter
        val items1: MutableList<String> = ArrayList()
        items1.add("1")
        items1.add("2")
        items1.add("3")
        recordAdapter.setDataList(items1)

        // Place the apples once the tree has been laid out
        findViewById<ImageView>(R.id.vTree).post {
            // Margin and size share one 70dp value. If it is 140 px, the apples land at (140,140),
            // (280,280), (420,140) and (560,140), so only apple 2 sits lower.
            val margin = DeviceUtils.dpToPixel(this, 70f).toInt()
            val size = DeviceUtils.dpToPixel(this, 70f).toInt()
            addChildView(this, 1, margin, size)
            addChildView(this, 2, 2 * margin, 2 * size)
            addChildView(this, 3, 3 * margin, size)
            addChildView(this, 4, 4 * margin, size)
        }
    }

    /**
     * The title bar closes the screen. The strategy and steal views open the same WebActivity page
     * with the same title.
     */
    override fun onClick(v: View) {
        if (v == findViewById<TextView>(R.id.tvTitleBar)) {
            finish()
        } else if (v == findViewById<ImageView>(R.id.vStrategy)) {
            startActivity(WebActivity.newIntent(this, "果园偷券攻略", "https://www.baidu.com"))
        } else if (v == findViewById<ImageView>(R.id.vSteal)) {
            startActivity(WebActivity.newIntent(this, "果园偷券攻略", "https://www.baidu.com"))
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_orchard
    }

    /**
     * posx and posy are pixel offsets, and i goes unchanged into setPosition. Every apple is a
     * fixed 60dp square, whatever its position. The container gets the position through
     * setChildPosition before addView is called.
     */
    private fun addChildView(context: Context, i: Int, posx: Int, posy: Int) {
        val width = DeviceUtils.dpToPixel(context, 60f).toInt()
        val height = DeviceUtils.dpToPixel(context, 60f).toInt()
        val lp: ViewGroup.LayoutParams = ViewGroup.LayoutParams(width, height)
        val appleView = AppleView(context)
        appleView.setPosition(i, posx, posy)
        appleView.layoutParams = lp
        findViewById<AppleContainer>(R.id.appleContainer).setChildPosition(posx, posy)
        findViewById<AppleContainer>(R.id.appleContainer).addView(appleView)
    }
}
