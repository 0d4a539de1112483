/*
 * Parses the raw response string as JSON and dispatches on its code field. Code 1 calls
 * onResponse, and any other code calls onFail with that code and msg; code 10002 also clears the
 * saved token first. Parse failures and exceptions thrown by onResponse become onFail(-2, …), and
 * transport errors become onFail(-1, …).
 */
package com.callano.lycx.net

import com.callano.lycx.model.UserInfo
import com.callano.lycx.util.log
import org.json.JSONException
import org.json.JSONObject
import org.xutils.common.Callback

abstract class StringCallback : Callback.CommonCallback<String> {

    @Throws(JSONException::class)
    abstract fun onResponse(json: JSONObject, msg: String)

    abstract fun onFail(code: Int = 0, msg: String)

    override fun onSuccess(result: String) {
        log(result)

        try {
            val jsonObject = JSONObject(result)
            // A response without a code field reads as 0 and falls into the failure branch.
            when (jsonObject.optInt("code", 0)) {
                1 -> {
                    // 请求成功
                    val jsonData = jsonObject.optJSONObject("data")
                    if (jsonData == null) {
                        onResponse(jsonObject, jsonObject.optString("msg", ""))
                    } else {
                        onResponse(jsonData, jsonObject.optString("msg", ""))
                    }
                }
                10002->{//清空token
                    UserInfo.instance.token = ""
                    val code = jsonObject.optInt("code", 0)
                    val msg = jsonObject.optString("msg", "没有msg这个字段")
                    onFail(code, msg)
                }
                else -> {
                    // 请求失败
                    val code = jsonObject.optInt("code", 0)
                    val msg = jsonObject.optString("msg", "没有msg这个字段")
                    onFail(code, msg)
                }
            }
        } catch (e: Exception) {
            log(e.toString())
            onFail(-2, e.toString())
        }
    }

    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        onFail(-1, ex.message.toString())
    }

    override fun onCancelled(cex: Callback.CancelledException) {}

    override fun onFinished() {}

}
