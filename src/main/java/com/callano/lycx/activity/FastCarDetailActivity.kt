/*
 * Shows one fast-car order on a map and reacts to its status. initView builds a TextureMapView
 * centred on the user's stored location and registers the camera and drive-route listeners. Each
 * onResume fetches the order by the "id" extra; setData then fills the text views, drops start and
 * end markers, frames both on the map and starts an async driving-route search whose first path is
 * drawn when the listener fires. setData relies on aMap and routeSearch already being set by
 * initView. The activity forwards its lifecycle calls to the map view, and clicks open TipDialog
 * confirmations before dialing or cancelling the order.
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
import com.callano.lycx.R
import com.callano.lycx.application.GlideApp
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.bean.FastOrderDetailBean
import com.callano.lycx.model.UserInfo
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.Dimens
import com.callano.lycx.util.Utils
import com.callano.lycx.util.load
import com.callano.lycx.util.toast
import com.callano.lycx.weight.TipDialog

import java.math.BigDecimal
import java.math.RoundingMode

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_fast_car_detail.*
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class FastCarDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read lazily on first use in getData or cancelOrder, from the "id" extra that newIntent puts
     * into the intent.
     */
    private val orderId by lazy { intent.getStringExtra("id") }

    //地图
    private lateinit var mapView: TextureMapView
    private lateinit var aMap: AMap

    private lateinit var currentLat: String
    private lateinit var currentLng: String
    /**
     * Delegates.notNull throws if this is read before initView assigns it.
     */
    private var centerLatLng: LatLng by Delegates.notNull()

    /**
     * 计算路径
     */
    private lateinit var routeSearch: RouteSearch

    //拖拽地图获取中心点和区域
    private lateinit var centerPoint: LatLonPoint
    /**
     * These corners are assigned in onCameraChangeFinish: "far" is the top edge of the visible
     * region and "near" the bottom edge.
     */
    private lateinit var leftTop: LatLonPoint
    private lateinit var leftBottom: LatLonPoint
    private lateinit var rightTop: LatLonPoint
    private lateinit var rightBottom: LatLonPoint

    //订单
    private var city = ""
    /**
     * The order fields start empty and are overwritten by setData each time a response arrives.
     */
    private var adName = ""
    private var startName = ""
    private var startAddress = ""
    private var startDistrict = ""
    private var startLat = ""
    private var startLng = ""

    private var endName = ""
    private var endAddress = ""
    private var endDistrict = ""
    private var endLat = ""
    private var endLng = ""
    private lateinit var startLatLng: LatLonPoint
    private lateinit var endLatLng: LatLonPoint

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "快车"

        currentLat = UserInfo.instance.latitude
        currentLng = UserInfo.instance.longitude
        centerLatLng = LatLng(currentLat.toDouble(), currentLng.toDouble())
        // The camera starts at zoom 15 with no tilt and no bearing.
        val aMapOptions = AMapOptions().camera(
            CameraPosition(
                centerLatLng
                ,
                15f,
                0f,
                0f
            )
        )
        mapView = TextureMapView(this, aMapOptions)
        // The map view must get onCreate with the saved state before its map is used; the later
        // lifecycle overrides forward the matching calls.
        mapView.onCreate(savedInstanceState)
        layout_content?.addView(mapView)
        aMap = mapView.map
        aMap.uiSettings?.also {
            it.isZoomControlsEnabled = true
            it.isMyLocationButtonEnabled = false
            it.setZoomControlsEnabled(false)
            it.setLogoBottomMargin(-100)
        }

        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            //监测拖拽地图
            override fun onCameraChange(p0: CameraPosition?) {
            }

            // Runs at the end of each pan or zoom and records the new target and the four corners
            // of the visible region.
            override fun onCameraChangeFinish(position: CameraPosition) {
                Log.e("132", "onCameraChangeFinish")
                val projection = aMap.projection
                val region = projection.visibleRegion
                val latLng = position.target
                centerPoint = LatLonPoint(latLng.latitude, latLng.longitude)
                leftTop = LatLonPoint(region.farLeft.latitude, region.farLeft.longitude)
                leftBottom = LatLonPoint(region.nearLeft.latitude, region.nearLeft.longitude)
                rightTop = LatLonPoint(region.farRight.latitude, region.farRight.longitude)
                rightBottom = LatLonPoint(region.nearRight.latitude, region.nearRight.longitude)
            }
        })

        routeSearch = RouteSearch(this)
        routeSearch.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
            override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
                // A failed search (offline, say) or one with no path draws nothing.
                if (errorCode != 1000 || result == null || result.paths.isNullOrEmpty()) return
                // Joins the point lists of every step of the first path into one polyline; map is
                // used only for the side effect of addAll.
                aMap.addPolyline(PolylineOptions().apply {
                    result.paths[0].steps.map { step ->
                        addAll(step.polyline.map { latLonPoint ->
                            LatLng(latLonPoint.latitude, latLonPoint.longitude)
                        })
                    }
                    width(22f)
                    color(Color.parseColor("#CC292D34"))
                })
            }

            override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) {
            }

            override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {
            }

            override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) {
            }
        })
    }

    private fun setData(bean: FastOrderDetailBean.DataBean) {
        startName = bean.f_name
        startAddress = bean.from
        startLat = bean.f_lat
        startLng = bean.f_lng
        // Both the marker drawing and the route query read these coordinates, so a non-numeric
        // f_lat or f_lng throws here before anything is drawn.
        startLatLng = LatLonPoint(startLat.toDouble(), startLng.toDouble())

        endName = bean.t_name
        endAddress = bean.to
        endLat = bean.t_lat
        endLng = bean.t_lng
        endLatLng = LatLonPoint(endLat.toDouble(), endLng.toDouble())

        // Converts metres to kilometres with two decimals: a distance of 12345 gives 12.345, which
        // half-even rounding makes "12.34". The following setScale(2) leaves the value unchanged.
        val distance = BigDecimal(bean.distance).divide(BigDecimal(1000), 2, RoundingMode.HALF_EVEN).setScale(2).toString()

        tvDistance.text = distance
        tvPrice.text = bean.amount

        // addEndMarker also moves the camera so that both points fit on screen.
        addStartMarker()
        addEndMarker()

        val fromAndTo = RouteSearch.FromAndTo(startLatLng, endLatLng)
        // Drive mode 0 with no waypoints or avoided areas; the result arrives later in
        // onDriveRouteSearched.
        routeSearch.calculateDriveRouteAsyn(RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, ""))

        // Both panels are hidden first so that only the branch for the current status shows one;
        // any status not listed leaves both hidden.
        layoutOrder.visibility = View.GONE
        layoutDriver.visibility = View.GONE

        when (bean.status) {
            1 -> {
                layoutOrder.visibility = View.VISIBLE
                layoutOrder.run {
                    val tvStart = findViewById<TextView>(R.id.tvStart)
                    val tvEnd = findViewById<TextView>(R.id.tvEnd)
                    // Lookups are scoped to layoutOrder because both panels contain views with the
                    // ids tvStart and tvEnd.
                    val ivWait = findViewById<ImageView>(R.id.ivWait)

                    GlideApp.with(context).asGif().load(R.mipmap.wait_take).into(ivWait)
                    tvStart.text = startName
                    tvEnd.text = endName
                }
            }
            2, 3, 4 -> {
                layoutDriver.visibility = View.VISIBLE
                layoutDriver.run {
                    val tvStart = findViewById<TextView>(R.id.tvStart)
                    val tvEnd = findViewById<TextView>(R.id.tvEnd)

                    tvStart.text = startName
                    tvEnd.text = endName

                    val driver = bean.driver
                    // A null driver leaves the driver views and the call tag as they were.
                    if (driver != null) {
                        avatar.load(driver.head_image)
                        tvName.text = driver.name
                        tvNum.text = driver.car_number
                        tvScore.text = driver.review_num
                        tvCar.text = String.format("%s·%s", driver.car_brand, driver.car_color)
                        // The number is kept in the view's tag and read back by onClick when the
                        // driver call button is tapped.
                        vCallDriver.tag = driver.car_mobile
                    }
                }
            }
            5, 6 -> {
                // Finishing means Back does not return to this screen once the order has moved on.
                startActivity(FastOrderDetailActivity.newIntent(this, orderId))
                finish()
            }
        }
    }

    /** 绘制出发地标记*/
    private fun addStartMarker() {
        val markerOptions = MarkerOptions()
        // The bottom-centre anchor puts the pin's tip on the coordinate, and the z-index keeps it
        // above the route line.
        markerOptions.anchor(0.5f, 1f)
        markerOptions.zIndex(18f)
        markerOptions.position(LatLng(startLat.toDouble(), startLng.toDouble()))

        val view = View.inflate(this, R.layout.layout_home_start_address, null)
        markerOptions.icon(BitmapDescriptorFactory.fromView(view))
        val marker = aMap.addMarker(markerOptions)
        marker.`object` = ""
    }

    /** 绘制目的地标记*/
    private fun addEndMarker() {
        val markerOptions = MarkerOptions()
        markerOptions.anchor(0.5f, 1f)
        markerOptions.zIndex(18f)
        markerOptions.position(LatLng(endLat.toDouble(), endLng.toDouble()))

        // The end marker reuses the start-marker layout and only replaces its centre text.
        val view = View.inflate(this, R.layout.layout_home_start_address, null)
        view.run {
            val tvCenterText = findViewById<TextView>(R.id.tvCenterText)
            tvCenterText.text = "去这里"
        }
        markerOptions.icon(BitmapDescriptorFactory.fromView(view))
        val marker = aMap.addMarker(markerOptions)
        marker.`object` = ""

        // Moves the camera instantly to fit both points inside padding of 58 dp left and right, 90
        // dp top and 150 dp bottom, converted to pixels.
        val latLngBounds = LatLngBounds.builder()
            .include(LatLng(startLat.toDouble(), startLng.toDouble()))
            .include(LatLng(endLat.toDouble(), endLng.toDouble()))
            .build()
        aMap.moveCamera(
            CameraUpdateFactory.newLatLngBoundsRect(
                latLngBounds, Dimens.dip2px(58f), Dimens.dip2px(58f)
                , Dimens.dip2px(90f), Dimens.dip2px(150f)
            )
        )
    }

    override fun layoutId(): Int = R.layout.activity_fast_car_detail

    override fun onClick(v: View) {
        // Compares against the synthetic view references by identity to pick the action.
        if (v == vCallPolice) {
            val dialog = TipDialog.getInstance("确定拨打电话：110？")
            dialog.setListener(
                supportFragmentManager,
                "call",
                object : TipDialog.Callback {
                    override fun onOk() {
                        Utils.callPhone(this@FastCarDetailActivity, "110")
                        dialog.dismiss()
                    }

                    override fun onCancel() {
                    }
                })
        } else if (v == vCallService) {
            // Both call dialogs and the driver dialog share the fragment tag "call".
            val dialog = TipDialog.getInstance("确定拨打客服电话：13000000000吗？")
            dialog.setListener(
                supportFragmentManager,
                "call",
                object : TipDialog.Callback {
                    override fun onOk() {
                        Utils.callPhone(this@FastCarDetailActivity, "13000000000")
                        dialog.dismiss()
                    }

                    override fun onCancel() {
                    }
                })
        } else if (v == vCallDriver) {
            // Reads the mobile number that setData stored in the tag.
            val phone = vCallDriver.tag.toString()
            val dialog = TipDialog.getInstance("确定拨打司机电话：$phone？")
            dialog.setListener(
                supportFragmentManager,
                "call",
                object : TipDialog.Callback {
                    override fun onOk() {
                        Utils.callPhone(this@FastCarDetailActivity, phone)
                        dialog.dismiss()
                    }

                    override fun onCancel() {
                    }
                })
        }else if (v == vCancel) {
            cancelOrder()
        }
    }

    /**
     * Posts the order id; a successful response goes to setData on the callback, and a failure
     * only shows the message.
     */
    private fun getData() {
        val map = linkedMapOf<String, String>()

        map["order_id"] = orderId

        HttpHelper.getFastOrderDetail(map, object : MyCallback<FastOrderDetailBean>() {
            override fun onFail(msg: String) {
                toast(msg)
            }

            override fun onResponse(bean: FastOrderDetailBean) {
                setData(bean.data)
            }
        })
    }

    /**
     * Asks for confirmation first. On OK the cancel request is sent and the dialog is dismissed
     * right away without waiting for the reply; a successful reply shows the server message and
     * opens MainActivity.
     */
    private fun cancelOrder() {
        val dialog = TipDialog.getInstance("是否要取消订单?")
        dialog.setListener(
            supportFragmentManager,
            "cancel",
            object : TipDialog.Callback {
                override fun onOk() {
                    val map = linkedMapOf<String, String>()
                    map["order_id"] = orderId

                    HttpHelper.myOrderCancelFast(
                        map,
                        object : StringCallback() {
                            override fun onFail(code: Int, msg: String) {
                                toast(msg)
                            }

                            override fun onResponse(json: JSONObject, msg: String) {
                                toast(msg)
                                startActivity<MainActivity>()
                            }
                        })
                    dialog.dismiss()
                }

                override fun onCancel() {
                }
            })
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        // Fetching on every resume refreshes the order status whenever the user comes back to this
        // screen.
        getData()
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
        // Saves the map state into the same bundle that initView later passes to mapView.onCreate.
        mapView.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any child activity that returns RESULT_OK closes this screen, because the request code
        // is not checked.
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    companion object {
        /**
         * Builds the intent that carries the order id under "id", which orderId reads.
         */
        fun newIntent(context: Context, id: String): Intent {
            val intent = Intent()
            intent.setClass(context, FastCarDetailActivity::class.java)
            intent.putExtra("id", id)
            return intent
        }
    }
}
