/*
 * Lets the user search one of two kinds of items, chosen by the "type" extra, and shows hot-search
 * tags fetched from the server as tappable chips. initView reads the type, sets the hint, wires
 * the cancel and keyboard actions, and then calls getHotKey, whose response fills the flexbox
 * through setFlexBox. Each way of searching opens SearchResultActivity with the same type. A
 * keyboard search action or an Enter/Search key release sends the typed text, and a tag tap sends
 * the tag's text.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.bean.SearchTagBean
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.util.Dimens
import com.callano.lycx.util.toast

import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity(), View.OnClickListener {

    // Search kind passed on to the hot-tag request and to every result screen opened here; "1"
    // selects the first hint text and any other value selects the second.
    private var type: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        // Set before getHotKey runs, because the hot-tag request sends this value.
        type = intent.getStringExtra("type")
        etSearchContent.hint = if (type == "1") "请搜索您想要的餐品" else "请搜索您想要的商品"
        vCancel.setOnClickListener { finish() }
        // The on-screen keyboard's search key comes as the action alone, without a key event. Any
        // other action without one returns false, so the editor handles it itself.
        etSearchContent.setOnEditorActionListener(fun(_, actionId, event): Boolean {
            if (event == null && actionId == EditorInfo.IME_ACTION_SEARCH) {
                startActivity(SearchResultActivity.newIntent(this,type,etSearchContent.text.toString()))
                return true
            }
            event ?: return false
            // Physical Enter/Search keys arrive as separate down and up events. The search starts
            // only on ACTION_UP, so one press opens one result screen, and returning true for both
            // keeps the editor from acting on the down event.
            if (event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_SEARCH) {
                if (event.action == KeyEvent.ACTION_UP) {
                    startActivity(SearchResultActivity.newIntent(this,type,etSearchContent.text.toString()))
                }
                return true
            }
            return false
        })
        getHotKey()
    }

    private fun setFlexBox(list: List<SearchTagBean.DataBean>) {
        // Cleared first so that a repeated response replaces the tags instead of adding to them.
        flexbox.removeAllViews()
        for (it in list) {
            val tvItem = TextView(this)
            tvItem.setBackgroundResource(R.drawable.bg_flexbox_search)
            tvItem.text = it.content
            tvItem.textSize = 14f
            tvItem.minWidth = Dimens.dip2px(60f)
            tvItem.gravity = Gravity.CENTER
            tvItem.setPadding(Dimens.dip2px(11f), Dimens.dip2px(8f), Dimens.dip2px(11f), Dimens.dip2px(8f))
            tvItem.setTextColor(resources.getColor(R.color.text_gray))
            flexbox.addView(tvItem)
            // The layout params exist only after addView, and they are FlexboxLayout params
            // because the parent is the flexbox. The margins go on the right and bottom only.
            val lp: ViewGroup.LayoutParams = tvItem.layoutParams
            if (lp is FlexboxLayout.LayoutParams) {
                lp.setMargins(0, 0, Dimens.dip2px(15f), Dimens.dip2px(10f))
            }
            tvItem.setOnClickListener {
                // The tag's own text becomes the search word, so tapping a tag works the same as
                // typing that text and searching.
                startActivity(SearchResultActivity.newIntent(this,type,tvItem.text.toString()))
            }
        }
    }

    private fun getHotKey() {
        // On failure a toast appears and the tags already shown stay as they were; on success the
        // returned data list replaces them.
        HttpHelper.searchTag(type,object: MyCallback<SearchTagBean>(){
            override fun onFail(msg: String) {
                toast(this@SearchActivity,msg)
            }
            override fun onResponse(bean: SearchTagBean) {
                setFlexBox(bean.data)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onClick(v: View) {

    }

    override fun getBarLayout(): Int {
        return 0
    }

    override fun layoutId(): Int {
        return R.layout.activity_search
    }

    companion object {
        /**
         * Only the type goes into the Intent; initView reads it back under the same key.
         */
        fun newIntent(context: Context, type: String): Intent {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("type", type)
            return intent
        }
    }
}
