/*
 * Shows a driver the details of one order and lets the driver accept it. initView reads the order
 * id, creates a hidden map view and requests the details. The response fills the text views,
 * stores the pickup and destination coordinates in fields and reveals the map with both points
 * framed and marked. Taps on either address open the AMap route page for that point, the phone
 * icon dials the number held in its tag, and the confirm button sends the take-order request only
 * after a dialog callback.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.bean.ItineraryDetailBean
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.Dimens
import com.callano.lycx.util.load
import com.callano.lycx.util.toast
import com.callano.lycx.util.Utils
import com.callano.lycx.weight.DriverConfirmDialog

import org.json.JSONObject

/**
 * 司机端行程详情
 */
class DriverItineraryDetailActivity : BaseActivity(), View.OnClickListener {

    companion object {

        /**
         * Puts the id under the key "orderId", which initView reads back with the same string, so
         * both sides must keep that key in step.
         */
        fun newIntent(context: Context, orderId: String): Intent {
            val intent = Intent()
            intent.setClass(context, DriverItineraryDetailActivity::class.java)
            intent.putExtra("orderId", orderId)
            return intent
        }

    }

    private lateinit var aMap: AMap
    private lateinit var mapView: TextureMapView

    private var startAddress = ""
    private var startDistrict = ""
    private var startLat = ""
    private var startLng = ""
    private var endAddress = ""
    private var endDistrict = ""
    private var endLat = ""
    private var endLng = ""
    private var nums = "1"
    private var unit_price = ""
    private var amount = ""
    private var order_time = ""
    private var remark = ""
    private var orderId = ""

    // 地图要用到的地址字段
    private var fromLat = ""
    private var fromLng = ""
    private var toLat = ""
    private var toLng = ""

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "快车"

        // Both getData and takeOrder send this value as order_id, so it has to be read before
        // getData is called at the end of initView.
        orderId = intent.getStringExtra("orderId")

        findViewById<TextView>(R.id.tvStartAddress).setOnClickListener(this)
        findViewById<TextView>(R.id.tvEndAddress).setOnClickListener(this)
        findViewById<ImageView>(R.id.vCall).setOnClickListener(this)
        findViewById<TextView>(R.id.vOK).setOnClickListener(this)


        // 地图
        mapView = TextureMapView(this)
        // The map view's lifecycle is forwarded by hand: onCreate here with the saved state, the
        // others in the overrides below.
        mapView.onCreate(savedInstanceState)
        // The map view is added to the layout here but stays GONE until showMap makes it visible
        // once the details arrive.
        findViewById<LinearLayout>(R.id.layout_content).addView(mapView)
        mapView.visibility = View.GONE
        aMap = mapView.map
        aMap.uiSettings?.isZoomControlsEnabled = false

