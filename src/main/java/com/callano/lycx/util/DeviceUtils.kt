/*
 * Two display helpers. getScreenWidth reads the width in pixels. dpToPixel scales dp by the
 * density without rounding, so 10 dp at density 3 gives 30.0.
 */
package com.callano.lycx.util

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

object DeviceUtils {

    /** In pixels; without a context, the system's display. */
    @JvmStatic
    fun getScreenWidth(context: Context?): Int =
        (context?.resources ?: Resources.getSystem()).displayMetrics.widthPixels

    @JvmStatic
    fun dpToPixel(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}
