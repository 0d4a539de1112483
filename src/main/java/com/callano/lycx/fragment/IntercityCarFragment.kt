/*
 * Lets a passenger choose a start and an end point for an intercity trip, then opens
 * CallIntercityCarActivity with both points packed into one JSON string. The start fields are
 * seeded from UserInfo in init, refreshed by a one-shot location fix while startLat is empty, or
 * replaced by the map picker result (request 1). The end comes from a tapped history chip or from
 * the map picker result (request 2), and either path launches the booking screen at once. onResume
 * rebuilds the history chips from a Gson-encoded string, trimmed to about two flexbox rows, and
 * registers this fragment with LocationHelper; onDestroy clears that registration.
 */
package com.callano.lycx.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.amap.api.services.core.PoiItem
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import com.callano.lycx.R
import com.callano.lycx.activity.CallIntercityCarActivity
import com.callano.lycx.activity.CouponActivity
import com.callano.lycx.activity.MapAddressActivity
import com.callano.lycx.activity.MeActivity
import com.callano.lycx.activity.MyOrderActivity
import com.callano.lycx.activity.TakeCouponActivity
import com.callano.lycx.adapter.HomeHistoryAdapter
import com.callano.lycx.base.BaseFragment
import com.callano.lycx.listener.LocationView
import com.callano.lycx.listener.OnItemClickListener
import com.callano.lycx.model.UserInfo
import com.callano.lycx.util.DeviceUtils
import com.callano.lycx.util.Dimens
import com.callano.lycx.util.LocationHelper
import com.callano.lycx.util.Utils
import com.callano.lycx.util.isLogin
import com.callano.lycx.util.toast
import com.callano.lycx.weight.TipDialog
import kotlinx.android.synthetic.main.fragment_intercity_car.*
import org.json.JSONObject
import java.io.File

class IntercityCarFragment : BaseFragment(), View.OnClickListener, LocationView {

