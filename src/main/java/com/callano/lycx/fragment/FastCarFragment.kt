/*
 * Shows a map around the user's location, keeps a pickup ("start") and destination ("end") as
 * twelve string fields, and opens CallFastCarActivity with both encoded as JSON once a destination
 * is chosen. Each camera move that `moveCamera` listens to ends in a reverse geocode of the map
 * centre, then a 500 m nearby POI search whose first hit becomes the new start. The `onlyMove`
 * flag cancels that chain once, after the start was picked explicitly. The start fields are
 * written by the cached user location, location callbacks, the picker result and the POI search,
 * while the end comes from the picker or a tapped history entry. Each resume reloads the history
 * chips, asks the server for an unfinished order and registers for location updates.
 */
package com.callano.lycx.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callano.lycx.R
import com.callano.lycx.activity.CallFastCarActivity
import com.callano.lycx.activity.FastCarDetailActivity
import com.callano.lycx.activity.FastOrderDetailActivity
import com.callano.lycx.activity.MapAddressActivity
import com.callano.lycx.activity.MeActivity
import com.callano.lycx.activity.MyOrderActivity
import com.callano.lycx.adapter.HomeHistoryAdapter
import com.callano.lycx.base.BaseFragment
import com.callano.lycx.bean.MainTabBean
import com.callano.lycx.listener.LocationView
import com.callano.lycx.listener.OnItemClickListener
import com.callano.lycx.model.UserInfo
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.DeviceUtils
import com.callano.lycx.util.Dimens
import com.callano.lycx.util.LocationHelper
import com.callano.lycx.util.Utils
import com.callano.lycx.util.toast
import com.callano.lycx.weight.TipDialog
import kotlinx.android.synthetic.main.fragment_fast_car.*
import org.json.JSONObject

/**
 * Acts as its own click handler, location-callback view and geocode-result listener, so all three
 * callback kinds arrive on this fragment.
 */
