/*
 * Shows one product loaded by the id in its intent: an image banner, title, prices, stock and
 * sales counts, and an HTML description. getData fills the views and keeps type plus JSON strings
 * of the goods, spec and specDetail in fields. The buy and take buttons pass those fields to
 * ChooseGoodsSpecDialog, so a tap before the response arrives passes empty strings. type also
 * decides which of those two buttons is shown and how the price is written.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.bean.GoodsDetailBean
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.other.GlideImageLoader
import com.callano.lycx.util.DeviceUtils
import com.callano.lycx.util.Utils
import com.callano.lycx.util.toast
import com.callano.lycx.weight.ChooseGoodsSpecDialog
import kotlinx.android.synthetic.main.activity_goods_detail.*
import kotlin.jvm.JvmStatic

class GoodsDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read lazily on first use, which is the getData call in initView; the intent needs the "id"
     * extra that newIntent puts in.
     */
    private val id: String by lazy {
        intent.getStringExtra("id")
    }

    private var type = ""
    private var goods = ""
    private var spec = ""
    /**
     * spec and specDetail stay empty when the response has an empty spec list.
     */
    private var specDetail = ""

    companion object {

        @JvmStatic
        fun newIntent(context: Context, id: String): Intent {
            val intent = Intent(context, GoodsDetailActivity::class.java)
            intent.putExtra("id", id)
            return intent
        }

    }

    override fun layoutId(): Int {
        return R.layout.activity_goods_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "详情"

        //设置view宽高
        val params = banner.layoutParams
        // Keeps a 375:250 shape from the screen width; a 1080 px width gives 1080 * 250 / 375 =
        // 720 px. Multiplying before dividing keeps integer math from losing precision.
        params.height = DeviceUtils.getScreenWidth(this) * 250 / 375
        banner.layoutParams = params
        //设置图片加载器
        banner.setImageLoader(GlideImageLoader())
        //设置banner样式
        banner.setBannerStyle(2)

        vShare.setOnClickListener(this)
        vBuyNow.setOnClickListener(this)
        vAddCar.setOnClickListener(this)
        vTakeNow.setOnClickListener(this)
        getData()
    }

    override fun onClick(v: View) {
        when(v) {
            vShare -> {
                Utils.wxShareUrl(this, "https://shop.example/index.php/index/Share/goods?id=$id", tvGoodsName.text.toString())
            }
            vBuyNow -> {
                // vBuyNow and vTakeNow open the same dialog with the same arguments; onResponse
                // makes only one of them visible.
                ChooseGoodsSpecDialog.getInstance(type, goods, spec, specDetail)
                    .show(supportFragmentManager, "ChooseGoodsSpecDialog")
            }
            vAddCar -> {
                toast(this, "正在开发中")
            }
            vTakeNow -> {
                ChooseGoodsSpecDialog.getInstance(type, goods, spec, specDetail)
                    .show(supportFragmentManager, "ChooseGoodsSpecDialog")
            }
        }
    }

    private fun getData() {
        HttpHelper.goodsDetail(id, object : MyCallback<GoodsDetailBean>(){
            override fun onFail(msg: String) {
                toast(this@GoodsDetailActivity, msg)
            }

            override fun onResponse(bean: GoodsDetailBean) {
                val detail = bean.data.goods

                banner.setImages(detail.images)
                banner.start()

                tvGoodsName.text = detail.title
                type = detail.type
                // For type "2" the price view gets a fixed red 18sp label in place of priceText,
                // and vTakeNow is shown instead of vBuyNow.
                if (detail.type == "2") {
                    vTakeNow.visibility = View.VISIBLE
                    tvSalePrice.text = "会员免费领取"
                    tvSalePrice.setTextColor(Color.parseColor("#ff1f1f"))
                    tvSalePrice.setTextSize(18f)
                } else {
                    vBuyNow.visibility = View.VISIBLE
                    tvSalePrice.text = detail.priceText
                }

                tvOldPrice.text = detail.cost_price
                // OR keeps the view's existing paint flags and only adds strike-through.
                tvOldPrice.paintFlags = (tvOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)

                tvStockNum.text = String.format("库存%s件", detail.stock)
                tvSaleNum.text = String.format("销量%s件", detail.sold_num)

                // The description is wrapped in a full page so the image style applies to it.
                val webData = getHtmlData(detail.content)
                val mimeType = "text/html; charset=UTF-8"
                // The encoding argument is null; the charset is given in the mime type instead.
                webViewGoodsContent.loadData(webData, mimeType, null)

                // The whole goods object is stored as a JSON string because the dialog takes its
                // arguments as strings.
                goods = Gson().toJson(detail)

                if (bean.data.spec.isNotEmpty()){
                    spec = Gson().toJson(bean.data.spec)
                    specDetail = Gson().toJson(bean.data.specDetails)
                }
            }

        })
    }

    private fun getHtmlData(bodyHTML: String): String {
        // Images are capped at the page width, and auto height keeps their aspect ratio.
        val head = "<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style></head><body>"
        val end = "</body></html>"
        return head + bodyHTML + end
    }

}
