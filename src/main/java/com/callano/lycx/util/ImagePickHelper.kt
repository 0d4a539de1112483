/*
 * Opens image pickers bound to an Activity or a Fragment, created through with(). Both factory
 * paths end in the Activity constructor, so context is always the Activity; the fragment form also
 * keeps the Fragment. Public pick methods route into private helpers by selection count and by
 * whether the camera opens directly. pickSinglePicture configures PictureSelector itself instead.
 */
package com.callano.lycx.util

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.fragment.app.Fragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.zhihu.matisse.internal.utils.MediaStoreCompat

class ImagePickHelper private constructor(activity: Activity) {
    private var fragment: Fragment? = null
    private lateinit var context: Activity
    private var mMediaStoreCompat: MediaStoreCompat? = null
    val FILEPROVIDER: String = "com.callano.lycx.fileprovider"

    companion object {
        fun with(activity: Activity): ImagePickHelper {
            return ImagePickHelper(activity)
        }

        fun with(fragment: Fragment): ImagePickHelper {
            return ImagePickHelper(fragment)
        }

        private const val REQUEST_CODE_CAPTURE = 24
    }

    init {
        context = activity
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so this form
     * only works while the fragment is attached.
     */
    private constructor(fragment: Fragment) : this(fragment.requireActivity()) {
        this.fragment = fragment
    }

    private fun pickPicture(num: Int, takePhotoDirect: Boolean) {
        doPick(num, takePhotoDirect)
    }

    fun pickVideo(num: Int) {
        doPickVideo(num, false)
    }

    fun takePhoto() {
        // Takes one item with the direct-capture flag set, using the same private path as
        // pickMulPicture.
        pickPicture(1, true)
    }

    fun pickSinglePicture() {
        // The selector is built on the Activity even when the helper came from a fragment. The
        // chosen image comes back through the Activity's onActivityResult with
        // PictureConfig.CHOOSE_REQUEST.
        PictureSelector
                .create(context)
                .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll() 、图片.ofImage() 、视频.ofVideo() 、音频.ofAudio()
                .loadImageEngine(GlideEngine.createGlideEngine())
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)//横竖屏控制
                .maxSelectNum(1)// 最大图片选择数量
                .isZoomAnim(false)// 图片列表点击 缩放效果
                .rotateEnabled(false) // 裁剪是否可旋转图片
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    fun pickSinglePictureInFragment() {
        pickPictureInFragment(1)
    }

    fun pickMulPicture(maxNum: Int) {
        pickPicture(maxNum, false)
    }

    fun pickMulPictureInFragment(maxNum: Int) {
        pickPictureInFragment(maxNum)
    }

    private fun doPick(num: Int, takePhotoDirect: Boolean) {
    }

    private fun doPickVideo(num: Int, takePhotoDirect: Boolean) {
    }

    private fun pickPictureInFragment(num: Int) {
    }
}
