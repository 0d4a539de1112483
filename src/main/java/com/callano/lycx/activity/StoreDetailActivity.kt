/*
 * Shows one store's details, fetched by the id passed in the launching intent. The user can
 * navigate to the store, call it, share it or open member verification. initView sizes the banner,
 * wires the click listeners, requests the detail and registers with EventBus. The response
 * callback fills the views and stores the coordinates and phone number that onClick later reads.
 * Member verification needs a login token; without one, LoginActivity is started for result with
 * code 11111, and both a RESULT_OK for that code and any LoginEvent on the default bus open
 * MemberVerifyActivity for the same id.
 */
package com.callano.lycx.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.callano.lycx.R
import com.callano.lycx.adapter.StoreDetailAdapter
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.event.LoginEvent
import com.callano.lycx.model.UserInfo
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.other.GlideImageLoader
import com.callano.lycx.bean.StoreDetailBean
import com.callano.lycx.util.DeviceUtils
import com.callano.lycx.util.Utils
import com.callano.lycx.util.toast
import kotlinx.android.synthetic.main.activity_store_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class StoreDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read once, on first use, from the "id" extra that newIntent puts in; the detail request, the
     * share link and every verification intent use it.
     */
    private val id: String by lazy {
        intent.getStringExtra("id")
    }
    /**
     * Empty until the detail response arrives; onClick treats an empty value as "no coordinates
     * yet", and the response overwrites both.
     */
    private var lat = ""
    private var lng = ""
    /**
     * Set only from the response; before that, the call button passes an empty string to
     * Utils.callPhone.
     */
    private var phone = ""

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "详情"
        val layoutParams = banner.layoutParams
        // Keeps a 375:250 aspect ratio against the screen width, multiplying before dividing so
        // integer division truncates once; a 1080-pixel-wide screen gives 1080 * 250 / 375 = 720.
        layoutParams.height = DeviceUtils.getScreenWidth(this) * 250 / 375
        banner.layoutParams = layoutParams
        banner.setImageLoader(GlideImageLoader())
        banner.setBannerStyle(2)
        tvAddress.setOnClickListener(this)
        vCall.setOnClickListener(this)
        vShare.setOnClickListener(this)
        layoutMemberVerify.setOnClickListener(this)

        getData()
        //注册事件
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun onEvent(event: Any) {
        when (event) {
            is LoginEvent -> {
                startActivity(MemberVerifyActivity.newIntent(this, id))
            }
        }

    }
    //处理返回的的回复
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the login started from the member-verification click uses request code 11111; a
        // cancelled login returns another result code and leaves the user on this screen.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                11111 -> {
                    startActivity(MemberVerifyActivity.newIntent(this, id))
                }
            }
        }
    }

    private fun getData() {
        // On failure only a toast is shown, and lat, lng and phone keep their empty defaults.
        HttpHelper.storeDetail(id, object : MyCallback<StoreDetailBean>() {
            override fun onFail(msg: String) {
                toast(this@StoreDetailActivity, msg)
            }

            override fun onResponse(bean: StoreDetailBean) {
                val info = bean.data.info
                banner.setImages(info.food_images)
                banner.start()
                // Each %s takes the server string as is, so a food_gratis of "9.5" is placed
                // unchanged between the two parts of the label.
                tvFreeMemberOff.text = String.format(
                    "免费会员%s折",
                    info.food_gratis
                )

                tvPayMemberOff.text = String.format(
                    "付费\n会员%s折",
                    info.food_charge
                )

                tvStoreName.text = info.name
                tvWorkTime.text = String.format(
                    "营业时间：%s",
                    info.business_hours
                )
                tvAddress.text = info.addr

                // Kept as strings and parsed to doubles only when the address is tapped.
                lat = info.latitude
                lng = info.longitude
                this@StoreDetailActivity.phone=info.phone
                //滚动列表
                recyclerViewContent.layoutManager = LinearLayoutManager(this@StoreDetailActivity)
                // Nested scrolling is turned off and the size declared fixed; the layout manager
                // and a fresh adapter are assigned on every response, replacing any earlier ones.
                recyclerViewContent.isNestedScrollingEnabled = false
                recyclerViewContent.setHasFixedSize(true)
                //菜单图片
                val adapter = StoreDetailAdapter()
                recyclerViewContent.adapter = adapter
                adapter.setDataList(info.menu_images)

                //处理猜你喜欢
                if (bean.data.relevant.isNotEmpty()) {
                    // An empty relevant list skips this call, so the recommendation list keeps
                    // whatever it held before.
                    recyclerViewRecommend.setDataList(bean.data.relevant)
                }
            }
        })
    }
    //注销事件
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            tvAddress -> {
                // Without the detail response there are no coordinates to navigate to.
                if (lat.isEmpty() || lng.isEmpty()) return
                // The early return above guarantees both strings are non-empty before they are
                // parsed here.
                val coord = LatLng(lat.toDouble(), lng.toDouble())
                // Opens the AMap route page in driving mode with no start point or waypoints,
                // using the shown address text as the destination name.
                AmapNaviPage.getInstance().showRouteActivity(
                    applicationContext, AmapNaviParams(
                        null,
                        null,
                        Poi(tvAddress.text.toString(), coord, ""),
                        AmapNaviType.DRIVER
                    ), null
                )
            }
            vCall -> {
                Utils.callPhone(this,phone)
            }

            vShare -> {
                // Appends the store id to a fixed share page and uses whatever store name the view
                // currently shows as the share title.
                val url = "https://app.example/index.php/index/Share/foods?id=" + id
                Utils.wxShareUrl(this, url, tvStoreName.text.toString())
            }
            layoutMemberVerify -> {
                //判断是否登陆
                if (UserInfo.getInstance().token.isEmpty()) {
                    // The request code 11111 ties this launch to the matching branch in
                    // onActivityResult.
                    startActivityForResult(LoginActivity.newIntent(this), 11111)
                } else {
                    startActivity(MemberVerifyActivity.newIntent(this, id))
                }
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_store_detail
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context, id: String): Intent {
            val intent = Intent(context, StoreDetailActivity::class.java)
            intent.putExtra("id", id)
            return intent
        }
    }
}
