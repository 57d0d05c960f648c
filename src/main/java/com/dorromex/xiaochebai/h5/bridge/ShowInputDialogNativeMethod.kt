/*
 * Opens an input dialog through H5Router and replies on the page's event name with code 0, or with
 * code 1 and the entered text.
 */
package com.dorromex.xiaochebai.h5.bridge

import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import com.dorromex.xiaochebai.h5.route.H5Router
import org.json.JSONObject

class ShowInputDialogNativeMethod(context: H5Context) : BaseH5Handler(context) {
    override fun handle(args: JSONObject) {
        // With no activity the dialog is not shown and the page gets no reply.
        context.activity?.supportFragmentManager?.let {
            H5Router.showInputDialog(it, args, {
                val data = JSONObject()
                data.put("code", 0)
                context.bridge?.emit(args.getString("emit"), data.toString())
            }, { input ->
                val data = JSONObject()
                data.put("code", 1)
                data.put("input", input)
                context.bridge?.emit(args.getString("emit"), data.toString())
            })
        }
    }

    override val methodName: String
        get() = "showInputDialog"
}
