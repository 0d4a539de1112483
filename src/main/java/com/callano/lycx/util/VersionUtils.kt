/*
 * Offers an app update. showUpdateDialog's positive button calls download, which saves the apk
 * into the cache directory through HttpHelper.downloadApk. On success, the file is exposed through
 * a FileProvider uri and opened with an install intent. On error a toast appears, and cancel and
 * finish do nothing.
 */
package com.callano.lycx.util

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.callano.lycx.net.HttpHelper
import org.xutils.common.Callback
import java.io.File

object VersionUtils {

    /**
     * Asks whether to update; on yes the apk at url is downloaded through HttpHelper.downloadApk
     * and handed to the installer.
     */
    @JvmStatic
    fun showUpdateDialog(activity: Activity, version: String, message: String, url: String) {
        AlertDialog.Builder(activity)
            .setTitle("发现新版本 $version")
            .setMessage(message)
            .setNegativeButton("取消", null)
            .setPositiveButton("立即更新") { _, _ -> download(activity, version, url) }
            .show()
    }

    private fun download(activity: Activity, version: String, url: String) {
        // The file is named by version, so version 1.2.0 gives lycx-1.2.0.apk in the cache
        // directory.
        val path = File(activity.cacheDir, "lycx-$version.apk").path
        toast(activity, "正在下载新版本")
        HttpHelper.downloadApk(url, path, object : Callback.CommonCallback<File> {
            override fun onSuccess(file: File) {
                // The authority must match a FileProvider declared as the package name plus
                // .fileprovider, and the cache directory must be among its paths, or getUriForFile
                // throws.
                val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
                activity.startActivity(Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                toast(activity, "下载失败")
            }

            override fun onCancelled(cex: Callback.CancelledException) {}

            override fun onFinished() {}
        })
    }
}
