/*
 * Handles "updateToken" by reading the current token inside the block given to
 * AuthorityTool.runAfterTokenUpdate and emitting it as {token} under the event named by "emit".
 */
package com.dorromex.xiaochebai.h5.bridge

import com.dorromex.xiaochebai.common.tool.AuthorityTool
import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import org.json.JSONObject

class UpdateTokenNativeMethod(context: H5Context) : BaseH5Handler(context) {
    override val methodName: String
        get() = "updateToken"

    override fun handle(args: JSONObject) {
        AuthorityTool.runAfterTokenUpdate {
            val obj = JSONObject()
            obj.put("token", AuthorityTool.getToken())
            // The "emit" key is read inside the block, so a missing key throws there and not when
            // the call arrives.
            context.bridge?.emit(args.getString("emit"), obj.toString())
        }
    }
}
