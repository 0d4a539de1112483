/*
 * Wraps Android, Gson and WeChat open SDK calls into stateless helpers on one object. Each WeChat
 * method builds a fresh API handle from the given context, fills one request object and sends it,
 * so no state is shared between calls. wxShareUrl relies on bitmap2Bytes to shrink its thumbnail
 * before sending. The other helpers parse JSON into reified generic types, start dialer or Alipay
 * intents, format timestamps and inflate layouts.
 */
package com.callano.lycx.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callano.lycx.R
import com.callano.lycx.bean.WechatDataBean
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import java.lang.reflect.Type
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Utils {

    //相当于 new TypeToken<T>(){}.getType()
    inline fun <reified T> getType(): Type {
        return object : TypeToken<T>() {}.type
    }

    /**
     * The anonymous TypeToken subclass keeps the full reified type, so getBean<List<Foo>>(json)
     * yields Foo elements rather than maps; malformed JSON makes Gson throw.
     */
    inline fun <reified T> getBean(json: String): T {
        val gson = Gson()
        val type = object : TypeToken<T>() {}.type
        return gson.fromJson(json, type)
    }


    /**
     * 打电话
     * @param phone         电话号码
     * @param context       上下文对象
     */
    fun callPhone(context: Context?, phone: String) {
        // ACTION_DIAL only opens the dialer with the number filled in. The new-task flag lets this
        // start from a non-Activity context, and a null context does nothing.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context?.startActivity(intent)
    }


    /**
     * 微信登录
     * @param context 上下文对象
     */
    fun wxLogin(context: Context) {
        val wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
        //发送授权申请
        val req = SendAuth.Req()
        //授权读取用户信息
        req.scope = "snsapi_userinfo"
        //自定义信息
        req.state = "paopao"
        req.transaction = "login"
        wxapi.sendReq(req)
    }


    /**
     * 分享Url
     * @param url 网址
     * @param title 标题
     */
    fun wxShareUrl(context: Context, url: String, title: String) {
        val wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
        val req = SendMessageToWX.Req()
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        val thumb =
            BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher) //缩略图
        // The launcher icon goes through bitmap2Bytes, which tries to bring it under 32 KB before
        // it is attached as the thumbnail.
        msg.thumbData = bitmap2Bytes(thumb) //转字节流
        msg.title = title
        req.message = msg
        req.transaction = "share"
        req.scene = SendMessageToWX.Req.WXSceneSession
        wxapi.sendReq(req)

    }


    /**
     * 分享图片
     * @param bitmap 图片
     * @param scene 分享到微信好友还是朋友圈
     */
    fun wxShareImage(context: Context, bitmap: Bitmap, scene: Int = 0) {
        val wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
        val webImage = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = webImage
        val req = SendMessageToWX.Req()
        req.transaction = "share"
        req.message = msg
        // The scene is passed straight through, with 0 used unless the caller picks another,
        // whereas wxShareUrl always uses WXSceneSession.
        req.scene = scene
        wxapi.sendReq(req)
    }


    /**
     * 拉起小程序
     */
    @JvmStatic
    fun wxMiniProgramPay(context: Context, path: String) {
        val wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
        req.path = path //拉起小程序页面的可带参路径
        req.transaction = "share"
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 可选打开 开发版，体验版和正式版
        wxapi.sendReq(req)
    }


    /**
     * 调用微信支付
     */
    fun wxPay(context: Context, bean: WechatDataBean) {
        val wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
        // Without WeChat installed, the method calls context.toast and returns without sending the
        // payment request.
        if (!wxapi.isWXAppInstalled) {
            context.toast("微信未安装")
            return
        }
        val req = PayReq()
        req.appId = bean.appid
        req.partnerId = bean.partnerid
        req.prepayId = bean.prepayid
        // The package value is a fixed string; every other field is copied from the bean
        // unchanged.
        req.packageValue = "Sign=WXPay"
        req.nonceStr = bean.noncestr
        req.timeStamp = bean.timestamp
        req.sign = bean.sign
        wxapi.sendReq(req)
    }


    /**
     * bitmap转字节流
     */
    fun bitmap2Bytes(bm: Bitmap): ByteArray {
        val baos = ByteArrayOutputStream()
        // The first attempt is lossless PNG. If that is over 32 KB, the loop switches to JPEG at
        // quality 100, 90 and so on down to 20, and stops once options reaches 10. The result can
        // still be over 32 KB if quality 20 is not small enough.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos)
        var options = 100//起始压缩质量100
        while (baos.toByteArray().size > 1024 * 32 && options != 10) { //大于32KB且压缩比不为10
            baos.reset() // 重置baos即清空baos
            bm.compress(Bitmap.CompressFormat.JPEG, options, baos)
            options -= 10//每次都减少10
        }
        return baos.toByteArray()
    }


    /**
     * 通过支付宝打开链接
     * @param context
     */
    @JvmStatic
    fun openAlipayPayPage(context: Context, url: String): Boolean {
        return try {
            // The target URL is URL-encoded so that its own ? and & stay inside the url parameter.
            // Any exception, for example when no app handles the alipayqr scheme, is caught and
            // reported as false.
            val qrcode = "alipayqr://platformapi/startapp?appId=20000067&url=${URLEncoder.encode(url, "UTF-8")}";
            openUri(context, qrcode);
            true
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            false
        }
    }


    /**
     * 通过隐式意图调用系统功能打开支付宝
     *
     * @param context
     * @param qrcode
     */
    private fun openUri(context: Context, qrcode: String) {
        // Unlike callPhone, no new-task flag is set here, so starting from a non-Activity context
        // can throw; openAlipayPayPage catches that.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(qrcode)
        context.startActivity(intent)
    }


    /**
     * 时间戳转时间
     * @param string 时间戳（毫秒）
     */
    @JvmStatic
    @JvmOverloads
    fun getTimeText(string: String, type: String = "yyyy-MM-dd HH:mm"): String {
        var time = string
        // A 10-digit seconds value such as "1700000000" becomes the 13-digit milliseconds value
        // "1700000000000"; shorter and longer strings are left as they are.
        if (time.length in 10..12) {
            // An 11-digit "17000000001" becomes "17000000001000" and is cut to "1700000000100", so
            // 11- and 12-digit inputs are padded to 13 digits rather than multiplied by 1000.
            time += "000"
            time = time.substring(0, 13)
        }
        // An invalid pattern makes this constructor throw before the try. Only conversion errors,
        // such as a non-numeric string failing toLong, fall back to returning the input unchanged.
        val format = SimpleDateFormat(type, Locale.CHINA)
        try {
            time = format.format(Date(time.toLong()))
            return time
        } catch (ignore: java.lang.Exception) {
        }
        return string
    }


    /**
     * 加载布局
     * @param layoutId 布局id
     * @param root 父布局
     */
    @JvmStatic
    @JvmOverloads
    fun inflate(layoutId: Int, root: ViewGroup, attachToRoot: Boolean = false): View {
        // With attachToRoot false, the new view is returned unattached but takes its layout params
        // from root; with true, the returned view is root itself.
        return LayoutInflater.from(root.context).inflate(layoutId, root, attachToRoot)
    }


}
