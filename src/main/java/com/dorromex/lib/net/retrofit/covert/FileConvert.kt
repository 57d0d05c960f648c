/*
 * Holds an optional file-download progress listener and a callback that forwards ProgressInfo
 * updates to it. The callback is a plain (ProgressInfo) -> Unit, so any code expecting that
 * function type can drive it. Each update hops to the UI thread before the listener is read.
 */
package com.dorromex.lib.net.retrofit.covert

import com.dorromex.lib.net.retrofit.listener.ProgressListener
import com.dorromex.lib.net.retrofit.model.ProgressInfo
import com.dorromex.lib.util.AppUtil
import java.io.File

internal class FileConvert {
    companion object {
        /**
         * File.separator is "/" on Android, so the value is "/Download/".
         */
        val DEFAULT_DIR = File.separator + "Download" + File.separator
    }

    private var listener: ProgressListener<File>? = null

    // Forwards download progress to the listener on the UI thread
    internal class FileConvertProgressCallback(private val fileConvert: FileConvert) :
        Function1<ProgressInfo, Unit> {
        override fun invoke(progressInfo: ProgressInfo) {
            AppUtil.runOnUiThread {
                fileConvert.listener
                    ?.onProgress(
                        progressInfo.bytesWritten,
                        progressInfo.totalBytes,
                        progressInfo.fraction,
                        progressInfo.contentLength
                    )
            }
        }
    }
}
