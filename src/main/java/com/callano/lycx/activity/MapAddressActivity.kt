/*
 * Lets the user pick a place from a map and hands it back to the calling screen. The map opens on
 * the location stored in UserInfo, or with its default camera if none is stored. Each time the
 * camera settles, the map centre is reverse-geocoded, the city and district are kept, and a nearby
 * POI search fills the list. Tapping a list entry, or getting an OK result back from the search
 * screen, returns the name, address, city, district, lat and lng as string extras with RESULT_OK
 * and finishes. The activity forwards its lifecycle calls to the map view.
 */
package com.callano.lycx.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.callano.lycx.R
import com.callano.lycx.adapter.PoiResultAdapter
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.listener.OnItemClickListener
import com.callano.lycx.model.UserInfo
import com.callano.lycx.util.log
import com.callano.lycx.util.toast
import kotlin.properties.Delegates

/**
 * The activity listens to its own geocoder, its list adapter and each POI search it starts, so all
 * lookup results come back through the callbacks below.
 */
class MapAddressActivity : BaseActivity(), GeocodeSearch.OnGeocodeSearchListener,OnItemClickListener, PoiSearch.OnPoiSearchListener {




    companion object {
        fun newIntent(context: Context) = Intent(context, MapAddressActivity::class.java)
    }


    private lateinit var currentLat:String
    private lateinit var currentLng:String
    /**
     * This is set only when a stored latitude exists, and reading it before that throws
     * IllegalStateException.
     */
    private var centerLatLng: LatLng by Delegates.notNull()
    private lateinit var mapView: TextureMapView
    private lateinit var aMap: AMap


    private lateinit var adapter: PoiResultAdapter
    private lateinit var geoCoderSearch: GeocodeSearch
    /**
     * The camera-finish callback sets this; getAddress and onRegeocodeSearched read it, so they
     * must not run before the first camera change.
     */
    private lateinit var centerPoint: LatLonPoint
    private lateinit var leftTop:LatLonPoint
    private lateinit var leftBottom:LatLonPoint
    private lateinit var rightTop:LatLonPoint
    private lateinit var rightBottom:LatLonPoint
    private lateinit var query: PoiSearch.Query// Poi查询条件类
    private var searchCompile = false
    /**
     * These come from the latest successful reverse lookup and stay empty until then; onItemClick
     * copies them into the result.
     */
    private var city = ""
    private var adName = ""

    override fun layoutId(): Int {
        return R.layout.activity_map_address
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "选择地址"

        val searchLayout = findViewById<LinearLayout>(R.id.vSearch)
        searchLayout.setOnClickListener {
            // onActivityResult does not check this request code, so any OK result with data is
            // passed straight through.
            startActivityForResult(SearchAddressActivity.newIntent(this), 1)
        }

        geoCoderSearch = GeocodeSearch(this)
        geoCoderSearch.setOnGeocodeSearchListener(this)// 注册搜索监听


        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)

        adapter = PoiResultAdapter()
        adapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        /**
         * 初始化 AMap 对象
         */
        currentLat= UserInfo.instance.latitude
        currentLng= UserInfo.instance.longitude
        // With no stored location the map uses its default camera; otherwise it opens centred on
        // that point at zoom 15.
        if (currentLat.isEmpty()){
            mapView = TextureMapView(this)
        }else{
            centerLatLng = LatLng(currentLat.toDouble(), currentLng.toDouble())
            val options = AMapOptions()
            val camera = CameraPosition(centerLatLng, 15.0f, 0f, 0f)
            options.camera(camera)
            mapView = TextureMapView(this, options)
        }
        // The saved state must reach the map view before its map is used; onResume, onPause,
        // onDestroy and onSaveInstanceState forward the rest of the lifecycle.
        mapView.onCreate(savedInstanceState)
        findViewById<LinearLayout>(R.id.layout_content).addView(mapView)
        aMap = mapView.map
        val uiSettings = aMap.uiSettings
        uiSettings?.isZoomControlsEnabled = true
        uiSettings?.isMyLocationButtonEnabled = false
        uiSettings?.logoBottomMargin = -50

