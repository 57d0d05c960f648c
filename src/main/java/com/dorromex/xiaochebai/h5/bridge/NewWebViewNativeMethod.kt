/*
 * Handles "newWebView" by building a route with H5Router from the required "url" and "data"
 * strings and handing it to navigateTo.
 */
package com.dorromex.xiaochebai.h5.bridge

import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import com.dorromex.xiaochebai.h5.route.H5Router
import org.json.JSONObject

class NewWebViewNativeMethod(context: H5Context) : BaseH5Handler(context) {
    override val methodName: String
        get() = "newWebView"

    override fun handle(args: JSONObject) {
        navigateTo(H5Router.buildH5Route(args.getString("url"), args.getString("data")))
    }
}
