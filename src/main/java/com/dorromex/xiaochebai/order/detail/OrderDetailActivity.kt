/*
 * Opens order details in the inherited H5 screen at route /order/detail; each new intent replaces
 * indexUrl and h5Data from its route extras before calling loadUrl.
 */
package com.dorromex.xiaochebai.order.detail

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import com.dorromex.lib.route.RouteExtras
import com.dorromex.xiaochebai.h5.view.DefaultH5Activity

@Route(path = "/order/detail")
class OrderDetailActivity : DefaultH5Activity() {
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.run {
            val reader = RouteExtras(this)
            indexUrl = reader.getString("index_url")
            h5Data = reader.getString("h5_data")
        }
        loadUrl()
    }
}
