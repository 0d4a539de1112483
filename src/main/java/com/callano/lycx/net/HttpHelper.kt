/*
 * Wraps the app's server API as a single object of functions that Java can call statically. Each
 * public function picks an endpoint, puts it after a base address, and fills an HttpParams builder
 * with name/value parameters, a file or a whole body. It then hands the caller's xUtils callback
 * to post, get or download to send the request. No function returns data; results reach the caller
 * only through that callback. The base address comes from the lycx.baseUrl system property, with a
 * fixed default, and is read again on every use, so setting the property later redirects later
 * requests. Several functions read the token, coordinates or city from the shared
 * UserInfo.instance at call time, so those values must be set before the call.
 */
package com.callano.lycx.net

import com.callano.lycx.model.UserInfo
import java.io.File
import kotlin.jvm.JvmStatic
import org.xutils.common.Callback

object HttpHelper {

    // The setting lycx.baseUrl (a system property) points the app at another server.
    private val BASE_URL: String get() = System.getProperty("lycx.baseUrl", "https://rideapp.example")

    /**
     * The one builder factory that every public function below uses. Callers pass either BASE_URL
     * plus a path or a full address of their own, and HttpParams receives it as given.
     */
    private fun http(url: String): HttpParams {
        return HttpParams(url)
    }

    private fun httpJson(url: String): HttpParams {
        return HttpParams(url, false)
    }

    //隐私政策
    @JvmStatic
    fun <T> policy(callback: Callback.CommonCallback<T>) {
        // Posts with no parameters. T is fixed by the caller's callback, and nothing here checks
        // it against what the endpoint returns.
        http("$BASE_URL/api/member/privacyPolicy").post(callback);
    }

    //用户协议
    @JvmStatic
    fun <T> protocol(callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/member/memberAgreement").post(callback);
    }

    //修改密码
    @JvmStatic
    fun <T> modifyPwd(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        // The caller's map goes in through a single addParams call. Nothing here checks its keys,
        // so the map must already hold every field the endpoint needs.
        http("$BASE_URL/api/member/editPwd").addParams(map).post(callback);
    }

    //忘记密码
    @JvmStatic
    fun <T> forgetPwd(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        // Like modifyPwd, this adds no token itself, so any identifying value must arrive inside
        // the map.
        http("$BASE_URL/api/member/forgetPwd").addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> reward(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/cjorder/reward").addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> randomAmount(callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/cjorder/randomAmount").post(callback);
    }

    //投诉
    @JvmStatic
    fun <T> addComplaint(url: String, map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL$url").addParams(map).post(callback);
    }

    //评价
    @JvmStatic
    fun <T> addReview(url: String, map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        // Follows the same joining rule as addComplaint: the caller chooses the review endpoint
        // and must supply the leading slash.
        http("$BASE_URL$url").addParams(map).post(callback);
    }

    //获取订单评价标签
    @JvmStatic
    fun <T> getReviewLabel(callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/cjorder/reviewLabel").post(callback);
    }


    //获取乘车人列表
    @JvmStatic
    fun <T> getRiderList(callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/cjorder/riderlist").post(callback);
    }


    //添加乘车人
    @JvmStatic
    fun <T> addRider(name: String, mobile: String, callback: Callback.CommonCallback<T>) {
        // Builds the form from two named arguments instead of a map. Each addParams call returns
        // the builder, which is what lets the calls chain up to post.
        http("$BASE_URL/api/cjorder/addRider").addParams("name", name).addParams("mobile", mobile).post(callback);
    }


    //跨城
    //支付订单
    @JvmStatic
    fun <T> payIntercityOrder(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        // Intercity orders are paid through the cjorder path, while payFastOrder below uses the
        // order path. Both take the same map shape, so choosing the wrong function silently sends
        // the map to the other endpoint.
        http("$BASE_URL/api/cjorder/payCjorder").addParams(map).post(callback);
    }


    //支付订单
    @JvmStatic
    fun <T> payFastOrder(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/order/payOrder").addParams(map).post(callback);
    }

    //跨城出发时间
    @JvmStatic
    fun <T> getTime(callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/cjorder/cjdepartureTime").post(callback);
    }


    //获取文章
    @JvmStatic
    fun <T> getArticle(id: String, callback: Callback.CommonCallback<T>) {
        // The id argument is sent under the key cid. The argument name and the wire name differ,
        // so keep them paired when changing either.
        http("$BASE_URL/api/index/article").addParams("cid", id).post(callback);
    }

