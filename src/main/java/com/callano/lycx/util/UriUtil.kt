package com.callano.lycx.util

import android.net.Uri
import android.provider.MediaStore
import com.callano.lycx.application.BaseApplication
import java.io.File

object UriUtil {

    /**
     * The file behind uri: a file uri's path, a media uri's stored path, or else a copy of its
     * content in the cache.
     */
    @JvmStatic
    fun getPathFromUri(uri: Uri): String {
        if (uri.scheme == null || uri.scheme == "file") return uri.path ?: ""
        val resolver = BaseApplication.getInstance().contentResolver
        resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) return it.getString(0)
        }
        val copy = File(BaseApplication.getInstance().cacheDir, "pick_" + System.currentTimeMillis())
        resolver.openInputStream(uri)?.use { input -> copy.outputStream().use { input.copyTo(it) } }
        return copy.path
    }
}
