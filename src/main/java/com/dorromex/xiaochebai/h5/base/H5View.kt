/*
 * Contract the page host implements for the WebView clients and the bridge: page data, back
 * interception, loading, progress, errors and image picking.
 */
package com.dorromex.xiaochebai.h5.base

import android.net.Uri
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest

interface H5View {
    val h5Data: String

    fun setInterceptBack(intercept: Boolean)

    fun loadUrl()

    fun setPageProgress(progress: Int)

    fun onReceivedError(request: WebResourceRequest, error: WebResourceError)

    fun reload()

    fun chooseImage(action: (result: ArrayList<Uri>) -> Unit)
}
