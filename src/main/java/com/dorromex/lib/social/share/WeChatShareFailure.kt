/*
 * Error handler for WeChat image shares: it logs the throwable, reports failure to the callback it
 * was given, then clears SocialShare.callback.
 */
package com.dorromex.lib.social.share

import com.dorromex.lib.social.api.ResultCallback
import com.dorromex.lib.util.LogUtil

internal class WeChatShareFailure(private val callback: ResultCallback?) : (Throwable) -> Unit {
    override operator fun invoke(it: Throwable) {
        LogUtil.logThrowable(it)
        callback?.onFailure()
        // Clearing it means a later result finds no leftover callback.
        SocialShare.callback = null
    }
}
