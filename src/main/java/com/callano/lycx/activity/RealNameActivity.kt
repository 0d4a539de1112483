/*
 * Collects a name, an ID number and photos of both sides of an ID card, then submits them for
 * real-name verification. Tapping a card image records which side was tapped and opens a
 * single-image picker. `onActivityResult` turns the picked path into a `File` and passes it to
 * `upload`. When the upload succeeds, the returned URL is stored for that side and the photo is
 * shown in the matching view. Commit sends the stored URLs along with the typed text, and a
 * successful submission closes the screen.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.ImagePickHelper
import com.callano.lycx.util.UriUtil
import com.callano.lycx.util.load
import com.callano.lycx.util.toast
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import kotlinx.android.synthetic.main.activity_real_name.*
import org.json.JSONObject
import java.io.File
import java.util.HashMap

class RealNameActivity : BaseActivity(), View.OnClickListener {

    /**
     * Server URLs of the uploaded front and back images; each stays empty until that side's upload
     * succeeds.
     */
    private var positiveUrl = ""
    private var negativeUrl = ""
    /**
     * Set by `onClick` before the picker opens and read by `upload`; any value other than
     * "positive" is treated as the back side.
     */
    private var selectCardType = ""

    companion object {
        fun newIntent(context: Context): Intent
                = Intent(context, RealNameActivity::class.java)
    }

    override fun layoutId(): Int = R.layout.activity_real_name

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "实名认证"

        ivCardPositive.setOnClickListener(this)
        ivCardNegative.setOnClickListener(this)
        vCommit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v) {
            ivCardPositive -> {
                selectCardType = "positive"
                ImagePickHelper.with(this).pickSinglePicture()
            }
            ivCardNegative -> {
                selectCardType = "negative"
                ImagePickHelper.with(this).pickSinglePicture()
            }
            vCommit -> {
                postData()
            }
        }
    }

    private fun upload(file: File) {
        // The side picked for this file, kept in case the other side is tapped before the answer.
        val side = selectCardType
        HttpHelper.uploadImage(file, object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                toast(this@RealNameActivity, msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                val url = json.optString("url")
                // Compared against the captured side rather than `selectCardType`, so a late
                // answer still lands on the side it was picked for.
                if (side == "positive") {
                    positiveUrl = url
                    ivCardPositive.load(file)
                } else {
                    negativeUrl = url
                    ivCardNegative.load(file)
                }
            }
        })
    }

    private fun postData() {
        val param = HashMap<String, String>()
        param["name"] = etName.text.toString()
        param["ID_num"] = etCardNum.text.toString()
        // Sent as stored, so a side whose upload never succeeded goes out as an empty string.
        param["positive_image"] = positiveUrl
        param["back_image"] = negativeUrl
        HttpHelper.realName(param, object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                toast(this@RealNameActivity, msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                toast(this@RealNameActivity, msg)
                // The screen closes only on success; after a failure it stays open with its inputs
                // so the user can resubmit.
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results for other requests are ignored, so neither URL changes.
        if(resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // The picker is opened for a single picture, so the first selected item is the chosen
            // image; its path is parsed as a Uri and resolved to a file path by `UriUtil`.
            val uri: Uri = Uri.parse(PictureSelector.obtainMultipleResult(data!!)[0].path)
            val file = File(UriUtil.getPathFromUri(uri))
            upload(file)
        }
    }
}