class FastCarFragment : BaseFragment(), View.OnClickListener, LocationView, GeocodeSearch.OnGeocodeSearchListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_fast_car
    }

    private lateinit var mapView: TextureMapView
    private lateinit var aMap: AMap
    private lateinit var geoCoderSearch: GeocodeSearch
    /**
     * Set only inside `onCameraChangeFinish`, so `getAddress` must not run before the first camera
     * move has finished, or this lateinit read throws.
     */
    private lateinit var centerLatLng: LatLng
    private lateinit var centerPoint: LatLonPoint
    /**
     * Set to true just before a move made from a picker result, so the next camera-finish skips
     * the reverse-geocode chain; the callback resets it to false after that one move.
     */
    private var onlyMove = false

    /**
     * History POIs currently shown, indexed by adapter position in the item-click handler.
     */
    private val listKey = arrayListOf<PoiItem>()
    private lateinit var adapter: HomeHistoryAdapter

    private var startName = ""
    private var startAddress = ""
    private var startDistrict = ""
    private var startCity = ""
    private var startLat = ""
    private var startLng = ""
    private var endName = ""
    private var endAddress = ""
    private var endDistrict = ""
    private var endCity = ""
    private var endLat = ""
    private var endLng = ""

    /**
     * `init` overwrites both values from UserInfo unconditionally, so these initial values are
     * replaced before any call to `moveCamera`.
     */
    private var currentLng = "118.18054050"
    private var currentLat = "24.49167367"

    private val tabList = arrayListOf<MainTabBean>()

    override fun init() {
        geoCoderSearch = GeocodeSearch(mContext)
        // The listener must be in place before `getAddress` runs, because reverse-geocode results
        // only arrive through `onRegeocodeSearched`.
        geoCoderSearch.setOnGeocodeSearchListener(this)
        vShield.setOnClickListener(this)
        vMe.setOnClickListener(this)
        tvStartAddress.setOnClickListener(this)
        tvEndAddress.setOnClickListener(this)

        mapView = TextureMapView(mContext)
        // The map view gets the fragment's lifecycle calls forwarded here and in onResume,
        // onPause, onDestroy and onSaveInstanceState.
        mapView.onCreate(savedInstanceState)
        map_frameLayout.addView(mapView)
        aMap = mapView.map
        aMap.uiSettings?.setZoomControlsEnabled(false)
        aMap.uiSettings?.setLogoBottomMargin(-50)

        currentLat = UserInfo.instance.latitude
        currentLng = UserInfo.instance.longitude
        tvStartAddress.text = UserInfo.instance.addressSimple
        if (currentLat.isNotEmpty()) {
            moveCamera()
        }
        getData()
    }

    private fun moveCamera() {
        // Parses the current coordinates; a move done from here also fires `onCameraChangeFinish`,
        // which starts the address lookup.
        centerLatLng = LatLng(currentLat.toDouble(), currentLng.toDouble())
        aMap.clear()
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 18f))
        // The listener is replaced on every call, so only one is ever active.
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {}

            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                val target = cameraPosition.target
                centerPoint = LatLonPoint(target.latitude, target.longitude)
                if (!onlyMove) {
                    getAddress()
                }
                onlyMove = false
            }
        })
    }
    //获取当前位置
    fun getAddress() {
        // Reverse geocode within 100 m of the centre in AMap coordinates; the answer comes back
        // asynchronously in `onRegeocodeSearched`.
        val query = RegeocodeQuery(centerPoint, 100f, GeocodeSearch.AMAP)
        geoCoderSearch.getFromLocationAsyn(query)
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        // Both run on every resume, so the history chips and the pending-order check reflect
        // changes made in other screens.
        getHistoryKey()
        getOrderStatus()
        LocationHelper.instance.view = this
        // Relocates only while no start coordinate is known; the location result then arrives in
        // `onLocationSuccess`.
        if (startLat.isEmpty()) {
            LocationHelper.instance.startOnce()
        }
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        // Drops the helper's reference so its callbacks no longer reach this destroyed fragment.
        LocationHelper.instance.view = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onClick(v: View) {
        if (v == vShield) {
            // Asks for confirmation in a dialog before dialling.
            val tip = TipDialog.getInstance("确定拨打电话：110？")
            fragmentManager?.let {
                tip.setListener(it, "call", object : TipDialog.Callback {
                    override fun onOk() {
                        Utils.callPhone(context, "110")
                        tip.dismiss()
                    }

                    override fun onCancel() {}
                })
            }
        } else if (v == vMe) {
            startActivity(MeActivity.newIntent(mContext))
        } else if (v == tvStartAddress) {
            if (LocationHelper.instance.checkLocationPermission()) {
                // Request code 1 marks a start pick and 2 a destination pick; `onActivityResult`
                // tells them apart by this code.
                startActivityForResult(MapAddressActivity.newIntent(mContext), 1)
            } else {
                LocationHelper.instance.requestLocationPermission(activity)
            }
        } else if (v == tvEndAddress) {
            if (LocationHelper.instance.checkLocationPermission()) {
                // A destination is only chosen once a start coordinate exists; otherwise a new
                // location fix is started and the user is told to wait.
                if (startLat.isEmpty()) {
                    LocationHelper.instance.startOnce()
                    toast("您还未获取到当前位置信息，现在为您重新定位。")
                } else {
                    startActivityForResult(MapAddressActivity.newIntent(mContext), 2)
                }
            } else {
                LocationHelper.instance.requestLocationPermission(activity)
            }
        }
    }

    private fun getData() {
        // Seeds the start from the cached user location, so a history tap or destination pick
        // works even before any geocode or POI result.
        startName = UserInfo.instance.addressSimple
        startAddress = UserInfo.instance.addressDetail
        startCity = UserInfo.instance.city
        startDistrict = UserInfo.instance.district
        startLat = UserInfo.instance.latitude
        startLng = UserInfo.instance.longitude
    }
    //获取当前状态
    private fun getOrderStatus() {
        HttpHelper.getOrderStatus(object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                toast(msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                // An empty id means there is no unfinished order and nothing is opened.
                val orderId = json.optString("id")
                if (orderId.isEmpty()) {
                    return
                }
                val status = json.optInt("status")
                toast("您还有未完成的订单")
                context?.let {
                    // Opens the order list and then a detail screen on top of it; a status below 5
                    // (e.g. 3) opens FastCarDetailActivity, and 5 or higher opens
                    // FastOrderDetailActivity.
                    startActivity(MyOrderActivity.newIntent(it, 0))
                    if (status < 5) {
                        startActivity(FastCarDetailActivity.newIntent(it, orderId))
                    } else {
                        startActivity(FastOrderDetailActivity.newIntent(it, orderId))
                    }
                }
            }
        })
    }
    //历史记录数据
    private fun getHistoryKey() {
        // The list and adapter are rebuilt on each resume, so entries from an earlier call never
        // pile up.
        listKey.clear()
        adapter = HomeHistoryAdapter()
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val poi = listKey[position]
                endName = poi.title
                // The address is city + district + snippet joined without separators, the same
                // form the POI search uses for the start.
                endAddress = poi.cityName + poi.adName + poi.snippet
                endCity = poi.cityName
                endDistrict = poi.adName
                endLat = poi.latLonPoint.latitude.toString()
                endLng = poi.latLonPoint.longitude.toString()
                // Same twelve keys as the destination-picker branch in `onActivityResult`, so both
                // paths feed CallFastCarActivity identically.
                val json = JSONObject()
                json.put("startName", startName)
                json.put("startAddress", startAddress)
                json.put("startCity", startCity)
                json.put("startDistrict", startDistrict)
                json.put("startLat", startLat)
                json.put("startLng", startLng)
                json.put("endName", endName)
                json.put("endAddress", endAddress)
                json.put("endCity", endCity)
                json.put("endDistrict", endDistrict)
                json.put("endLat", endLat)
                json.put("endLng", endLng)
                startActivity(CallFastCarActivity.newIntent(mContext, json.toString()))
            }
        })
        val flexboxLayoutManager = FlexboxLayoutManager(context)
        rvSearchHistory.layoutManager = flexboxLayoutManager
        rvSearchHistory.adapter = adapter
        // The stored history is a JSON array of PoiItem; the TypeToken supplies the generic list
        // type Gson needs to rebuild it.
        val historyKey = UserInfo.instance.historyKey
        if (historyKey.isEmpty()) {
            rvSearchHistory.visibility = View.GONE
        } else {
            val gson = Gson()
            val listType = object : TypeToken<List<PoiItem>>() {

            }.type
            val list: List<PoiItem> = gson.fromJson(historyKey, listType)
            // Keeps only the leading items that fit in two flexbox rows.
            listKey.addAll(list.subList(0, getNeedCount(list)))
            adapter.setDataList(listKey)
            rvSearchHistory.visibility = View.VISIBLE
        }
    }

    // Number of history items that fit into two rows of the flexbox
    private fun getNeedCount(list: List<PoiItem>): Int {
        val maxLineWidth =
            DeviceUtils.getScreenWidth(requireContext()) - Dimens.dip2px(90f)
        var lineCount = 0
        var lineWidth = 0
        list.forEachIndexed { index, item ->
            val width = Dimens.dip2px(item.title.length * 11.75f)
            if (width > maxLineWidth) {
                // A title wider than a full line counts as a line of its own and leaves
                // `lineWidth` unchanged.
                lineCount++
            } else {
                lineWidth += Dimens.dip2px(26f) + width
                if (lineWidth > maxLineWidth) {
                    lineWidth = width
                    lineCount++
                }
            }
            // `lineCount` counts wraps, so a second wrap means this item would start a third row;
            // it and all later items are dropped.
            if (lineCount > 1) {
                return index
            }
        }
        return list.size
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled picker leaves every start and end field unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    if (data != null) {
                        startName = data.getStringExtra("name")
                        startAddress = data.getStringExtra("address")
                        startCity = data.getStringExtra("city")
                        startDistrict = data.getStringExtra("adName")
                        startLat = data.getStringExtra("lat")
                        startLng = data.getStringExtra("lng")
                        tvStartAddress.text = startName
                        // Stops the camera move below from triggering the nearest-POI lookup,
                        // which would overwrite the start the user just picked.
                        onlyMove = true
                        aMap.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(
                                    startLat.toDouble(), startLng.toDouble()
                                ), 18f
                            )
                        )
                    }
                }
                2 -> {
                    if (data != null) {
                        endName = data.getStringExtra("name")
                        endAddress = data.getStringExtra("address")
                        endCity = data.getStringExtra("city")
                        endDistrict = data.getStringExtra("adName")
                        endLat = data.getStringExtra("lat")
                        endLng = data.getStringExtra("lng")
                        // Choosing a destination opens the call screen at once with the current
                        // start and the new end.
                        val json = JSONObject()
                        json.put("startName", startName)
                        json.put("startAddress", startAddress)
                        json.put("startCity", startCity)
                        json.put("startDistrict", startDistrict)
                        json.put("startLat", startLat)
                        json.put("startLng", startLng)
                        json.put("endName", endName)
                        json.put("endAddress", endAddress)
                        json.put("endCity", endCity)
                        json.put("endDistrict", endDistrict)
                        json.put("endLat", endLat)
                        json.put("endLng", endLng)
                        startActivity(CallFastCarActivity.newIntent(mContext, json.toString()))
                    }
                }
            }
        }
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        // A failed lookup (offline, say) leaves the start as it is.
        if (rCode != 1000 || result?.regeocodeAddress == null) return
        val address = result.regeocodeAddress
        val cityCode = address.cityCode
        //poi搜索
        val query = PoiSearch.Query("", "", cityCode)
        val poiSearch = PoiSearch(mContext, query)
        //附近搜索
        poiSearch.bound = PoiSearch.SearchBound(
            LatLonPoint(centerPoint.latitude, centerPoint.longitude), 500
        )
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                val pois = result?.pois
                // With no POIs nearby, or a failed search, the previous start values stay.
                if (rCode != 1000 || pois.isNullOrEmpty()) {
                    return
                }
                // The first POI becomes the start, so the start coordinates are those of the POI
                // rather than the exact map centre.
                val poi = pois[0]
                startName = poi.title
                startAddress = poi.cityName + poi.adName + poi.snippet
                startCity = poi.cityName
                startDistrict = poi.adName
                startLat = poi.latLonPoint.latitude.toString()
                startLng = poi.latLonPoint.longitude.toString()
                tvStartAddress.text = startName
            }

            override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {}

        })
        poiSearch.searchPOIAsyn()
    }

    /**
     * Required by the listener interface; this fragment only starts reverse geocodes, so this
     * stays empty.
     */
    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {}

    /**
     * Name, detail and district come from the cached UserInfo while the city comes from the
     * argument; `moveCamera` then sets off the camera-finish chain, and the nearby-POI search may
     * replace these start values.
     */
    override fun onLocationSuccess(latitude: Double, longitude: Double, city: String) {
        startName = UserInfo.instance.addressSimple
        startAddress = UserInfo.instance.addressDetail
        startCity = city
        startDistrict = UserInfo.instance.district
        tvStartAddress.text = startName
        currentLat = latitude.toString()
        startLat = latitude.toString()
        currentLng = longitude.toString()
        startLng = longitude.toString()
        moveCamera()
    }
}