    //我的余额
    @JvmStatic
    fun <T> getBalance(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/member/myBalance").addParams(map).post(callback);
    }

    //消息
    @JvmStatic
    fun <T> getMessage(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/member/myMessage").addParams(map).post(callback);
    }

    //一键已读
    @JvmStatic
    fun <T> readAllMsg(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        // readAllMsg and readMsg both take a plain map. Whether one message or all of them are
        // marked depends only on the path, not on the shape of the arguments.
        http("$BASE_URL/api/member/readAll").addParams(map).post(callback);
    }

    //单个消息已读
    @JvmStatic
    fun <T> readMsg(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/member/msgRead").addParams(map).post(callback);
    }

    /**
     * 获取维修工厂
     */
    @JvmStatic
    fun <T> getFixFactory(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/factory/getList").addParams(map).post(callback);
    }

    //获取广告图片
    @JvmStatic
    fun <T> getHomeBanner(callback: Callback.CommonCallback<T>) {
        // The other no-argument calls post with nothing added, but this one calls setContent
        // before post. setContent is the same body-setting step that prepareOrder and the address
        // functions use.
        http("$BASE_URL/api/adv/banner").setContent("").post(callback);
    }

    /**
     * 下载新版本apk
     */
    @JvmStatic
    fun <T> downloadApk(url:String,path:String,callback: Callback.CommonCallback<T>){
        // Takes a full address, not a path, so BASE_URL is not prepended and the file can come
        // from any host. path is handed to download as its target, and the same callback receives
        // the outcome.
        http(url).download(path,callback)
    }

    @JvmStatic
    fun <T> getWxUUID(url: String, callback: Callback.CommonCallback<T>) {
        // Like downloadApk, url is used exactly as given. This call uses GET, while getWxUserInfo
        // below posts to its own full url.
        http(url).get(callback);
    }

    @JvmStatic
    fun <T> getWxUserInfo(url: String, callback: Callback.CommonCallback<T>) {
        http(url).post(callback);
    }


    @JvmStatic
    fun <T> getDistance(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/order/getDistances").addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> passengerPublish(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/order/publish").addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> driverPublish(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        // Passenger publishing goes to order/publish and driver publishing to
        // hitchhiking/pPublish, even though both forward the same kind of plain map.
        http("$BASE_URL/api/hitchhiking/pPublish").addParams(map).post(callback);
    }

    //车主发布跨城订单
    @JvmStatic
    fun <T> driverReleaseIntercity(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/cjorder/insertOrder").addParams(map).post(callback);
    }

    //获取跨城路线
    @JvmStatic
    fun <T> getRoute(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/cjorder/cjlist").addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> intercityOrderDetail(sn: String, callback: Callback.CommonCallback<T>) {
        // The caller's order number is sent under the key picked_sn rather than sn.
        http("$BASE_URL/api/cjorder/cjorderDetail").addParams("picked_sn", sn).post(callback);
    }

    @JvmStatic
    fun <T> getFastOrderList(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/order/getList").addParams(map).post(callback);
    }


