/*
 * Drives WebView load handling with three flags. A main-frame error blanks the page and reports
 * it. A finished load with no error notifies the H5 view once. A pending history clear runs on the
 * next history update. resetFlags must be called before each new load, since nothing else clears
 * the error and notified flags. SSL errors cancel the load, and tel links are handed to PhoneUtil.
 */
package com.dorromex.xiaochebai.h5.client

import com.dorromex.lib.util.LogUtil
import com.dorromex.lib.util.PhoneUtil
import com.dorromex.xiaochebai.h5.base.H5View
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * @describe WebView请求客户端
 */
class H5WebViewClient(private val h5View: H5View) : WebViewClient() {
    /**
     * resetFlags does not touch this flag; it stays set until a history update consumes it.
     */
    private var clearHistoryPending = false
    private var errorPending = false
    private var loadNotified = false

    fun resetFlags() {
        errorPending = false
        loadNotified = false
    }

    fun setClearHistoryPending(isPendingClear: Boolean) {
        clearHistoryPending = isPendingClear
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        // One-shot: the flag is cleared after use, so later navigations keep their history.
        if (clearHistoryPending) {
            view?.clearHistory()
            clearHistoryPending = false
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // Skips the finish of the about:blank page that is loaded after an error.
        if (errorPending) {
            return
        }

        if (!loadNotified) {
            h5View.reload()
            loadNotified = true
        }
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        super.onReceivedError(view, request, error)
        // 只处理主页面的加载错误
        if (request.isForMainFrame) {
            errorPending = true
            view.loadUrl("about:blank")
            h5View.onReceivedError(request, error)
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // 证书错误时不继续加载
        handler.cancel()
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (request.url.scheme == "tel") {
            LogUtil.logDebug(request.url)
            // For tel:123 the scheme-specific part "123" is passed; returning true stops the
            // WebView from loading the link.
            PhoneUtil.callPhone(view.context, request.url.schemeSpecificPart)
            return true
        }

        return super.shouldOverrideUrlLoading(view, request)
    }
}
