/*
 * Formats an epoch-millisecond timestamp with a Joda pattern in a named time zone, which is GMT+8
 * unless one is given.
 */
package com.dorromex.lib.util

import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

object DateUtil {
    /**
     * 时间戳格式化
     */
    fun formatTime(time: Long, pattern: String = "yyyy-MM-dd HH:mm:ss", timeZone: String = "GMT+8"): String =
        DateTime(time, DateTimeZone.forTimeZone(TimeZone.getTimeZone(timeZone))).toString(pattern)
}
