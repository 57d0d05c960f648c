/*
 * Wraps an OkHttp request body so that the bytes it writes are counted and passed to an optional
 * listener. writeTo sends the delegate's output through a buffered ProgressSink, which forwards
 * each write to the real sink and then reports the byte count to a ProgressTracker.
 */
package com.dorromex.lib.net.progress

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink

class ProgressRequestBody(private val delegate: RequestBody, private val listener: ((Int, Long, Long) -> Unit)?) : RequestBody() {

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = delegate.contentLength()

    override fun writeTo(sink: BufferedSink) {
        // No progress is tracked when the body is written into an in-memory buffer
        var tracker: ProgressTracker? = null
        if (sink !is Buffer) {
            tracker = ProgressTracker(contentLength(), listener)
        }
        val progressSink = ProgressSink(tracker, sink, sink)
        val bufferedSink = Okio.buffer(progressSink)
        delegate.writeTo(bufferedSink)
        // Flushing pushes the last buffered bytes through ProgressSink, so the tracker can reach
        // the full length and send its final report.
        bufferedSink.flush()
    }

    class ProgressSink internal constructor(
        private val tracker: ProgressTracker?,
        delegate: BufferedSink?,
        sink: Sink
    ) : ForwardingSink(sink) {
        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            tracker?.addBytes(byteCount)
        }
    }
}