        // Runs after aMap is assigned, because the response path reaches showMap, which uses both
        // mapView and aMap.
        getData()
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
        // The map writes its state into the same bundle that initView later passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState)
    }

    /**
     * 显示地图
     */
    private fun showMap() {
        mapView.visibility = View.VISIBLE

        val startLatLng = LatLng(fromLat.toDouble(), fromLng.toDouble())
        val endLatLng = LatLng(toLat.toDouble(), toLng.toDouble())

        // 显示地图范围
        val builder = LatLngBounds.builder()
        builder.include(startLatLng)
        builder.include(endLatLng)
        val latLngBounds = builder.build()
        // moveCamera jumps straight to the bounds of the two points, with Dimens.dip2px(80f) as
        // padding around them.
        aMap.moveCamera(
                CameraUpdateFactory.newLatLngBounds(latLngBounds, Dimens.dip2px(80f))
        )

        // marker
        val options1 = MarkerOptions()
        options1.position(startLatLng)
        // Each marker inflates its own copy of the marker layout, sets its label, and turns it
        // into an icon with fromView; the 0.5, 0.5 anchor centres that image on the coordinate.
        val v1 = View.inflate(this, R.layout.layout_marker_address, null)
        val tvTitle1 = v1.findViewById<TextView>(R.id.tvTitle)
        tvTitle1.text = "出发地"
        options1.icon(BitmapDescriptorFactory.fromView(v1))
        options1.anchor(0.5f, 0.5f)
        aMap.addMarker(options1)

        val options2 = MarkerOptions()
        options2.position(endLatLng)
        val v2 = View.inflate(this, R.layout.layout_marker_address, null)
        val tvTitle2 = v2.findViewById<TextView>(R.id.tvTitle)
        tvTitle2.text = "目的地"
        options2.icon(BitmapDescriptorFactory.fromView(v2))
        options2.anchor(0.5f, 0.5f)
        aMap.addMarker(options2)
    }

    override fun onClick(v: View) {
        // Each branch looks up the view again and compares it with the tapped view; the view that
        // matches decides the action.
        when (v) {
            findViewById<TextView>(R.id.tvStartAddress) -> {
                // The tag holds the bare address set in setData, without the "出发地：" prefix, and
                // becomes the POI name. setData sets it with the coordinates, so before the detail
                // response a tap does nothing.
                nav(v.tag?.toString() ?: return, fromLat, fromLng)
            }
            findViewById<TextView>(R.id.tvEndAddress) -> {
                nav(v.tag?.toString() ?: return, toLat, toLng)
            }
            findViewById<TextView>(R.id.vOK) -> {
                // takeOrder is only reached through this callback, so the order is sent only after
                // the driver confirms in the dialog.
                val dialog = DriverConfirmDialog.getInstance()
                dialog.setCallback(object : DriverConfirmDialog.Callback {
                    override fun onCallback() {
                        takeOrder()
                    }
                })
                dialog.show(supportFragmentManager, "tip")
            }
            findViewById<ImageView>(R.id.vCall) -> {
                // The tag holds bean.data.mobile, set in setData; until the details arrive it is
                // null and the tap returns without calling.
                Utils.callPhone(this, findViewById<ImageView>(R.id.vCall).tag?.toString() ?: return)
            }
        }
    }

    /**
     * Called only from getData's success path. It shows the order fields with Chinese labels and
     * sets the tags that the click handlers read.
     */
    private fun setData(bean: ItineraryDetailBean) {
        findViewById<ImageView>(R.id.vCall).tag = bean.data.mobile
        findViewById<TextView>(R.id.tvTime).text = String.format("时间：%s", bean.data.order_time)
        findViewById<TextView>(R.id.tvStartAddress).text = String.format("出发地：%s", bean.data.from)
        findViewById<TextView>(R.id.tvStartAddress).tag = bean.data.from
        findViewById<TextView>(R.id.tvEndAddress).text = String.format("目的地：%s", bean.data.to)
        findViewById<TextView>(R.id.tvEndAddress).tag = bean.data.to
        findViewById<TextView>(R.id.tvFee).text = bean.data.unit_price
        findViewById<TextView>(R.id.tvDistance).text = String.format("距离：%skm", bean.data.distance)
        // The amount is kept in a field as well as being shown.
        amount = bean.data.amount
        findViewById<TextView>(R.id.tvAmount).text = amount
        findViewById<TextView>(R.id.tvRemark).text = String.format("备注：%s", bean.data.remark)
        findViewById<TextView>(R.id.tvRemainingCount).text = bean.data.num
        load(findViewById<ImageView>(R.id.ivAvatar), bean.data.header_img)
        findViewById<TextView>(R.id.tvName).text = bean.data.name

        // The coordinates must be copied into these fields before showMap runs, because showMap
        // and nav read them from here.
        fromLat = bean.data.f_lat
        fromLng = bean.data.f_lng
        toLat = bean.data.t_lat
        toLng = bean.data.t_lng

        showMap()
    }

    private fun nav(address:String, lat: String, lng: String) {
        // For example, lat "31.2" and lng "121.5" become LatLng(31.2, 121.5); the address passed
        // in from the view's tag becomes the Poi name.
        val latLng = LatLng(lat.toDouble(), lng.toDouble())
        val poi = Poi(address, latLng, "")
        // Only the third argument is filled, with this Poi, and the travel type is set to DRIVER.
        AmapNaviPage.getInstance().showRouteActivity(this, AmapNaviParams(null, null, poi, AmapNaviType.DRIVER), null)
    }

    /**
     * 获取行程详情数据
     */
    private fun getData() {
        val paramMap = LinkedHashMap<String, String>()
        paramMap["order_id"] = orderId
        // On failure the server message is shown as a toast; on success setData fills the screen
        // and shows the map.
        HttpHelper.getPassengerItineraryDetail(paramMap, object : MyCallback<ItineraryDetailBean>() {
            override fun onFail(msg: String) {
                toast(msg)
            }

            override fun onResponse(bean: ItineraryDetailBean) {
                setData(bean)
            }
        })
    }

    /**
     * 接单
     */
    private fun takeOrder() {
        val paramMap = LinkedHashMap<String, String>()
        paramMap["order_id"] = orderId
        HttpHelper.takeOrder(paramMap, object : StringCallback() {
            override fun onResponse(json: JSONObject, msg: String) {
            }

            // Only the message is shown; the code is not used.
            override fun onFail(code: Int, msg: String) {
                toast(msg)
            }

        })
    }

    override fun layoutId(): Int {
        // This layout must hold every id looked up above, including layout_content, which the map
        // view is added to.
        return R.layout.activity_itinerary_detail_with_driver
    }

}
