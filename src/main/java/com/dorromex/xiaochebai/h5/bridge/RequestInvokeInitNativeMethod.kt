/*
 * Lets the page ask for its start-up data, where two independent flags choose whether the bridge
 * sends the init info and whether it sends the view's h5Data.
 */
package com.dorromex.xiaochebai.h5.bridge

import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import org.json.JSONObject

class RequestInvokeInitNativeMethod(context: H5Context) : BaseH5Handler(context) {
    override val methodName: String
        get() = "requestInvokeInitMethod"

    override fun handle(args: JSONObject) {
        // Both keys are required by getBoolean, so a missing "initH5" throws before "initData" is
        // read.
        if (args.getBoolean("initH5")) {
            context.bridge?.sendInitInfo()
        }
        if (args.getBoolean("initData")) {
            // Skipped when no view or no h5Data is set.
            context.h5View?.h5Data?.apply {
                context.bridge?.sendInitData(this)
            }
        }
    }
}
