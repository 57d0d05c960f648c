/*
 * Handles "toMessageList" by asking the message service for a list route from the required "type"
 * and "title" strings and navigating to it.
 */
package com.dorromex.xiaochebai.h5.bridge

import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import com.dorromex.xiaochebai.message.provider.IMessageService
import org.json.JSONObject

class ToMessageListNativeMethod(context: H5Context) : BaseH5Handler(context) {
    override val methodName: String
        get() = "toMessageList"

    override fun handle(args: JSONObject) {
        val service = RouteManager.getService(IMessageService::class.java)
        // Without the service, or when it returns no route, the call does nothing.
        service?.apply {
            createMessageListRoute(args.getString("type"), args.getString("title"))?.let { navigateTo(it) }
        }
    }
}
