/*
 * Finds a place by name with the AMap POI search and returns the chosen place to the caller as an
 * activity result. Each text change does one of two things: an empty field reloads the saved pick
 * history, and other text starts a new asynchronous query in the user's city, whose answer
 * onPoiSearched puts into the adapter. So the one adapter shows either history or search hits at
 * any moment. listKey holds the history, and onItemClick reorders it, caps it and saves it as JSON
 * in UserInfo before finishing.
 */
package com.callano.lycx.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callano.lycx.R
import com.callano.lycx.adapter.PoiResultAdapter
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.listener.OnItemClickListener
import com.callano.lycx.model.UserInfo
import com.callano.lycx.util.toast

import kotlinx.android.synthetic.main.activity_search_address.*

import java.io.File

class SearchAddressActivity : BaseActivity(), TextWatcher, OnItemClickListener,
    PoiSearch.OnPoiSearchListener {

    /**
     * Shared by the history and the search results; onItemClick reads from whichever list it
     * currently holds.
     */
    private lateinit var adapter: PoiResultAdapter
    /**
     * Picked places, newest first, at most 20 entries, saved as a JSON string through UserInfo.
     */
    private val listKey = arrayListOf<PoiItem>()
    private lateinit var query: PoiSearch.Query
    /**
     * A new query and PoiSearch are made for each request; the older one is not cancelled here.
     */
    private lateinit var poiSearch: PoiSearch

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "搜索"
        et_near_power_address.addTextChangedListener(this)
        adapter =
            PoiResultAdapter()
        adapter.setOnItemClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // A keyboard action without a key event returns false here. Enter/Search searches on key
        // release, and both the down and up events are consumed.
        et_near_power_address.setOnEditorActionListener(fun(_,_,event): Boolean{
            event ?: return false
            if(event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_SEARCH){
                if(event.action == KeyEvent.ACTION_UP){
                    doSearchQuery(et_near_power_address.text.toString())
                }
                return true
            }
            return false
        })
        et_near_power_address.requestFocus()
        // Shows the saved history before anything is typed.
        getHistoryKey()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun layoutId(): Int {
        return R.layout.activity_search_address
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Every keystroke starts a query, so typing "abc" one letter at a time starts three
        // searches. Clearing the field brings back the history instead.
        if(s.toString().isEmpty()){
            getHistoryKey()
        }else {
            doSearchQuery(s.toString())
        }
    }

    private fun doSearchQuery(word: String) {
        // The city code from UserInfo limits the search area.
        val curCityCode: String = UserInfo.getInstance().city
        query = PoiSearch.Query(word, "", curCityCode)// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型
        query.pageSize = 15// 设置每页最多返回多少条poiItem
        query.pageNum = 0// 设置查第一页
        poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }

    override fun onItemClick(v: View, position: Int) {
        // position indexes the adapter's current list, which may be the history or the search
        // results.
        val item = adapter.dataList[position]
        // Matches are found by title only, so two places with the same name count as one history
        // entry.
        val inHistory = listKey.firstOrNull{ it.title == item.title }
        if(inHistory==null){
            // At 20 entries the last (oldest) one is dropped before the new one goes to the front,
            // so the cap stays 20. A place already in history is moved to the front instead, so
            // the size does not change.
            if(listKey.size == 20){
                listKey.removeAt(19)
            }
            listKey.add(0, item)
        }else{
            listKey.remove(inHistory)
            listKey.add(0,inHistory)
        }
        // The whole list is written back on each pick; getHistoryKey reads it with a PoiItem list
        // type.
        val key = Gson().toJson(listKey)
        UserInfo.getInstance().historyKey = key
        val intent = Intent()
        intent.putExtra("name", item.title)
        // City name, adName and snippet are joined with no separator.
        intent.putExtra("address", String.format("%s%s%s", item.cityName, item.adName, item.snippet))
        intent.putExtra("city", item.cityName)
        intent.putExtra("adName", item.adName)
        // Coordinates are sent as strings, so the caller must read them with getStringExtra.
        val lat: String = item.latLonPoint.latitude.toString()
        val lng: String = item.latLonPoint.longitude.toString()
        intent.putExtra("lat", lat)
        intent.putExtra("lng", lng)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {

    }

    override fun onPoiSearched(result: PoiResult?, rcode: Int) {
        // An answer that arrives after the field was cleared would hide the history shown then.
        if (et_near_power_address.text.isEmpty()) return
        // Any code other than 1000, or a null result or POI list, empties the list so that hits
        // from an older query do not stay on screen.
        if (rcode == 1000) { // 解析result获取POI信息
            if(result != null && result.pois != null){
                adapter.setDataList(result.pois)
            }else{
                adapter.setDataList(listOf())
            }
        }else{
            adapter.setDataList(listOf())
        }
    }

    /**
     * 调用百度地图
     * @param position LatLng 坐标
     */
    private fun invokingBD(position: LatLng) {
        val intent = Intent()
        intent.data = Uri.parse("baidumap://map/navi?location=" + position.latitude + ","
                + position.longitude)
        startActivity(intent)
    }

    /**
     * 调用高德地图
     * @param position LatLng 坐标
     */
    private fun invokingGD(position: LatLng) {
        val uri =
            "androidamap://navi?sourceApplication=appname&poiname=destination&lat=" + position.latitude + "" +
                    "&lon=" + position.longitude + "&dev=1&style=2"
        val intent = Intent()
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.data = Uri.parse(uri)
        intent.setPackage("com.autonavi.minimap")
        startActivity(intent)
    }

    /**
     * 判断手机是否安装地图客户端
     * @param packageName 客户端包名
     */
    private fun isInstalled(packageName: String): Boolean {
        val path = "/data/data/$packageName"
        return File(path).exists()
    }

    /**
     * 调用第三方地图
     */
    private fun toNav(position: LatLng) {
        if (isInstalled("com.autonavi.minimap")) {
            invokingGD(position)
        } else if (isInstalled("com.baidu.BaiduMap")) {
            invokingBD(position)
        } else {
            toast(this, "您还没有安装地图客户端！")
        }
    }


    private fun getHistoryKey() {
        val historyKey = UserInfo.getInstance().historyKey
        // A blank saved string leaves both listKey and the adapter unchanged. In that case
        // clearing the field after a search keeps the last results on screen.
        if(historyKey.isNotBlank()){
            listKey.clear()
            // listKey is cleared first, so repeated calls from onTextChanged replace the entries
            // instead of duplicating them.
            listKey.addAll(
                Gson().fromJson(
                    historyKey, object :
                        TypeToken<List<PoiItem>>() {}.type
                )
            )
            adapter.setDataList(listKey)
        }
    }

    companion object {
        /**
         * Meant to be started for a result; the caller gets the name, address, city, adName, lat
         * and lng extras.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, SearchAddressActivity::class.java)
        }
    }
}
