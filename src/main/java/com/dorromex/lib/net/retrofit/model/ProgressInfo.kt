/*
 * Mutable progress snapshot. totalBytes starts at -1 until assigned, and startTime uses the
 * monotonic time since boot.
 */
package com.dorromex.lib.net.retrofit.model

import android.os.SystemClock

import java.util.ArrayList

class ProgressInfo() {
    var fraction: Float = 0f
    var bytesWritten: Long = 0
    var contentLength: Long = 0
    var startTime: Long = 0
    var totalBytes: Long = -1
    private val records = ArrayList<LinkedHashMap<String, String>>()

    init {
        // elapsedRealtime is unaffected by wall-clock changes, so durations measured from here
        // stay valid.
        startTime = SystemClock.elapsedRealtime()
    }
}
