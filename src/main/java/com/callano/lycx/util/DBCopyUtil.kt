package com.callano.lycx.util

import android.content.Context

object DBCopyUtil {

    /** Copies the database asset name to the app's databases, once. */
    @JvmStatic
    fun copyDataBaseFromAssets(context: Context, name: String) {
        val file = context.getDatabasePath(name)
        if (file.exists()) return
        file.parentFile?.mkdirs()
        context.assets.open(name).use { input -> file.outputStream().use { input.copyTo(it) } }
    }
}
