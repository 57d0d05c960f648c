/*
 * Handles "selectedContact" by parsing the whole argument object as a ContactEntity, returning it
 * under the "contact" extra with result code 2001, and then finishing.
 */
package com.dorromex.xiaochebai.h5.bridge

import android.content.Intent
import com.dorromex.lib.util.JsonUtil
import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import com.dorromex.xiaochebai.user.entity.ContactEntity
import org.json.JSONObject

class SelectedContactNativeMethod(context: H5Context) : BaseH5Handler(context) {
    override val methodName: String
        get() = "selectedContact"

    override fun handle(args: JSONObject) {
        val data = JsonUtil.fromJson(args.toString(), ContactEntity::class.java)
        // When parsing yields null, no result is set and the activity stays open.
        if (data != null) {
            val intent = Intent()
            intent.putExtra("contact", data)
            context.activity?.setResult(2001, intent)
            context.activity?.finish()
        }
    }
}
