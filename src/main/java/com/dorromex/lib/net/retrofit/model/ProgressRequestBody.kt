/*
 * Request body type meant to report upload progress through a ProgressListener. It declares no
 * content type, and a wrapping sink passes writes straight through. A callback relays ProgressInfo
 * updates from the sink's listener on the UI thread.
 */
package com.dorromex.lib.net.retrofit.model

import com.dorromex.lib.net.retrofit.listener.ProgressListener
import com.dorromex.lib.util.AppUtil

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink

/**
 * The internal constructor limits creation to this module.
 */
class ProgressRequestBody internal constructor() :
    RequestBody() {

    /**
     * A null media type means the body itself supplies no Content-Type header.
     */
    override fun contentType(): MediaType? = null

    override fun writeTo(sink: BufferedSink) {
    }

    private class CountingSink<T> protected constructor() :
        ForwardingSink(null) {

        internal val listener: ProgressListener<T>? = null

        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
        }
    }

    // Reports the sink's progress to its listener on the UI thread
    private class CountingSinkWriteCallback(private val countingSink: CountingSink<*>) :
        Function1<ProgressInfo, Unit> {
        override fun invoke(progressInfo: ProgressInfo) {
            countingSink.listener
                ?.let {
                    AppUtil.runOnUiThread {
                        it.onProgress(
                            progressInfo.bytesWritten,
                            progressInfo.totalBytes,
                            progressInfo.fraction,
                            progressInfo.contentLength
                        )
                    }
                }
        }
    }
}
