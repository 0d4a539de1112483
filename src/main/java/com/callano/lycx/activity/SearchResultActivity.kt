/*
 * Shows the results of one search. It reads the kind and the word from the Intent and sends them
 * to the server in getData. The "info" array of the JSON reply is parsed with Gson into store
 * items when the type is "1" and into goods items otherwise, and only the matching list is made
 * visible. Tapping cancel or the shown word closes the screen and returns to the one below it.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.bean.GoodsBean
import com.callano.lycx.bean.StoreBean
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.toast

import kotlinx.android.synthetic.main.activity_search_result.*

import org.json.JSONObject

class SearchResultActivity : BaseActivity() {

    /**
     * Same rule as the search screen: "1" means stores, and any other value means goods.
     */
    private var type: String = ""
    private var word: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        type = intent.getStringExtra("type")
        word = intent.getStringExtra("word")
        tvSearchContent.text = word
        vCancel.setOnClickListener { finish() }
        // Tapping the word goes back, so the user can edit it on the previous screen.
        tvSearchContent.setOnClickListener { finish() }
        getData()
    }

    private fun getData() {
        HttpHelper.search(type,word,object : StringCallback() {
            override fun onResponse(json: JSONObject, msg: String) {
                val jsonArray = json.getJSONArray("info")
                if (type == "1") {
                    recyclerViewStore.visibility = View.VISIBLE
                    // The TypeToken keeps the generic element type, so Gson builds StoreBean
                    // objects instead of plain maps.
                    val beans = Gson().fromJson<List<StoreBean>>(jsonArray.toString(),
                        object : TypeToken<List<StoreBean>>() {}.type)
                    recyclerViewStore.setDataList(beans)
                } else {
                    recyclerViewGoods.visibility = View.VISIBLE
                    val beans = Gson().fromJson<List<GoodsBean>>(jsonArray.toString(),
                        object : TypeToken<List<GoodsBean>>() {}.type)
                    recyclerViewGoods.setDataList(beans)
                }
            }
            override fun onFail(code: Int, msg: String) {
                toast(this@SearchResultActivity, msg)
            }
        })
    }

    override fun getBarLayout(): Int {
        return 0
    }

    override fun layoutId(): Int {
        return R.layout.activity_search_result
    }

    companion object {
        /**
         * Both extras are needed; initView reads them back under these same keys.
         */
        fun newIntent(context: Context, type: String, word: String): Intent {
            val intent = Intent(context, SearchResultActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("word", word)
            return intent
        }
    }
}
