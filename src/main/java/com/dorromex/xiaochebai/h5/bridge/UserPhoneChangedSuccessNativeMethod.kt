/*
 * Handles "userPhoneChangedSuccess" by clearing the stored token first and then showing a prompt
 * that cannot be dismissed by touching outside it or by pressing back.
 */
package com.dorromex.xiaochebai.h5.bridge

import com.dorromex.xiaochebai.common.dialog.PromptDialog
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import com.dorromex.xiaochebai.common.tool.LogoutTool
import com.dorromex.xiaochebai.h5.R
import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import org.json.JSONObject

class UserPhoneChangedSuccessNativeMethod(context: H5Context) : BaseH5Handler(context) {
    override val methodName: String
        get() = "userPhoneChangedSuccess"

    override fun handle(args: JSONObject) {
        AuthorityTool.clearToken()
        PromptDialog.Builder(hostView).apply {
            setTouchOutsideCancelable(false)
            setBackCancelable(false)
            setMessage(R.string.h5_phone_changed_success)
            // The re-login button calls LogoutTool.logout with a null message, and the page's
            // arguments are never read.
            setPositiveButton(R.string.h5_re_login) {
                LogoutTool.logout(null)
            }
            build()
        }
    }
}
