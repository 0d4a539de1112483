/*
 * Profile screen that shows avatar, nickname and phone from UserInfo.instance and sends taps on to
 * the nickname, address, password and about screens, or to logout. Changing the avatar is a chain:
 * the picked image arrives in onActivityResult, upload sends the file, the url in its reply is
 * passed to modifyProfile, and only after that second request succeeds are the image view and
 * UserInfo.instance.faceUrl updated. A nickname change comes back under request code 1 and is
 * shown by reading UserInfo again.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.event.LogoutEvent
import com.callano.lycx.model.UserInfo
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.ImagePickHelper
import com.callano.lycx.util.UriUtil
import com.callano.lycx.util.load
import com.callano.lycx.util.toast
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import kotlinx.android.synthetic.main.activity_my_info.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.xutils.common.util.LogUtil
import java.io.File

/**
 * 我的信息
 */
class MyInfoActivity : BaseActivity(), View.OnClickListener {
    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, MyInfoActivity::class.java)
        }
    }

    /**
     * Holds the Uris from the latest picker result; it is cleared before each new result so
     * earlier picks are not uploaded a second time.
     */
    private val mSelected = mutableListOf<Uri>()

    override fun layoutId() = R.layout.activity_my_info

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "我的信息"

        ivAvatar.setOnClickListener(this)
        tvNickname.setOnClickListener(this)
        tvAddress.setOnClickListener(this)
        tvModifyPwd.setOnClickListener(this)
        tvAboutUs.setOnClickListener(this)
        vLogout.setOnClickListener(this)

        ivAvatar.load(UserInfo.instance.faceUrl)
        tvNickname.text = UserInfo.instance.nickname
        tvPhone.text = UserInfo.instance.phone
    }

    override fun onClick(v: View) {
        // The clicked view is compared against each bound view, so only the six views registered
        // in initView reach a branch.
        when (v) {
            ivAvatar -> {
                //修改头像
                ImagePickHelper.with(this).pickSinglePicture()
            }
            tvNickname -> {
                // 修改昵称
                startActivityForResult(ModifyNicknameActivity.newIntent(this), 1)
            }
            tvAddress -> {
                //地址管理
                startActivity(AddressListActivity.newIntent(this))
            }
            tvModifyPwd -> {
                //修改密码
                startActivity(ModifyPwdActivity.newIntent(this))
            }
            tvAboutUs -> {
                //关于我们
                startActivity(AboutUsActivity.newIntent(this))
            }
            vLogout -> {
                //退出登录
                EventBus.getDefault().post(LogoutEvent())
                UserInfo.instance.token = ""
                finish()
            }
        }
    }

    private fun upload(file: File) {
        HttpHelper.uploadImage(file, object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                toast(msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                // The url field of the upload reply is passed straight to the second request,
                // which sets it as the avatar.
                val url = json.optString("url")
                modifyProfile(url)
            }
        })
    }

    private fun modifyProfile(url: String) {
        HttpHelper.modifyAvatar(url, object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                toast(msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                toast(msg)
                ivAvatar.load(url)
                UserInfo.instance.faceUrl = url
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancelled picker or nickname edit, leave the
        // screen as it was.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1 -> {
                    //修改昵称
                    tvNickname.text = UserInfo.instance.nickname
                }

                // The picker's (PictureSelector's) result.
                PictureConfig.CHOOSE_REQUEST -> {
                    mSelected.clear()
                    // Each selected item's path string is parsed to a Uri and turned back into a
                    // file path for upload; every file starts its own upload-then-modify chain.
                    mSelected.addAll(PictureSelector.obtainMultipleResult(data!!).map { Uri.parse(it.path) })
                    for (uri in mSelected) {
                        upload(File(UriUtil.getPathFromUri(uri)))
                    }
                    LogUtil.d("mSelected: $mSelected")
                }
            }
        }
    }


}
