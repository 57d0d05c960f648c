/*
 * Passes WebView page progress to the H5 view, and serves file-choose requests that accept images
 * through the view's own image picker; other requests get the default handling.
 */
package com.dorromex.xiaochebai.h5.client

import android.net.Uri
import com.dorromex.xiaochebai.h5.base.H5View
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

class CustomWebChromeClient(
    private val h5View: H5View
) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, progress: Int) {
        super.onProgressChanged(view, progress)
        h5View.setPageProgress(progress)
    }

    override fun onShowFileChooser(
        view: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // 目前只处理image类型，其他类型不处理
        val imageTypes = fileChooserParams.acceptTypes.filter { it.startsWith("image") }

        return if (imageTypes.isEmpty()) {
            super.onShowFileChooser(view, filePathCallback, fileChooserParams)
        } else {
            h5View.chooseImage {
                filePathCallback.onReceiveValue(it.toTypedArray())
            }
            // Returning true means the chosen images reach the page only through the callback in
            // the lambda above.
            true
        }
    }
}
