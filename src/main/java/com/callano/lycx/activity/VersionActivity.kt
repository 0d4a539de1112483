/*
 * Shows the app's version screen and, on tap, asks the server for the latest version. The reply's
 * "newversion" object is parsed into NewVersionBean with Gson, and its dotted version string is
 * compared with the built-in "1.1.8". A newer server version opens the update dialog; otherwise a
 * toast says the app is current.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.google.gson.Gson
import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.bean.NewVersionBean
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.VersionUtils
import com.callano.lycx.util.toast
import kotlinx.android.synthetic.main.activity_version.*

import org.json.JSONObject

class VersionActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            val intent = Intent(context, VersionActivity::class.java)
            return intent
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_version
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "版本检测"
        // The shown version is a fixed string and must be kept equal to the one compared against
        // in getData.
        tvVersion.text = "1.1.8"
        vCheckVersion.setOnClickListener {
            getData()
        }
    }

    private fun getData() {
        HttpHelper.getVersion(object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                toast(this@VersionActivity, msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                // getJSONObject throws if the reply has no "newversion" object.
                val data = json.getJSONObject("newversion")
                val dataBean = Gson().fromJson<NewVersionBean>(data.toString(), NewVersionBean::class.java)
                // The versions are compared part by part as numbers, so "1.1.10" is newer than
                // "1.1.8". toInt throws on non-numeric text.
                val newVersion = dataBean.newversion.split(".").map { it.toInt() }
                val currentVersion = "1.1.8".split(".").map { it.toInt() }
                // zip stops at the shorter list, so only shared positions are compared, and the
                // first nonzero difference decides: "1.2" against "1.1.8" gives diffs 0, 1, so
                // diff is 1.
                val diff = newVersion.zip(currentVersion).map { it.first - it.second }.firstOrNull { it != 0 }
                if ((diff ?: newVersion.size - currentVersion.size) > 0){
                    VersionUtils.showUpdateDialog(this@VersionActivity, dataBean.newversion, dataBean.content, dataBean.downloadurl)
                }else {
                    toast(this@VersionActivity, "已经是最新的版本")
                }
            }
        })
    }

}
