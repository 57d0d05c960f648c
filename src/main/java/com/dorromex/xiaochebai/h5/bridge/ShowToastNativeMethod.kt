/*
 * Handles "showToast" by showing the required "message" string through the host view's showToast.
 */
package com.dorromex.xiaochebai.h5.bridge

import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import org.json.JSONObject

class ShowToastNativeMethod(context: H5Context) : BaseH5Handler(context) {
    override val methodName: String
        get() = "showToast"

    override fun handle(args: JSONObject) {
        hostView.showToast(args.getString("message"))
    }
}
