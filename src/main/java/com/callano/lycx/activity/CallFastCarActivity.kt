/*
 * Shows a ride-request screen: it reads the start and end places from a JSON intent extra, draws
 * both as markers on an AMap map with a driving route between them, asks the server for the trip
 * distance and price, and posts a passenger order when the call button is tapped. initView drives
 * the setup. It builds the map around the user's stored location, then calls parseJson before
 * getDistance, the marker methods and the route query, because they all read the start and end
 * fields that parseJson fills. The distance and price that getDistance returns are kept in fields
 * and later sent by postData. The map view's lifecycle follows the activity's own callbacks.
 */
package com.callano.lycx.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.lihang.ShadowLayout
import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.model.UserInfo
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.Dimens
import com.callano.lycx.util.Utils
import com.callano.lycx.util.isLogin
import com.callano.lycx.util.toast
import com.callano.lycx.weight.LoadingDialog
import com.callano.lycx.weight.TipDialog

import kotlin.properties.Delegates

import org.json.JSONObject

import qiu.niorgai.StatusBarCompat

class CallFastCarActivity : BaseActivity(), View.OnClickListener {

    private lateinit var mapView: TextureMapView
    private lateinit var aMap: AMap
    private lateinit var startLatLng: LatLonPoint
    /**
     * Must be set before it is read, or the notNull delegate throws; initView sets it from the
     * stored user location before building the camera.
     */
    private var centerLatLng by Delegates.notNull<LatLng>()
    private lateinit var endLatLng: LatLonPoint
    private var city = ""
    private var adName = ""
    private var distance = ""
    private var price = 0.0
    /**
     * These five points are lateinit and filled only in onCameraChangeFinish, so they stay unset
     * until the first camera move finishes.
     */
    private lateinit var centerPoint: LatLonPoint
    private lateinit var rightBottom: LatLonPoint
    private lateinit var leftBottom: LatLonPoint
    private lateinit var leftTop: LatLonPoint
    private lateinit var rightTop: LatLonPoint
    private lateinit var currentLat: String
    private lateinit var currentLng: String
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

