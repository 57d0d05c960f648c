package com.dorromex.xiaochebai.order.detail

import android.content.Intent
import com.dorromex.lib.route.RouteExtras
import com.dorromex.xiaochebai.h5.view.DefaultH5Activity

class OrderDetailActivity : DefaultH5Activity() {
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.run {
            val reader = RouteExtras(this)
            setIndexUrl(reader.getParcelable("index_url"))
            setH5Data(reader.getParcelable("h5_data"))
        }
        // Reloads with the URL and data from the new intent, since a reused activity instance
        // would otherwise keep showing the previous page.
        loadUrl()
    }
}
