/*
 * Handles "setInterceptBack" by passing the required boolean "type" to the view's
 * setInterceptBack; nothing happens when no view is attached.
 */
package com.dorromex.xiaochebai.h5.bridge

import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import org.json.JSONObject

class SetInterceptBackNativeMethod(context: H5Context) : BaseH5Handler(context) {
    override val methodName: String
        get() = "setInterceptBack"

    override fun handle(args: JSONObject) {
        context.h5View?.setInterceptBack(args.getBoolean("type"))
    }
}
