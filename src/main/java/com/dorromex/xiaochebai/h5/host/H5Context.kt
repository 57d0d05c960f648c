/*
 * Bundles the WebView, the hosting activity or fragment, the H5View and the bridge that handlers
 * work against; every member may be null.
 */
package com.dorromex.xiaochebai.h5.host

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dorromex.xiaochebai.h5.base.H5View
import com.dorromex.xiaochebai.h5.bridge.BridgeH5
import com.tencent.smtt.sdk.WebView

class H5Context(
        val webView: WebView?,
        val activity: FragmentActivity?,
        val fragment: Fragment?,
        val h5View: H5View?,
        val bridge: BridgeH5?
)
