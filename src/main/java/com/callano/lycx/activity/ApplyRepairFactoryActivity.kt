/*
 * Lets a user apply as a repair shop. On start it loads the agreement article and any existing
 * application, prefilling the form and locking it when the status is 1 or 2. Tapping the photo
 * opens a single-picture picker; onActivityResult uploads the pick, and the returned url is stored
 * in the clicked ImageView's tag. commit checks the four text fields and the agreement checkbox,
 * then submits them with that tag as a one-element images array. imgClickView and the photo's tag
 * carry state from the picker through upload to commit.
 */
package com.callano.lycx.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.bean.RepairFactoryBean
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.ImagePickHelper
import com.callano.lycx.util.load
import com.callano.lycx.util.log
import com.callano.lycx.util.toast
import com.callano.lycx.weight.LoadingDialog
import kotlinx.android.synthetic.main.activity_apply_repair_factory.*
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class ApplyRepairFactoryActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set in onClick before the picker opens, so that upload knows which view gets the preview and
     * the url.
     */
    private var imgClickView: ImageView? = null

    /**
     * Starts true so the form stays editable unless getInfo reports a locking status.
     */
    private var canEdit = true

    //上传图片时显示的加载框
    private val dialogLoading by lazy {
        LoadingDialog.getInstance("上传中...")
    }
    /**
     * name and content hold the agreement's title and body; they stay empty until getArticle
     * answers, so an early tap on the protocol link opens WebActivity with empty text.
     */
    private var name = ""
    private var content = ""

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, ApplyRepairFactoryActivity::class.java)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "申请维修厂"

        vCommit.setOnClickListener {
            commit()
        }

        ivPhoto.setOnClickListener(this)
        layoutProtocol.setOnClickListener(this)

        protocol.setOnClickListener(this)

        // Both requests run at once with no ordering between them, and each callback fills only
        // its own fields.
        getArticle()
        getInfo()
    }

    override fun onClick(v: View?) {
        // Any ImageView click is remembered, but ivPhoto is the only image this handler acts on.
        if (v is ImageView)
            imgClickView = v
        when (v) {
            ivPhoto -> {
                //从相册选择单张图片
                ImagePickHelper.with(this)
                    .pickSinglePicture()
            }

            // Tapping anywhere on the protocol row toggles the checkbox that commit requires.
            layoutProtocol -> checkBox.isChecked = !checkBox.isChecked
            protocol -> startActivity(WebActivity.newIntent(this, name, "", content))
        }
    }

    private fun getArticle() {
        // Failures are ignored, which leaves the protocol link showing empty text.
        HttpHelper.getArticle("c7", object : StringCallback() {
            override fun onResponse(json: JSONObject, msg: String) {
                name = json.optString("name") ?: return
                content = json.optString("content") ?: return
            }

            override fun onFail(code: Int, msg: String) {

            }
        })
    }

    //上传图片并显示到点击的图片控件上
    private fun upload(file: File) {
        // The dialog is shown before the request and dismissed in both callbacks, so it closes on
        // success and on failure.
        dialogLoading.show(supportFragmentManager, "loading")
        HttpHelper.uploadImage(file, object : StringCallback() {
            override fun onResponse(json: JSONObject, msg: String) {
                dialogLoading.dismiss()
                val url = json.optString("url")

                // The preview comes from the local file, while the tag keeps the server url;
                // commit reads the tag, so the url is what gets submitted.
                imgClickView?.load(file)
                imgClickView?.tag = url
            }

            override fun onFail(code: Int, msg: String) {
                dialogLoading.dismiss()
                toast(this@ApplyRepairFactoryActivity, msg)
            }
        })

    }

    private fun getInfo() {
        HttpHelper.repairerInfo(object : MyCallback<RepairFactoryBean>() {
            override fun onResponse(bean: RepairFactoryBean) {
                val data = bean.data
                if (data != null) {
                    etName.setText(data.name)
                    etPhone.setText(data.mobile)
                    etAddress.setText(data.address)
                    etDetail.setText(data.content)
                    // Only the first image is used, and its url goes into the tag so that
                    // resubmitting without a new pick sends the same image.
                    ivPhoto.load(data.images[0])
                    ivPhoto.tag = data.images[0]

                    // Status 1 or 2 locks the form and greys out the button; any other value, such
                    // as 0 or 3, keeps it editable and shows the admin note if one exists.
                    when (data.status) {
                        1 -> {//审核中
                            canEdit = false
                            layoutProtocol.visibility = View.GONE
                            vCommit.setBackgroundResource(R.drawable.bg_gray_5dp)
                            vCommit.setTextColor(ContextCompat.getColor(this@ApplyRepairFactoryActivity, R.color.colorPrimary))
                            vCommit.text = "审核中"
                        }
                        2 -> {//已通过
                            canEdit = false
                            layoutProtocol.visibility = View.GONE
                            if (data.admin_note != null) {
                                layoutNote.visibility = View.VISIBLE
                                etNote.setText(data.admin_note.toString())
                            }
                            vCommit.setBackgroundResource(R.drawable.bg_gray_5dp)
                            vCommit.setTextColor(ContextCompat.getColor(this@ApplyRepairFactoryActivity, R.color.colorPrimary))
                            vCommit.text = "已通过"
                        }
                        else -> {//其他状态，可重新编辑提交
                            canEdit = true
                            if (data.admin_note != null) {
                                layoutNote.visibility = View.VISIBLE
                                etNote.setText(data.admin_note.toString())
                            }
                        }
                    }

                    // This runs after the when, so the branch's canEdit decides; a disabled
                    // vCommit also blocks commit.
                    etName.isEnabled = canEdit
                    etPhone.isEnabled = canEdit
                    etAddress.isEnabled = canEdit
                    etDetail.isEnabled = canEdit
                    ivPhoto.isEnabled = canEdit
                    vCommit.isEnabled = canEdit
                }
            }
            override fun onFail(msg: String) {
            }
        })
    }

    /**
     * Checks run in order: name, phone, address, detail, then the checkbox. The first empty field
     * toasts its own label text and stops, so nothing is sent.
     */
    private fun commit() {
        val name = etName.text.toString()
        if (name.isEmpty()) {
            toast(this, tvName.text)
            return
        }
        val phone = etPhone.text.toString()
        if (phone.isEmpty()) {
            toast(this, tvPhone.text)
            return
        }
        val address = etAddress.text.toString()
        if (address.isEmpty()) {
            toast(this, tvAddress.text)
            return
        }
        val detail = etDetail.text.toString()
        if (detail.isEmpty()) {
            toast(this, tvDetail.text)
            return
        }
        if (!checkBox.isChecked) {
            toast(this, "请先同意协议")
            return
        }

        val params = LinkedHashMap<String, Any>()
        params["name"] = name
        params["mobile"] = phone
        params["address"] = address
        params["content"] = detail
        val images = JSONArray()
        // Without an uploaded or loaded photo the tag is null and the array is sent as [""].
        images.put(ivPhoto.tag ?: "")
        params["images"] = images

        // On success the server message is shown and the screen closes; on failure it stays open
        // for another try.
        HttpHelper.repairerApply(params, object : StringCallback() {
            override fun onResponse(json: JSONObject, msg: String) {
                toast(this@ApplyRepairFactoryActivity, msg)
                finish()
            }

            override fun onFail(code: Int, msg: String) {
                toast(this@ApplyRepairFactoryActivity, msg)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns a different result code and is ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)

                    for (media in selectList) {
                        // 优先使用Android Q 特有Path，其次裁剪图，最后原图
                        val path = media.androidQToPath ?: media.cutPath ?: media.path
                        upload(File(path))

                        log("压缩::" + media.compressPath)
                        log("原图::" + media.path)
                        log("裁剪::" + media.cutPath)
                        log("是否开启原图::" + media.isOriginal)
                        log("原图路径::" + media.originalPath)
                        log("Android Q 特有Path::" + media.androidQToPath)

                    }
                }
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_apply_repair_factory
    }
}
