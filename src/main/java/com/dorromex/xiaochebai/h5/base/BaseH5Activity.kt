/*
 * Hosts a Tencent X5 WebView inside a StatusLayout for subclasses that only supply a page URL.
 * initArguments creates the WebView and the BridgeH5, then registers the JavaScript interface and
 * the two clients. initView wires the error-layout retry, and initListeners starts the first load.
 * The clients and the bridge are handed this activity as H5View, so progress, errors, back
 * interception and image picking are routed back through its overrides. onDestroy tears the
 * WebView and bridge down and nulls both.
 */
package com.dorromex.xiaochebai.h5.base

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.dorromex.lib.extension.gone
import com.dorromex.lib.extension.visible
import com.dorromex.lib.util.LogUtil
import com.dorromex.xiaochebai.common.dialog.GetPhotoDialog
import com.dorromex.xiaochebai.common.route.CommonRoute
import com.dorromex.xiaochebai.common.view.BaseActivity
import com.dorromex.xiaochebai.common.widget.StatusLayout
import com.dorromex.xiaochebai.h5.bridge.BridgeH5
import com.dorromex.xiaochebai.h5.client.CustomWebChromeClient
import com.dorromex.xiaochebai.h5.client.H5WebViewClient
import com.dorromex.xiaochebai.h5api.R
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

abstract class BaseH5Activity : BaseActivity(), H5View {
    private var webView: WebView? = null

    /**
     * When true, back presses go to the page through the bridge instead of the WebView history.
     */
    private var interceptBack = false
    private var bridgeH5: BridgeH5? = null
    /**
     * Assigned only in initWebSettings, so loadUrl must not run before initArguments.
     */
    private lateinit var webViewClient: H5WebViewClient
    private lateinit var webChromeClient: CustomWebChromeClient
    /**
     * Lazy so a subclass override of findStatusLayout is used; it is first resolved in
     * createWebView during initArguments, so the content view must already be set by then.
     */
    private val statusLayout: StatusLayout by lazy { findStatusLayout() }
    private val progressBar: ProgressBar by lazy { findProgressBar() }

    private fun createWebView(): WebView {
        val wv = WebView(this)
        wv.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // The WebView lives inside the StatusLayout, which switches between it and the error view.
        statusLayout.addView(wv)
        wv.view.overScrollMode = View.OVER_SCROLL_NEVER
        wv.view.isHorizontalScrollBarEnabled = false
        wv.view.isVerticalScrollBarEnabled = false
        wv.setBackgroundResource(R.color.common_gray_F1)
        return wv
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebSettings() {
        val webView = this.webView ?: return
        webView.settings.javaScriptEnabled = true
        webView.settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        webView.settings.domStorageEnabled = true
        // Page scripts reach the bridge under this global name; bridgeH5 must already exist when
        // this runs.
        webView.addJavascriptInterface(bridgeH5, "nativeWebViewApp")
        webViewClient = H5WebViewClient(this)
        webView.webViewClient = webViewClient
        webChromeClient = CustomWebChromeClient(this)
        webView.webChromeClient = webChromeClient
    }

    override fun setInterceptBack(intercept: Boolean) {
        interceptBack = intercept
    }

    override fun initView() {
        super.initView()
        statusLayout.setOnErrorLayoutRefreshClickListener {
            loadUrl()
        }
    }

    abstract fun getUrl(): String

    override fun loadUrl() {
        var url = getUrl()
        // Relative paths get the base URL prefixed, e.g. "order/list" becomes getBaseUrl() +
        // "order/list"; both http and https URLs pass through unchanged.
        if (!url.startsWith("http")) {
            url = CommonRoute.getBaseUrl() + url
        }
        LogUtil.logInfo("H5页面url地址：$url")
        // The client's flags are reset before each load, and a pending history clear is flagged
        // once the load has been started.
        webViewClient.resetFlags()
        webView?.loadUrl(url)
        webViewClient.setClearHistoryPending(true)
        // Showing content here hides any earlier error view, so the retry from the error layout
        // restores the WebView.
        statusLayout.showContent()
    }

    override fun setPageProgress(progress: Int) {
        // At 100 the bar is hidden; any other value, e.g. 40, shows the bar at that position.
        if (progress == 100) {
            gone(progressBar)
        } else {
            visible(progressBar)
            progressBar.progress = progress
        }
    }

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)
        webView = createWebView()
        // Built before initWebSettings because that method registers it as the JavaScript
        // interface; this activity is passed both as the host and as the H5View, with no fragment.
        bridgeH5 = BridgeH5(webView!!, this, null, this)
        initWebSettings()
    }

    /**
     * Does not reload the WebView; it resends init info through the bridge and hides the error
     * view.
     */
    override fun reload() {
        bridgeH5?.sendInitInfo()
        statusLayout.showContent()
    }

    override fun initListeners() {
        super.initListeners()
        loadUrl()
    }

    protected open fun findProgressBar(): ProgressBar {
        return findViewById(R.id.progressBar)
    }

    protected open fun findStatusLayout(): StatusLayout {
        return findViewById(R.id.statusLayout)
    }

    protected fun getBridgeH5(): BridgeH5? {
        return bridgeH5
    }

    /**
     * Any reported load error replaces the page with the network error layout, whose retry calls
     * loadUrl.
     */
    override fun onReceivedError(request: WebResourceRequest, error: WebResourceError) {
        LogUtil.logError("加载网页出错 code = " + error.errorCode + " desc = " + error.description)
        statusLayout.setErrorLayoutTitle(R.string.common_status_error_net_title)
        statusLayout.setErrorLayoutMessage(R.string.common_status_error_net_message)
        statusLayout.showErrorView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the bridge can deliver results of screens the page opened.
        bridgeH5?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Order matters: page interception wins, then WebView history, and only then is the
        // activity closed.
        if (interceptBack) {
            bridgeH5?.notifyBackClick()
        } else if (webView != null && webView?.canGoBack()!!) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        if (webView != null) {
            // The page is blanked and its history cleared before the view is detached and
            // destroyed; the bridge is released after the WebView is gone.
            webView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView?.clearHistory()
            (webView?.parent as ViewGroup).removeView(webView)
            webView?.removeAllViews()
            webView?.destroy()
            webView = null
            bridgeH5?.release()
            bridgeH5 = null
        }
        super.onDestroy()
    }

    override fun chooseImage(action: (result: ArrayList<Uri>) -> Unit) {
        // Prevents the dismiss callback from calling action a second time after a selection was
        // delivered.
        var hasCalled = false
        val dialog = GetPhotoDialog()
        dialog.show(supportFragmentManager, 10) {
            hasCalled = true
            action(it)
        }
        // Closing the dialog without a selection still reports an empty result
        dialog.setDismissCallback {
            if (!hasCalled) action(ArrayList())
        }
    }
}