        // Only onCameraChangeFinish acts, so a drag starts one lookup when the camera settles, not
        // one per frame.
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {

                Log.e("132","onCameraChangeFinish")
                val visibleRegion=  aMap.projection.visibleRegion
                centerPoint = LatLonPoint(cameraPosition.target.latitude,
                    cameraPosition.target.longitude)

                leftTop=LatLonPoint(visibleRegion.farLeft.latitude,
                    visibleRegion.farLeft.longitude)
                leftBottom=LatLonPoint(visibleRegion.nearLeft.latitude,
                    visibleRegion.nearLeft.longitude)
                rightTop=LatLonPoint(visibleRegion.farRight.latitude,
                    visibleRegion.farRight.longitude)
                rightBottom=LatLonPoint(visibleRegion.nearRight.latitude,
                    visibleRegion.nearRight.longitude)


                // This starts the chain: reverse lookup, then onRegeocodeSearched, then the POI
                // search, then onPoiSearched, which fills the adapter.
                getAddress()

            }
            override fun onCameraChange(cameraPosition: CameraPosition?) {


            }
        })
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    private fun convertToLatLng(latLonPoint: LatLonPoint): LatLng {
        return LatLng(latLonPoint.latitude, latLonPoint.longitude)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The six extras are copied unchanged, and any extra that is missing is put back as null.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val name = data.getStringExtra("name")
            val address = data.getStringExtra("address")
            val city = data.getStringExtra("city")
            val adName = data.getStringExtra("adName")
            val lat = data.getStringExtra("lat")
            val lng = data.getStringExtra("lng")
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("name", name)
                putExtra("address", address)
                putExtra("city", city)
                putExtra("adName", adName)
                putExtra("lat", lat)
                putExtra("lng", lng)
            })
            finish()
        }
    }




    /**
     * 响应地理编码
     */
    fun getLatlon(name: String) {
        // The result arrives in onGeocodeSearched, which moves the camera; that move then triggers
        // a new reverse lookup for the area.
        val geocodeQuery = GeocodeQuery(name, "")
        geoCoderSearch.getFromLocationNameAsyn(geocodeQuery)// 设置异步地理编码请求
    }


    /**
     * 响应逆地理编码
     */
    fun getAddress() {
        // This looks up the address within a radius of 100 around centerPoint, using AMAP
        // coordinates.
        val query = RegeocodeQuery(centerPoint, 100f, GeocodeSearch.AMAP)
        geoCoderSearch.getFromLocationAsyn(query)// 设置异步逆地理编码请求
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        // A failed lookup (offline, say) leaves the list as it is.
        if (rCode != 1000 || result?.regeocodeAddress == null) return
        // These are stored before the POI search, so a tap returns the centre's city and district
        // and not the values from the chosen POI.
        city = result.regeocodeAddress.city
        adName = result.regeocodeAddress.district
        // The search uses an empty keyword and type and is limited to the centre's city code, with
        // a 300 bound around a copy of centerPoint.
        query = PoiSearch.Query("", "", result.regeocodeAddress.cityCode)
        val poiSearch = PoiSearch(this, query)
        val latLonPoint = LatLonPoint(centerPoint.latitude, centerPoint.longitude)
        poiSearch.bound = PoiSearch.SearchBound(latLonPoint, 300)// 设置周边搜索的中心点以及半径
        poiSearch.setOnPoiSearchListener(this)

        poiSearch.searchPOIAsyn()// 异步搜索
    }

    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
        // For any code other than 1000 nothing happens and no message is shown.
        if (rCode == 1000) {// 解析result获取地理编码结果
            if (result != null && result.geocodeAddressList != null && result.geocodeAddressList.size > 0) {
                val address = result.geocodeAddressList[0]
                // 获取经纬度
                val latLonPoint = address.latLonPoint
                // The camera moves to the first match only, at zoom 15; its finish callback then
                // refreshes the nearby list.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(convertToLatLng(latLonPoint), 15f))
            } else {
                toast(this, "对不起，没有搜索到相关数据！")
            }
        }
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {
        log(poiItem.toString())
    }

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        log(result.toString())
        // Each search replaces the whole list, and a null result passes null to the adapter.
        adapter.setDataList(result?.pois)
    }

    override fun onItemClick(v: View?, position: Int) {
        // The position indexes the adapter's current list, which the latest POI search may have
        // replaced.
        val poiItem = adapter.getDataList()[position]
        setResult(
            Activity.RESULT_OK,
            Intent().apply {
                putExtra("name", poiItem.title)
                // The three parts are joined with no separator, so the parts "A", "B" and "C" give
                // "ABC".
                putExtra("address", String.format("%s%s%s", poiItem.cityName, poiItem.adName, poiItem.snippet))
                putExtra("city", city)
                putExtra("adName", adName)
                // Coordinates are sent as decimal strings under the same keys as onActivityResult,
                // so the caller reads both paths the same way.
                putExtra("lat", poiItem.latLonPoint.latitude.toString())
                putExtra("lng", poiItem.latLonPoint.longitude.toString())
            })
        finish()
    }
}