    @JvmStatic
    fun <T> getPassengerItinerary(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/hitchhiking/pOrders").addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> getPassengerOrders(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        // pOrders and getPorders are separate endpoints despite their similar names, so
        // getPassengerItinerary and getPassengerOrders must each keep their own path.
        http("$BASE_URL/api/hitchhiking/getPorders").addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> getPassengerItineraryDetail(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/hitchhiking/passengerOrderDetail").addParams(map).post(callback);
    }
    @JvmStatic
    fun <T> getOrderStatus(callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/order/orderStatus").post(callback);
    }
    @JvmStatic
    fun <T> getFastOrderDetail(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/order/detail").addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> getDriverItineraryDetail(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/hitchhiking/driverOrderDetail").addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> payOrder(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        // payOrder and payByWeChat share the apppay prefix and both forward the map unchanged.
        // Only the last path segment tells them apart.
        http("$BASE_URL/api/apppay/accountPay").addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> payByWeChat(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/apppay/apppay").addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> chooseCar(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/hitchhiking/takeHisCar").addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> takeOrder(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/hitchhiking/takeThisOrder").addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> authCode(mobile: String, event: String, callback: Callback.CommonCallback<T>) {
        // mobile and event are forwarded as given, and neither value is validated here.
        http("$BASE_URL/api/member/send").addParams("mobile", mobile)
                .addParams("event", event).post(callback);
    }

    @JvmStatic
    fun <T> register(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/member/register").addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> login(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/member/login").addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> loginByCode(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        // login and loginByCode post to separate endpoints. Neither adds UserInfo.instance.token,
        // so neither depends on a stored token.
        http("$BASE_URL/api/member/mobileLogin").addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> index(callback: Callback.CommonCallback<T>) {
        // Reads longitude, latitude and city from UserInfo.instance at the moment of the call and
        // sends them as GET parameters. If the location has not been stored yet, whatever UserInfo
        // holds at that time is sent.
        http("$BASE_URL/api/index/index").addParams("longitude", UserInfo.instance.longitude)
                .addParams("latitude", UserInfo.instance.latitude)
                .addParams("city", UserInfo.instance.city).get(callback);
    }

    @JvmStatic
    fun <T> vipPayment(type: String, sn: String, callback: Callback.CommonCallback<T>) {
        // The token is read from UserInfo.instance when the call is made, and pay_type and sn come
        // from the arguments. A call made after the token changes sends the new value.
        http("$BASE_URL/api/pay/package").addParams("token", UserInfo.instance.token)
                .addParams("pay_type", type).addParams("sn", sn).post(callback);
    }

    @JvmStatic
    fun <T> dailySign(callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/user/daily_sign").addParams("token", UserInfo.instance.token).get(callback);
    }

    @JvmStatic
    fun <T> sign(callback: Callback.CommonCallback<T>) {
        // dailySign fetches with GET and sign posts. Both send the current token, but they reach
        // different user paths.
        http("$BASE_URL/api/user/click_to_sign_in").addParams("token", UserInfo.instance.token)
                .post(callback);
    }

    @JvmStatic
    fun <T> searchTag(type: String, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/select/hot").addParams("type", type).get(callback);
    }

    @JvmStatic
    fun <T> search(type: String, text: String, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/select/select").addParams("type", type)
                .addParams("text", text).post(callback);
    }

    @JvmStatic
    fun <T> storeIndex(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        // Here the map is sent with GET, unlike most map-based calls in this object, which post.
        http("$BASE_URL/api/store/index").addParams(map).get(callback);
    }

    @JvmStatic
    fun <T> storeDetail(sid: String, callback: Callback.CommonCallback<T>) {
        // Sends the coordinates stored in UserInfo.instance together with the caller's sid in one
        // GET request.
        http("$BASE_URL/api/store/store_detail").addParams("longitude", UserInfo.instance.longitude)
                .addParams("latitude", UserInfo.instance.latitude)
                .addParams("sid", sid).get(callback);
    }

    @JvmStatic
    fun <T> memberVerify(sid: String, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/store/verification").addParams("token", UserInfo.instance.token)
                .addParams("sid", sid).get(callback);
    }

    @JvmStatic
    fun <T> confirmVerify(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        // The map is added first and the token after it. The token always comes from
        // UserInfo.instance, never from the caller.
        http("$BASE_URL/api/store/confirm").addParams(map)
                .addParams("token", UserInfo.instance.token).get(callback);
    }

    @JvmStatic
    fun <T> getFoodOrderPayment(sn: String, callback: Callback.CommonCallback<T>) {
        // No token is sent; only sn identifies the order.
        http("$BASE_URL/api/store/food_order_confirm").addParams("sn", sn).get(callback);
    }

    @JvmStatic
    fun <T> foodOrder(type: String, sn: String, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/pay/food_order_pay").addParams("token", UserInfo.instance.token)
                .addParams("sn", sn).addParams("type", type).post(callback);
    }

    @JvmStatic
    fun <T> shopIndex(callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/shop/index").get(callback);
    }

    @JvmStatic
    fun <T> goodsDetail(gid: String, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/shop/goods_detail").addParams("gid", gid).get(callback);
    }

    @JvmStatic
    fun <T> prepareOrder(content: String, callback: Callback.CommonCallback<T>) {
        // The caller supplies the whole body as one string through setContent, and no addParams
        // call is made. The format of that string is the caller's responsibility.
        http("$BASE_URL/api/shop/advance_order").setContent(content).post(callback);
    }

    @JvmStatic
    fun <T> shopOrderPay(map: Map<String, *>, callback: Callback.CommonCallback<T>) {
        // Takes Map<String, *>, so values need not be strings. The whole map goes to setContent as
        // the body instead of being split into addParams entries.
        http("$BASE_URL/api/pay/shop_order_pay").setContent(map).post(callback);
    }

    @JvmStatic
    fun <T> myUnread(callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/July/myUnread").post(callback);
    }

    @JvmStatic
    fun <T> version(callback: Callback.CommonCallback<T>) {
        // version and getVersion near the end reach different paths, index/version and
        // setting/version, both by GET.
        http("$BASE_URL/api/index/version").get(callback);
    }

    @JvmStatic
    fun <T> getUserData(callback: MyCallback<T>) {
        // Takes MyCallback rather than Callback.CommonCallback. post accepts it here, so the
        // sending path is the same as for the other functions.
        http("$BASE_URL/api/member/getInfo").post(callback);
    }

    @JvmStatic
    fun <T> takeCoupon(couponId: String, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/coupon/takeit").addParams("coupon_id", couponId).post(callback);
    }

    @JvmStatic
    fun <T> takeCouponList(callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/coupon/couponList").post(callback);
    }

    @JvmStatic
    fun <T> getCoupon(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/member/myCoupons").addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> sendMsg(orderId: String, callback: Callback.CommonCallback<T>) {
        // openid is a fixed literal rather than a caller argument or a UserInfo value. orderId is
        // sent under the key picked_id.
        http("$BASE_URL/api/cjorder/sendMsg").addParams("openid", "EACwWPgM")
                .addParams("picked_id", orderId).post(callback);
    }


    @JvmStatic
    fun <T> myInviteCode(callback: Callback.CommonCallback<T>) {
        // With no stored token, the function returns before building any request and the callback
        // is never invoked. A caller waiting for onError or onFinished gets nothing back.
        if (UserInfo.instance.token.isEmpty()) {
            return;
        }
        http("$BASE_URL/api/mine/get_extension_info").addParams("token", UserInfo.instance.token).get(callback);
    }

    @JvmStatic
    fun <T> modifyAvatar(headerImg: String, callback: Callback.CommonCallback<T>) {
        // Avatar and nickname changes are both sent by GET with the token and the new value.
        // header_img carries whatever string the caller passes.
        http("$BASE_URL/api/mine/change_header").addParams("token", UserInfo.instance.token)
                .addParams("header_img", headerImg).get(callback);
    }

    @JvmStatic
    fun <T> modifyNickname(nickname: String, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/mine/change_nickname").addParams("token", UserInfo.instance.token)
                .addParams("nickname", nickname).get(callback);
    }

    @JvmStatic
    fun <T> uploadImage(file: File, callback: Callback.CommonCallback<T>) {
        // Attaches the file through addFile and posts it. No token is added here, unlike realName
        // below.
        http("$BASE_URL/api/member/upload").addFile(file).post(callback);
    }

    @JvmStatic
    fun <T> realName(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        // The token is added before the caller's map, the reverse of the order used in
        // confirmVerify.
        http("$BASE_URL/api/account/real_name").addParams("token", UserInfo.instance.token)
                .addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> myAccount(callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/account/account").addParams("token", UserInfo.instance.token).get(callback);
    }

    @JvmStatic
    fun <T> getBankCard(callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/member/myCards").post(callback);
    }

    @JvmStatic
    fun <T> addCard(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/member/addCard").addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> unbindCard(cid: String, callback: Callback.CommonCallback<T>) {
        // Listing and adding cards use member paths with no token, while unbinding uses
        // account/bank_card_relieve and sends the current token.
        http("$BASE_URL/api/account/bank_card_relieve").addParams("token", UserInfo.instance.token)
                .addParams("cid", cid).post(callback);
    }

    @JvmStatic
    fun <T> achievement(date: String, page: String, callback: Callback.CommonCallback<T>) {
        // date and page are strings and are sent as given with the token, so any paging arithmetic
        // happens in the caller.
        http("$BASE_URL/api/mine/achievement").addParams("token", UserInfo.instance.token)
                .addParams("date", date).addParams("page", page).get(callback);
    }

    @JvmStatic
    fun <T> withdraw(id: String, amount: String, callback: Callback.CommonCallback<T>) {
        // The card id goes out under the key card_id, and amount is a string. No format or range
        // check is made here, so a value such as "-1" is sent like any other.
        http("$BASE_URL/api/member/withdraw").addParams("card_id", id)
                .addParams("amount", amount).post(callback);
    }

    @JvmStatic
    fun <T> recharge(amount: String, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/member/recharge").addParams("amount", amount).post(callback);
    }

    @JvmStatic
    fun <T> myAddress(callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/member/myAddress").post(callback);
    }

    @JvmStatic
    fun <T> addressDetail(id: String, callback: Callback.CommonCallback<T>) {
        // The id travels as address_id. Detail, delete and default all use this same key, while
        // edit and add send a whole map through setContent.
        http("$BASE_URL/api/member/addressDetail").addParams("address_id", id).post(callback);
    }

    @JvmStatic
    fun <T> modifyAddress(map: Map<String, *>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/member/editAddress").setContent(map).post(callback);
    }

    @JvmStatic
    fun <T> postAddressDetail(map: Map<String, *>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/member/addAddress").setContent(map).post(callback);
    }

    @JvmStatic
    fun <T> delAddress(id: String, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/member/delAddress").addParams("address_id", id).post(callback);
    }

    @JvmStatic
    fun <T> defaultAddress(id: String, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/member/defaultAddress").addParams("address_id", id).post(callback);
    }

    @JvmStatic
    fun <T> boss(callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/boss/index").addParams("token", UserInfo.instance.token).get(callback);
    }

    //获取跨城订单列表
    @JvmStatic
    fun <T> myIntercityOrder(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/cjorder/cjorderlist").addParams(map).post(callback);
    }

    //取消跨城订单
    @JvmStatic
    fun <T> myOrderCancel(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/cjorder/cancelCjorder").addParams(map).post(callback);
    }

    //取消订单
    @JvmStatic
    fun <T> myOrderCancelFast(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        // Intercity cancellation uses cjorder/cancelCjorder and fast orders use order/cancelOrder.
        // The driver-side intercity cancel below uses carmember/cancelCjorder, a different prefix
        // with the same last segment.
        http("$BASE_URL/api/order/cancelOrder").addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> passengerOrderCancel(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/hitchhiking/cancelPassenger").addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> driverIntercityOrderCancel(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/carmember/cancelCjorder").addParams(map).post(callback);
    }

    /**
     * 顺风取消接口
     */
    @JvmStatic
    fun <T> driverOrderCancel(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/hitchhiking/cancelMyself").addParams(map).post(callback);
    }

    /**
     * 顺风出发接口
     */
    @JvmStatic
    fun <T> driverOrderGo(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        // driverOrderGo, driverOrderPick, driverOrderArrive and passengerOrderArrive each post
        // only the caller's map. Nothing here tracks trip state or prevents them from being called
        // out of order.
        http("$BASE_URL/api/hitchhiking/gonow").addParams(map).post(callback);
    }

    /**
     * 顺风接驾接口
     */
    @JvmStatic
    fun <T> driverOrderPick(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/hitchhiking/dpickup").addParams(map).post(callback);
    }

    /**
     * 顺风到达接口
     */
    @JvmStatic
    fun <T> driverOrderArrive(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/hitchhiking/darrive").addParams(map).post(callback);
    }

    /**
     * 顺风确认到达接口
     */
    @JvmStatic
    fun <T> passengerOrderArrive(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/hitchhiking/confirmarrive").addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> delIntercityOrder(map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        // Deletes through carmember/cjorderDel, while delOrder below lets the caller choose any
        // path.
        http("$BASE_URL/api/carmember/cjorderDel").addParams(map).post(callback);
    }

    /**
     * 删除订单
     */
    @JvmStatic
    fun <T> delOrder(url: String, map: Map<String, String>, callback: Callback.CommonCallback<T>) {
        // Same leading-slash rule as addComplaint, because the caller's url is joined straight
        // after BASE_URL.
        http("$BASE_URL$url").addParams(map).post(callback);
    }

    @JvmStatic
    fun <T> repairerInfo(callback: Callback.CommonCallback<T>) {
        http("$BASE_URL/api/factory/applyInfo").post(callback);
    }

    @JvmStatic
    fun <T> repairerApply(map: Map<String, *>, callback: Callback.CommonCallback<T>) {
        // Sends the map as body content through setContent, like the address functions.
        // repairerInfo above posts nothing at all.
        http("$BASE_URL/api/factory/apply").setContent(map).post(callback);
    }

    @JvmStatic
    fun <T> carOwnerUploadImage(file: File, callback: Callback.CommonCallback<T>) {
        // Same addFile pattern as uploadImage, but to common/upload. Keep the two paths apart when
        // changing either one.
        http("$BASE_URL/api/common/upload").addFile(file).post(callback);
    }


    @JvmStatic
    fun <T> getVersion(callback: Callback.CommonCallback<T>) {
        // Second version check, on setting/version by GET; version above uses the index path.
        http("$BASE_URL/api/setting/version").get(callback);
    }
}
