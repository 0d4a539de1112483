/*
 * Shows one itinerary's detail to a passenger and lets them book seats on it. The order id arrives
 * as an intent extra, and a detail request fills the views. Its response also supplies the fare,
 * the contact number and the two coordinates that reveal the hidden map with start and end
 * markers. Pressing the confirm view asks for a seat count, books it with the server and opens
 * payment for fare times count. A successful payment opens the passenger's trip list and closes
 * this screen.
 */
package com.callano.lycx.activity

import android.annotation.SuppressLint
import android.app.Activity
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
import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.bean.ItineraryDetailBean
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.Dimens
import com.callano.lycx.util.Utils
import com.callano.lycx.util.load
import com.callano.lycx.util.toast
import com.callano.lycx.weight.PassengersNumDialog
import java.math.BigDecimal
import org.json.JSONObject

class PassengerItineraryDetailActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Builds the only intent this screen reads; initView takes the order id back out of the
         * "orderId" extra, so the key must match in both places.
         */
        fun newIntent(context: Context, orderId: String): Intent {
            val intent = Intent()
            intent.setClass(context, PassengerItineraryDetailActivity::class.java)
            intent.putExtra("orderId", orderId)
            return intent
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_itinerary_detail_with_passenger
    }

    private lateinit var mapView: TextureMapView

    private lateinit var aMap: AMap

    private var startAddress = ""
    private var startAdName = ""
    private var startLat = ""
    private var startLng = ""
    private var endAddress = ""
    private var endAdName = ""
    private var endLat = ""
    private var endLng = ""
    private var nums = "1"
    private var unit_price = ""
    private var amount = ""
    private var order_time = ""
    private var remark = ""
    private var orderId = ""
    private var fromLat = ""
    private var fromLng = ""
    private var toLat = ""
    private var toLng = ""

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "快车"
        // The id is sent with both the detail request and the booking request, so it must be set
        // before getData runs below.
        orderId = intent.getStringExtra("orderId")

        findViewById<ImageView>(R.id.vCall).setOnClickListener(this)
        findViewById<TextView>(R.id.vOK).setOnClickListener(this)

        mapView = TextureMapView(this)
        // The TextureMapView is created in code, so lifecycle calls must be forwarded by hand.
        mapView.onCreate(savedInstanceState)
        findViewById<LinearLayout>(R.id.layout_content).addView(mapView)
        // Stays hidden until showMap has coordinates from the detail response to frame.
        mapView.visibility = View.GONE

        aMap = mapView.map
        val uiSettings = aMap.uiSettings
        uiSettings?.isZoomControlsEnabled = false
        // Issued last so the map and click listeners already exist when the response calls setData
        // and showMap.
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
        mapView.onSaveInstanceState(outState)
    }

    private fun showMap() {
        mapView.visibility = View.VISIBLE

        // The coordinates arrive as strings and are parsed here; showMap is only called from
        // setData, after those four fields are set.
        val startLatLng = LatLng(fromLat.toDouble(), fromLng.toDouble())
        val endLatLng = LatLng(toLat.toDouble(), toLng.toDouble())

        val builder = LatLngBounds.builder()
        builder.include(startLatLng)
        builder.include(endLatLng)

        val bounds: LatLngBounds = builder.build()
        // Fits the camera so both points lie inside the view with an 80 dp margin, converted to
        // pixels for the map.
        aMap.moveCamera(
            CameraUpdateFactory.newLatLngBounds(
                bounds,
                Dimens.dip2px(80f)
            )
        )

        val markerOptions0 = MarkerOptions()
        markerOptions0.position(startLatLng)
        // Each marker icon is a freshly inflated view rendered to a bitmap and labelled with its
        // own title; the 0.5, 0.5 anchor centres the icon on its point.
        val inflate0 = View.inflate(this, R.layout.layout_marker_address, null)
        inflate0.findViewById<TextView>(R.id.tvTitle).text = "出发地"
        markerOptions0.icon(BitmapDescriptorFactory.fromView(inflate0))
        markerOptions0.anchor(0.5f, 0.5f)
        aMap.addMarker(markerOptions0)

        val markerOptions1 = MarkerOptions()
        markerOptions1.position(endLatLng)
        val inflate1 = View.inflate(this, R.layout.layout_marker_address, null)
        inflate1.findViewById<TextView>(R.id.tvTitle).text = "目的地"
        markerOptions1.icon(BitmapDescriptorFactory.fromView(inflate1))
        markerOptions1.anchor(0.5f, 0.5f)
        aMap.addMarker(markerOptions1)
    }

    override fun onClick(v: View) {
        when (v) {
            // Views are compared as objects; findViewById returns the same instance that was
            // clicked, so each branch matches its own button.
            findViewById<TextView>(R.id.vOK) -> {
                // The fare is known only once the detail response has set amount; until then no
                // seats are booked.
                if (amount.isEmpty()) return
                // The chosen count comes back as a string and goes straight to choose, which books
                // the seats and computes the fee.
                PassengersNumDialog.getInstance().also {
                    it.setCallback(object : PassengersNumDialog.Callback {
                        override fun onCallback(num: String) {
                            choose(num)
                        }
                    })
                }.show(supportFragmentManager, "tip")
            }
            // Before the detail response has set the number there is nothing to dial.
            findViewById<ImageView>(R.id.vCall) -> Utils.callPhone(this, findViewById<ImageView>(R.id.vCall).tag?.toString() ?: return)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setData(bean: ItineraryDetailBean) {
        // The phone number is kept in the call button's tag, which onClick reads when dialling.
        findViewById<ImageView>(R.id.vCall).tag = bean.data.mobile
        findViewById<TextView>(R.id.tvTime).text = String.format("时间：%s", bean.data.order_time)
        findViewById<TextView>(R.id.tvStartAddress).text = String.format("出发地：%s", bean.data.from)
        findViewById<TextView>(R.id.tvEndAddress).text = String.format("目的地：%s", bean.data.to)
        findViewById<TextView>(R.id.tvFee).text = bean.data.amount
        // Setting amount enables the confirm button in onClick and supplies the unit price that
        // choose multiplies by the seat count.
        amount = bean.data.amount
        findViewById<TextView>(R.id.tvRemainingCount).text = bean.data.res_num
        findViewById<ImageView>(R.id.ivAvatar).load(bean.data.header_img)
        findViewById<TextView>(R.id.tvName).text = bean.data.name

        // Copied before showMap, which reads these four fields rather than the bean.
        fromLat = bean.data.f_lat
        fromLng = bean.data.f_lng
        toLat = bean.data.t_lat
        toLng = bean.data.t_lng
        showMap()
    }

    private fun getData() {
        val map = mutableMapOf<String, String>()
        map["order_id"] = orderId
        // On failure only a toast is shown, so amount stays empty and the map stays hidden.
        HttpHelper.getDriverItineraryDetail(map, object : MyCallback<ItineraryDetailBean>() {
            override fun onFail(msg: String) {
                toast(this@PassengerItineraryDetailActivity, msg)
            }

            override fun onResponse(bean: ItineraryDetailBean) {
                setData(bean)
            }
        })
    }

    private fun choose(num: String) {
        val map = mutableMapOf<String, String>()
        map["order_id"] = orderId
        map["num"] = num
        HttpHelper.chooseCar(map, object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                toast(this@PassengerItineraryDetailActivity, msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                // BigDecimal keeps the decimal fare exact; for example, amount "12.5" with num "3"
                // gives 37.5, which is passed to PayActivity as the string "37.5".
                val fee = BigDecimal(amount).multiply(BigDecimal(num))
                // Request code 1 is not checked in onActivityResult, which reacts to the result
                // code alone.
                startActivityForResult(
                        PayActivity.newIntent(
                                this@PassengerItineraryDetailActivity,
                                orderId,
                                fee.toString()
                        ),
                        1
                )
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result, which here can only come from payment, replaces this screen with the
        // passenger's trip list; finish removes this screen from the back stack.
        if (resultCode == Activity.RESULT_OK) {
            startActivity(PassengerItineraryOrderActivity.newIntent(this))
            finish()
        }
    }
}
