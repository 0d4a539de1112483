/*
 * Shows short or long toasts through the application context, so no activity is referenced by the
 * toast. Unlike showToast, showLongToast takes a non-null context and has no early return.
 */
package com.callano.lycx.util

import android.content.Context
import android.widget.Toast

object ToastUtils {

    /** A null context (a detached fragment) shows nothing. */
    @JvmStatic
    fun showToast(context: Context?, msg: String) {
        if (context == null) return
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showLongToast(context: Context, msg: String) {
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_LONG).show()
    }
}
