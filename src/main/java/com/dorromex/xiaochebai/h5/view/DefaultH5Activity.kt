/*
 * Shows a web page from the URL and optional initial data found in the route extras, under a
 * transparent status bar. A spacer view sized to the status bar and the title bar are hidden on
 * every load and shown again when a load error is reported. indexUrl stays empty until
 * initArguments has run, so getUrl depends on that order.
 */
package com.dorromex.xiaochebai.h5.view

import android.os.Bundle
import com.dorromex.lib.extension.gone
import com.dorromex.lib.extension.visible
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.xiaochebai.h5.base.BaseH5Activity
import com.dorromex.xiaochebai.h5api.R
import com.blankj.utilcode.util.BarUtils
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import kotlinx.android.synthetic.main.h5_activity_default_h5.*

open class DefaultH5Activity : BaseH5Activity() {
    protected var indexUrl = ""
    override var h5Data = ""

    override fun getLayoutId(): Int = R.layout.h5_activity_default_h5

    override fun getUrl(): String {
        return indexUrl
    }

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)

        val extras = RouteExtras(this)
        indexUrl = extras.getString("index_url")
        h5Data = extras.getString("h5_data")
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        StatusBarUtil.setTransparentStatusBar(this)
        StatusBarUtil.setNavBarVisible(window, true)
        // The spacer takes the status bar height so that content below it does not sit under the
        // transparent bar.
        val h = BarUtils.getStatusBarHeight()
        viewStatusBar.apply {
            val params = layoutParams
            params.height = h
            layoutParams = params
        }
    }

    override fun reload() {
        super.reload()
        // The initial data is sent again through the bridge after each reload, but only when some
        // was passed in and a bridge exists.
        if (h5Data.isNotEmpty()) {
            getBridgeH5()?.sendInitData(h5Data)
        }
    }

    override fun onReceivedError(request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(request, error)
        // A failed load brings back the spacer and title bar that loadUrl hid.
        visible(viewStatusBar, titleLayout)
    }

    override fun loadUrl() {
        super.loadUrl()
        gone(viewStatusBar, titleLayout)
    }
}
