/*
 * Wraps an xUtils RequestParams in a chained builder: the constructor sets fixed headers and turns
 * off retries, the add and setContent calls fill in parameters or a raw body and return the same
 * object, and get, post, postJson or download then sends the request with the caller's callback.
 * Each send method passes this same RequestParams to x.http(). post and download also change the
 * params, so reusing an instance carries those changes into later sends.
 */
package com.callano.lycx.net

import android.os.Build
import com.callano.lycx.model.UserInfo
import java.io.File
import org.json.JSONException
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.common.util.LogUtil
import org.xutils.http.RequestParams
import org.xutils.x

class HttpParams(url: String, multipart: Boolean = true) {
    private val requestParams: RequestParams = RequestParams(url)

    init {
        this.requestParams.setMultipart(multipart)
        this.requestParams.addHeader("Connection", "close")
        this.requestParams.addHeader("platform", "android")
        this.requestParams.addHeader("version", UserInfo.instance.appVersion)
        this.requestParams.addHeader("device", Build.MODEL)
        this.requestParams.addHeader("system", Build.VERSION.RELEASE)
        // With zero retries, a failed request is reported once through the callback's onError
        // instead of being sent again.
        this.requestParams.setMaxRetryCount(0)
    }

    fun addFile(file: File, key: String = "file"): HttpParams {
        // Every file is sent as image/png whatever its real format, under the field name file
        // unless key says otherwise.
        requestParams.addBodyParameter(key, file, "image/png")
        return this
    }

    fun addParams(key: String, value: String): HttpParams {
        requestParams.addParameter(key, value)
        return this
    }

    fun addParams(map: Map<String, String>): HttpParams {
        map.forEach { requestParams.addParameter(it.key, it.value) }
        return this
    }

    fun setContent(content: String): HttpParams {
        requestParams.bodyContent = content
        return this
    }

    fun setContent(map: Map<String, *>): HttpParams {
        val obj = JSONObject()
        // org.json removes a key whose value is null, so a map of a to null produces an empty
        // object {} as the body.
        map.forEach { obj.put(it.key, it.value) }
        requestParams.bodyContent = obj.toString()
        return this
    }

    fun <T> get(callback: Callback.CommonCallback<T>) {
        x.http().get(requestParams, callback)
    }

    fun <T> post(callback: Callback.CommonCallback<T>) {
        // The stored token is added as openid only when no body parameter with that key exists, so
        // a caller-supplied openid wins. Once added, it stays in these params for any later send.
        if (requestParams.bodyParams.firstOrNull { it.key == "openid" } == null)
            requestParams.addParameter("openid", UserInfo.instance.token)
        LogUtil.e("${requestParams.uri} ${requestParams.toJSONString()}")
        x.http().post(requestParams, callback)
    }

    @Throws(JSONException::class)
    fun <T> postJson(callback: Callback.CommonCallback<T>) {
        LogUtil.e("${requestParams.uri}${requestParams.toJSONString()}")
        // Unlike post, no openid is added here; this flag makes xUtils send the parameters as a
        // JSON body.
        requestParams.isAsJsonContent = true
        x.http().post(requestParams, callback)
    }

    fun <T> download(path: String, callback: Callback.CommonCallback<T>) {
        // Setting saveFilePath makes xUtils write the response to that path; with auto rename on,
        // the final file name may differ from path.
        requestParams.isAutoRename = true
        requestParams.saveFilePath = path
        x.http().get(requestParams, callback)
    }
}
