/*
 * Handles "logout" by passing the page's "message" string to LogoutTool.logout; org.json's
 * getString throws when the key is missing, so the call is never reached then.
 */
package com.dorromex.xiaochebai.h5.bridge

import com.dorromex.xiaochebai.common.tool.LogoutTool
import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import org.json.JSONObject

class LogoutNativeMethod(context: H5Context) : BaseH5Handler(context) {
    override val methodName: String
        get() = "logout"

    override fun handle(args: JSONObject) {
        LogoutTool.logout(args.getString("message"))
    }
}
