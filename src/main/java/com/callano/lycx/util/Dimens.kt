package com.callano.lycx.util

import android.content.res.Resources

object Dimens {

    /** dp to whole pixels at the screen's density. */
    @JvmStatic
    fun dip2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
