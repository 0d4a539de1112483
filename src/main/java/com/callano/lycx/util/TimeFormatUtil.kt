package com.callano.lycx.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatUtil {

    /** The day of date, as the server takes it: "2020-01-31". */
    @JvmStatic
    fun dateFormat2(date: Date): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date)
}
