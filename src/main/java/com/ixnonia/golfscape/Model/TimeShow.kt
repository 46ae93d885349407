package com.ixnonia.golfscape.Model

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * How long ago a server time ("yyyy-MM-dd HH:mm:ss") was, e.g. "2 hours ago". Text that isn't such a
 * time is shown as it is.
 */
object TimeShow {
    fun main(dateString: String?): String {
        val date = dateString?.let { runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(it) }.getOrNull() }
            ?: return dateString ?: ""
        return DateUtils.getRelativeTimeSpanString(date.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
    }
}
