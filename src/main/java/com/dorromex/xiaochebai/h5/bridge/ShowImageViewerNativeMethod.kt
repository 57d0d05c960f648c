/*
 * Handles "showImageViewer" by reading the "list" array as strings and opening the image viewer
 * route at the given "index".
 */
package com.dorromex.xiaochebai.h5.bridge

import com.dorromex.lib.util.JsonUtil
import com.dorromex.xiaochebai.common.route.CommonRoute
import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import org.json.JSONObject

class ShowImageViewerNativeMethod(context: H5Context) : BaseH5Handler(context) {
    override val methodName: String
        get() = "showImageViewer"

    override fun handle(args: JSONObject) {
        val images = JsonUtil.fromJsonArray(
            args.getJSONArray("list").toString(),
            String::class.java
        )
        // A null parse result opens nothing; "index" is read only after that check and is passed
        // on without a range check.
        if (images != null) {
            navigateTo(CommonRoute.createImageViewerRoute(images, args.getInt("index")))
        }
    }
}
