/*
 * Shows a prompt dialog described by the page and reports which button was pressed on the page's
 * chosen event: type 1 for the left button, type 2 for the right.
 */
package com.dorromex.xiaochebai.h5.bridge

import android.graphics.Color
import com.dorromex.xiaochebai.common.dialog.PromptDialog
import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import org.json.JSONObject

class ShowDialogNativeMethod(context: H5Context) : BaseH5Handler(context) {
    override fun handle(args: JSONObject) {
        val builder = PromptDialog.Builder(hostView)
        builder.setMessage(args.getString("message"))
        builder.setNegativeButton(args.getString("leftButtonText")) {
            val data = JSONObject()
            data.put("type", 1)
            context.bridge?.emit(args.getString("emit"), data.toString())
        }
        // Colors arrive as hex without the hash, e.g. "FF0000" becomes "#FF0000"; an unparsable
        // value makes parseColor throw.
        builder.setNegativeColor(Color.parseColor("#" + args.getString("leftButtonTextColor")))
        val rightButtonText = args.getString("rightButtonText")
        // An empty rightButtonText gives a one-button dialog, and the right color is then not
        // read.
        if (rightButtonText.isNotEmpty()) {
            builder.setPositiveButton(rightButtonText) {
                val data = JSONObject()
                data.put("type", 2)
                context.bridge?.emit(args.getString("emit"), data.toString())
            }
            builder.setPositiveColor(Color.parseColor("#" + args.getString("rightButtonTextColor")))
        }
        // Dismissal by touching outside or pressing back is turned off, leaving the buttons as the
        // way to close the dialog.
        builder.setTouchOutsideCancelable(false)
        builder.setBackCancelable(false)
        builder.build()
    }

    override val methodName: String
        get() = "showDialog"
}
