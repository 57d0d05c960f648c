/*
 * Callback base class that receives transfer progress as current length, total length, fraction
 * and content length.
 */
package com.dorromex.lib.net.retrofit.listener

abstract class ProgressListener<T> {
    abstract fun onProgress(
        currentLength: Long,
        totalLength: Long,
        progress: Float,
        contentLength: Long
    )
}