    //起终点信息--名称，地址，区，市，经纬度
    private var startName = ""
    private var startAddress = ""
    private var startDistrict = ""
    private var startCity = ""
    /**
     * Coordinates are kept as strings, and an empty startLat means no start position is known yet;
     * onResume and the end-address tap both check for that.
     */
    private var startLat = ""
    private var startLng = ""
    private var endName = ""
    private var endAddress = ""
    private var endDistrict = ""
    private var endCity = ""
    private var endLat = ""
    private var endLng = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_intercity_car
    }

    /**
     * Every clickable view goes to the single onClick dispatcher. The start name is set here
     * because getData fills every start field except the name.
     */
    override fun init() {

        tvStartAddress.setOnClickListener(this)
        tvEndAddress.setOnClickListener(this)
        vSitCarRecord.setOnClickListener(this)
        vTakeCoupon.setOnClickListener(this)
        vShare.setOnClickListener(this)
        vMine.setOnClickListener(this)
        vCarOwn.setOnClickListener(this)
        vCall.setOnClickListener(this)

        startName = UserInfo.getInstance().addressSimple
        tvStartAddress.text = startName
        getData()
    }

    private lateinit var adapter: HomeHistoryAdapter
    private val listKey = ArrayList<PoiItem>()

    /**
     * Runs on every onResume, so listKey is cleared and a fresh adapter is attached each time;
     * without the clear, entries would pile up across resumes.
     */
    private fun getHistoryKey() {

        listKey.clear()
        adapter = HomeHistoryAdapter()
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View?, pos: Int) {
                // pos indexes listKey, the same list that was handed to the adapter, so the tapped
                // chip and the chosen PoiItem match.
                val poiItem = listKey.get(pos)
                endName = poiItem.title
                // The city, district and snippet are joined with no separator, so "A", "B" and "C"
                // become "ABC".
                endAddress =
                    String.format("%s%s%s", poiItem.cityName, poiItem.adName, poiItem.snippet)
                endCity = poiItem.cityName
                endDistrict = poiItem.adName
                endLat = poiItem.latLonPoint.latitude.toString()
                endLng = poiItem.latLonPoint.longitude.toString()

                // Uses the same keys as the request 2 path in onActivityResult, so the booking
                // screen gets the same shape of JSON from either route.
                val jsonObject = JSONObject()
                jsonObject.put("startName", startName)
                jsonObject.put("startAddress", startAddress)
                jsonObject.put("startCity", startCity)
                jsonObject.put("startDistrict", startDistrict)
                jsonObject.put("startLat", startLat)
                jsonObject.put("startLng", startLng)
                jsonObject.put("endName", endName)
                jsonObject.put("endAddress", endAddress)
                jsonObject.put("endCity", endCity)
                jsonObject.put("endDistrict", endDistrict)
                jsonObject.put("endLat", endLat)
                jsonObject.put("endLng", endLng)
                startActivity(CallIntercityCarActivity.newIntent(mContext, jsonObject.toString()))
            }
        })

        // Flexbox wraps the chips into rows, which is why getNeedCount has to estimate how many
        // rows the chips will take.
        val manager = FlexboxLayoutManager(context)
        rvSearchHistory.layoutManager = manager
        rvSearchHistory.adapter = adapter

        val historyKey = UserInfo.getInstance().historyKey
        // An empty stored string means there is no saved history, so the list is hidden.
        if (historyKey.isEmpty()) {
            rvSearchHistory.visibility = View.GONE
        } else {
            // PoiItemListToken supplies the generic List<PoiItem> type, which Gson cannot infer
            // from a plain class literal.
            val list = Gson().fromJson<List<PoiItem>>(historyKey, PoiItemListToken().type)
            val needCount = getNeedCount(list)
            // needCount never exceeds list.size, so subList stays in range.
            listKey.addAll(list.subList(0, needCount))
            adapter.setDataList(listKey)
            rvSearchHistory.visibility = View.VISIBLE
        }
    }

    /**
     * 计算流式布局最多显示两行时可容纳的历史记录条数
     */
    private fun getNeedCount(list: List<PoiItem>): Int {
        //这个参数是两边的padding值
        val startX: Int = Dimens.dip2px(90F)
        // The usable row width is the screen width less 90dp of side padding, in pixels.
        val maxLineX = DeviceUtils.getScreenWidth(requireContext()) - startX

        val childCount = list.size
        //当前行已占的宽度
        var lineWidth = 0
        //加了几行
        var lineCount = 0
        for (i in 0..childCount - 1) {
            //估算文字宽度
            val poiItem = list[i]
            // Width is estimated at 11.75dp per character, so a 4-character title counts as 47dp,
            // converted to px.
            val textWidth = Dimens.dip2px(poiItem.title.length * 11.75f)

            // A chip wider than a whole row counts as a line of its own and leaves lineWidth
            // unchanged.
            if (textWidth > maxLineX) {
                lineCount++
            } else {
                // Each chip adds 26dp on top of its text width for spacing. With 300px rows and
                // 100px titles, the running widths are 126, 252, then 378, which wraps.
                lineWidth = lineWidth + textWidth + Dimens.dip2px(26f)
                if (lineWidth > maxLineX) {
                    // The wrapped chip starts the new row, so the row's width restarts at that
                    // chip's text width.
                    lineWidth = textWidth
                    lineCount++
                }
            }
            // lineCount counts row breaks, so a value of 2 means a third row has begun, and item i
            // is left out. In the 300px example, the fifth chip triggers the second break and 4 is
            // returned.
            if (lineCount > 1) return i
        }
        return list.size
    }

    /**
     * History is reloaded on every resume so the chips are current after returning from other
     * screens. A fix is requested only when no start coordinates are held.
     */
    override fun onResume() {
        super.onResume()
        getHistoryKey()
        LocationHelper.getInstance().view = this
        if (startLat.isEmpty()) {
            LocationHelper.getInstance().startOnce()
        }
    }

    /**
     * LocationHelper calls this because the fragment registered itself as the helper's view in
     * onResume.
     */
    override fun onLocationSuccess(latitude: Double, longitude: Double, cityName: String) {
        startAddress = UserInfo.getInstance().addressSimple
        // The fix is the start now, so its name, city and district go with its coordinates.
        startName = startAddress
        startCity = cityName
        startDistrict = UserInfo.getInstance().district
        tvStartAddress.text = startAddress
        startLat = latitude.toString()
        startLng = longitude.toString()
    }

    override fun onClick(v: View) {
        if (v == vSitCarRecord) {
            // Ride records, coupons and sharing go through isLogin first; the profile screen does
            // not.
            if (isLogin(context)) { //跳转乘车记录
                startActivity(MyOrderActivity.newIntent(mContext, 1))
            }
        } else if (v == vTakeCoupon) {
            if (isLogin(context)) {
                //一键领取优惠券
                startActivity(TakeCouponActivity.newIntent(mContext))
            }

        } else if (v == vShare) {
            if (isLogin(context)) {
                //分享得卡券
                startActivity(CouponActivity.newIntent(requireContext()))
            }

        } else if (v == vMine) {
            //个人中心
            startActivity(MeActivity.newIntent(mContext))
        } else if (v == vCall) {
            val dialog = TipDialog.getInstance("确定拨打电话：110？")
            // The dialog callback is wired only when fragmentManager is non-null.
            fragmentManager?.let {
                dialog.setListener(it, "call", object : TipDialog.Callback {
                    override fun onOk() {
                        Utils.callPhone(mContext, "110")
                        dialog.dismiss()
                    }

                    override fun onCancel() {

                    }
                })
            }

        } else if (v == tvStartAddress) {
            // Without location permission the picker is not opened; permission is requested
            // instead, and the user has to tap again.
            if (LocationHelper.getInstance().checkLocationPermission()) {
                val intent = MapAddressActivity.newIntent(mContext)
                startActivityForResult(intent, 1)
            } else {
                LocationHelper.getInstance().requestLocationPermission(activity)
            }
        } else if (v == tvEndAddress) {
            if (LocationHelper.getInstance().checkLocationPermission()) {
                // Choosing the end launches booking straight away with the start coordinates, so a
                // start fix is required first. Without one, a new fix is started and the tap is
                // dropped.
                if (startLat.isEmpty()) {
                    LocationHelper.getInstance().startOnce()
                    toast(this, "您还未获取到当前位置信息，现在为您重新定位。")
                    return
                }
                val intent = MapAddressActivity.newIntent(mContext)
                startActivityForResult(intent, 2)
            } else {
                LocationHelper.getInstance().requestLocationPermission(activity)
            }
        } else if (v == vCarOwn) {
            var intent: Intent? = null
            val file = File("/data/data/com.lycx.driver")
            // The existence of the package's data directory decides whether the driver app is
            // launched or its download page is opened in a browser.
            if (file.exists()) {
                intent = mContext.packageManager.getLaunchIntentForPackage("com.lycx.driver")
                // If the package has no launch intent, nothing happens.
                intent ?: return
            } else {
                val uri = Uri.parse("http://app-download.example/driver")
                intent = Intent(Intent.ACTION_VIEW, uri)
            }
            startActivity(intent)
        }
    }

    /**
     * Seeds the start fields from the cached UserInfo values; if the cached latitude is empty,
     * onResume will ask for a new fix.
     */
    private fun getData() {
        startCity = UserInfo.getInstance().city
        startAddress = UserInfo.getInstance().addressSimple
        startDistrict = UserInfo.getInstance().district
        startLat = UserInfo.getInstance().latitude
        startLng = UserInfo.getInstance().longitude
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the listener so LocationHelper stops holding this destroyed fragment.
        LocationHelper.getInstance().view = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Cancelled or failed picks are ignored, so the previous start and end values stay as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    // A null result intent is skipped by the safe call.
                    intent?.run {
                        //获取MapAddressActivity传过来的intent
                        startName = getStringExtra("name")
                        startAddress = getStringExtra("address")
                        startCity = getStringExtra("city")
                        startDistrict = getStringExtra("adName")
                        startLat = getStringExtra("lat")
                        startLng = getStringExtra("lng")
                        // Picking a start only updates the fields and the label; no booking screen
                        // is opened until an end is chosen.
                        tvStartAddress.text = startName
                    }
                }
                2 -> {
                    intent?.run {
                        endName = this.getStringExtra("name")
                        endAddress = this.getStringExtra("address")
                        endCity = this.getStringExtra("city")
                        endDistrict = this.getStringExtra("adName")
                        endLat = this.getStringExtra("lat")
                        endLng = this.getStringExtra("lng")
                        // These are the same twelve keys as on the history path; their order does
                        // not matter in a JSON object.
                        val jsonObject = JSONObject()
                        jsonObject.put("startName", startName)
                        jsonObject.put("startAddress", startAddress)
                        jsonObject.put("startDistrict", startDistrict)
                        jsonObject.put("startCity", startCity)
                        jsonObject.put("startLat", startLat)
                        jsonObject.put("startLng", startLng)
                        jsonObject.put("endName", endName)
                        jsonObject.put("endAddress", endAddress)
                        jsonObject.put("endDistrict", endDistrict)
                        jsonObject.put("endCity", endCity)
                        jsonObject.put("endLat", endLat)
                        jsonObject.put("endLng", endLng)
                        //跳转到立即呼叫
                        startActivity(
                            CallIntercityCarActivity.newIntent(
                                mContext,
                                jsonObject.toString()
                            )
                        )
                    }
                }
            }
        }
    }
}
