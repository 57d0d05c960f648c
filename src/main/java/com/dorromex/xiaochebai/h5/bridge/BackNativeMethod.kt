/*
 * Handles the "back" call from the page by stepping back in the web view's history when it has
 * any, and otherwise finishing the hosting activity.
 */
package com.dorromex.xiaochebai.h5.bridge

import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import org.json.JSONObject

class BackNativeMethod(context: H5Context) : BaseH5Handler(context) {
    override val methodName: String
        get() = "back"

    override fun handle(args: JSONObject) {
        if (context.webView?.canGoBack() == true) {
            context.webView?.goBack()
        } else {
            context.activity?.finish()
        }
    }
}
