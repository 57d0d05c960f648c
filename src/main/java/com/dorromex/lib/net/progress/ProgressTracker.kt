/*
 * Turns a running byte count into percentage callbacks, limited by the time since construction or
 * the last report.
 */
package com.dorromex.lib.net.progress

import android.os.SystemClock

class ProgressTracker(
    private val totalBytes: Long,
    private val listener: ((Int, Long, Long) -> Unit)?
) {
    private var lastReportTime: Long = 0
    private var bytesDone: Long = 0
    private var progress = 0

    init {
        lastReportTime = SystemClock.elapsedRealtime()
    }

    fun addBytes(bytes: Long) {
        bytesDone += bytes
        val time = SystemClock.elapsedRealtime()
        // Report at most every 50 ms, and always once all bytes are written
        if (time - lastReportTime >= 50 || bytesDone == totalBytes) {
            // Example: 30 of 200 bytes gives 30 * 100 / 200 = 15. Multiplying before dividing
            // keeps whole-percent precision in integer math.
            progress = (bytesDone * 100 / totalBytes).toInt()
            lastReportTime = time
            listener?.let { it(progress, bytesDone, totalBytes) }
        }
    }
}
