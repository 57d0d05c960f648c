/*
 * Routes OkHttp log lines to LogUtil, sending lines that contain braces or brackets to the JSON
 * logger.
 */
package com.dorromex.lib.net

import com.dorromex.lib.util.LogUtil
import okhttp3.logging.HttpLoggingInterceptor

internal object NetLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        if (message.contains("{") || message.contains("[")) {
            LogUtil.logJson(message, true)
        } else {
            LogUtil.logVerbose(message, false)
        }
    }
}