    companion object {
        fun newIntent(context: Context, json: String): Intent {
            val intent = Intent()
            intent.setClass(context, CallFastCarActivity::class.java)
            intent.putExtra("json", json)
            return intent
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_call_fast_car
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Content stays hidden until getDistance gets a successful response and makes it visible.
        vContent.visibility = View.GONE
        StatusBarCompat.translucentStatusBar(this, true)
        StatusBarCompat.changeToLightStatusBar(this)

        currentLat = UserInfo.getInstance().latitude
        currentLng = UserInfo.getInstance().longitude
        centerLatLng = LatLng(currentLat.toDouble(), currentLng.toDouble())

        val options = AMapOptions()
        val cameraPosition = CameraPosition(centerLatLng, 15f, 0f, 0f)
        options.camera(cameraPosition)
        mapView = TextureMapView(this, options)
        mapView.onCreate(savedInstanceState)
        val linearLayout: LinearLayout = findViewById(R.id.layout_content)
        linearLayout.addView(mapView)
        aMap = mapView.map
        val mapSetting = aMap.uiSettings
        mapSetting?.isZoomControlsEnabled = true
        mapSetting?.isMyLocationButtonEnabled = false
        mapSetting?.isZoomControlsEnabled = false
        mapSetting?.setLogoBottomMargin(-100)
        // After each camera move finishes, this records the target and the four corners of the
        // visible region: far means the top edge of the screen and near means the bottom.
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(change: CameraPosition) {
                Log.e("132", "onCameraChangeFinish")
                val projection = aMap.projection
                val region = projection.visibleRegion
                val center = change.target
                centerPoint = LatLonPoint(center.latitude, center.longitude)
                leftTop = LatLonPoint(region.farLeft.latitude, region.farLeft.longitude)
                leftBottom = LatLonPoint(region.nearLeft.latitude, region.nearLeft.longitude)
                rightTop = LatLonPoint(region.farRight.latitude, region.farRight.longitude)
                rightBottom = LatLonPoint(region.nearRight.latitude, region.nearRight.longitude)
            }

            override fun onCameraChange(p0: CameraPosition?) {
            }
        })
        // Order matters: parseJson fills the coordinate fields that the next three calls and the
        // route query read.
        parseJson()
        getDistance()
        addStartMarker()
        addEndMarker()
        val routeSearch = RouteSearch(this)
        routeSearch.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
            override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
                // A failed search (offline, say) or one with no path draws nothing.
                if (errorCode != 1000 || result == null || result.paths.isNullOrEmpty()) return
                // Draw the steps of the first driving path as one polyline
                val drivePath = result.paths
                val drivePolyline = PolylineOptions()
                // Each step's points are appended in order, so the whole path becomes one
                // continuous polyline.
                drivePath[0].steps.map {
                    drivePolyline.addAll(it.polyline.map { LatLng(it.latitude, it.longitude) })
                }
                drivePolyline.width(22f)
                drivePolyline.color(Color.parseColor("#CC292D34"))
                aMap.addPolyline(drivePolyline)
            }

            override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) {
            }

            override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) {
            }

            override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {
            }
        })
        // The query passes no waypoints or avoid areas. It runs asynchronously, and its result
        // arrives in onDriveRouteSearched above.
        val query = RouteSearch.FromAndTo(startLatLng, endLatLng)
        val driveRouteQuery = RouteSearch.DriveRouteQuery(query, 0, null, null, "")
        routeSearch.calculateDriveRouteAsyn(driveRouteQuery)
    }

    private fun parseJson() {
        // The extra must be present and valid JSON, or the JSONObject constructor throws and setup
        // stops.
        val obj = JSONObject(intent.getStringExtra("json"))
        startName = obj.optString("startName")
        startAddress = obj.optString("startAddress")
        startCity = obj.optString("startCity")
        startDistrict = obj.optString("startDistrict")
        startLat = obj.optString("startLat")
        startLng = obj.optString("startLng")
        startLatLng = LatLonPoint(startLat.toDouble(), startLng.toDouble())
        endName = obj.optString("endName")
        endAddress = obj.optString("endAddress")
        endCity = obj.optString("endCity")
        endDistrict = obj.optString("endDistrict")
        endLat = obj.optString("endLat")
        endLng = obj.optString("endLng")
        endLatLng = LatLonPoint(endLat.toDouble(), endLng.toDouble())
    }

    private fun addStartMarker() {
        val opt = MarkerOptions()
        // The bottom-center anchor puts the pin's tip on the coordinate rather than the icon's
        // center.
        opt.anchor(0.5f, 1f)
        opt.zIndex(18.0f)
        opt.position(LatLng(startLat.toDouble(), startLng.toDouble()))
        // The start marker keeps the layout's default label; addEndMarker inflates the same layout
        // and only replaces the label text.
        val view = View.inflate(this, R.layout.layout_home_start_address, null)
        opt.icon(BitmapDescriptorFactory.fromView(view))
        val marker = aMap.addMarker(opt)
        marker.`object` = ""
    }

    private fun addEndMarker() {
        val opt = MarkerOptions()
        opt.anchor(0.5f, 1f)
        opt.zIndex(18.0f)
        opt.position(LatLng(endLat.toDouble(), endLng.toDouble()))
        val view = View.inflate(this, R.layout.layout_home_start_address, null)
        val tvAddress = view.findViewById<TextView>(R.id.tvAddress)
        tvAddress.text = "去这里"
        opt.icon(BitmapDescriptorFactory.fromView(view))
        val marker = aMap.addMarker(opt)
        marker.`object` = ""

        // Fits both endpoints on screen, with padding of 58dp on the left and right, 90dp on top
        // and 20dp at the bottom. This replaces the zoom-15 view on the user's location set in
        // initView.
        val builder = LatLngBounds.builder()
        builder.include(LatLng(startLat.toDouble(), startLng.toDouble()))
        builder.include(LatLng(endLat.toDouble(), endLng.toDouble()))
        aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), Dimens.dip2px(58f), Dimens.dip2px(58f), Dimens.dip2px(90f), Dimens.dip2px(20f)))
    }

    /**
     * The clicked view is compared by identity with each looked-up view, and the first match wins;
     * vMe and priceLayout both open MeActivity.
     */
    override fun onClick(v: View) {
        when {
            v == findViewById<ImageView>(R.id.vBack) -> finish()
            v == findViewById<ShadowLayout>(R.id.vShield) -> {
                // Asks for confirmation before Utils.callPhone dials 110; on cancel nothing
                // happens.
                val tipDialog = TipDialog.getInstance("确定拨打电话：110？")
                tipDialog.setListener(supportFragmentManager, "call", object : TipDialog.Callback {
                    override fun onOk() {
                        Utils.callPhone(this@CallFastCarActivity, "110")
                        tipDialog.dismiss()
                    }

                    override fun onCancel() {

                    }
                })
            }
            v == findViewById<ShadowLayout>(R.id.vMe) -> {
                startActivity(MeActivity.newIntent(this))
            }
            v == findViewById<ShadowLayout>(R.id.priceLayout) -> {
                startActivity(MeActivity.newIntent(this))
            }
            v == findViewById<TextView>(R.id.vCallCar) -> {
                postData()
            }
        }
    }

    /**
     * TextureMapView needs each activity lifecycle event passed on to it, or the map will not
     * render, pause or free its resources correctly.
     */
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

    /**
     * Any screen started for a result that returns RESULT_OK closes this one, whatever the
     * requestCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun getBarLayout(): Int {
        return 0
    }

    /**
     * Sends both coordinate pairs and the destination address. A successful reply reveals the
     * content and stores distance and price for postData.
     */
    private fun getDistance() {
        val map = mutableMapOf("from_lng" to startLng,
                "from_lat" to startLat,
                "to_lng" to endLng,
                "to_lat" to endLat,
                "to_address" to endAddress)
        HttpHelper.getDistance(map, object : StringCallback() {
            override fun onResponse(json: JSONObject, msg: String) {
                vContent.visibility = View.VISIBLE
                distance = json.optString("distance")
                // optDouble gives NaN when "price" is missing, and that NaN would then be shown
                // and posted as text.
                price = json.optDouble("price")
                findViewById<TextView>(R.id.tvPriceTotal).text = price.toString()
            }

            override fun onFail(code: Int, msg: String) {
                toast(this@CallFastCarActivity, msg)
            }
        })
    }

    private fun postData() {
        // Stops here when isLogin reports that the user is not logged in.
        if (!isLogin(this, 1)) return
        // Addresses are empty only when the JSON extra lacked them.
        if (startAddress.isEmpty() || endAddress.isEmpty()) {
            toast(this, "请选择地址")
            return
        }
        // Sends the stored distance and price. If getDistance has not answered yet, distance is ""
        // and price is 0.0, so "0.0" is sent for both amount and unit_price.
        val map = mutableMapOf("f_name" to startName,
                "f_address" to startAddress,
                "f_city" to startCity,
                "f_lng" to startLng,
                "f_lat" to startLat,
                "t_name" to endName,
                "t_address" to endAddress,
                "t_city" to endCity,
                "t_lng" to endLng,
                "t_lat" to endLat,
                "distance" to distance,
                "amount" to price.toString(),
                "unit_price" to price.toString())
        // The loading dialog is dismissed on both success and failure, so it never stays on screen
        // after the request ends.
        val dialog = LoadingDialog.getInstance("发布中...")
        dialog.show(supportFragmentManager, "loading")
        HttpHelper.passengerPublish(map, object : StringCallback() {
            override fun onResponse(json: JSONObject, msg: String) {
                dialog.dismiss()
                // "data" holds the new order's id. This screen finishes after opening the detail
                // screen, so Back does not return to it.
                val id = json.optString("data")
                startActivity(FastCarDetailActivity.newIntent(this@CallFastCarActivity, id))
                finish()
            }

            override fun onFail(code: Int, msg: String) {
                dialog.dismiss()
                toast(this@CallFastCarActivity, msg)
            }
        })
    }
}
