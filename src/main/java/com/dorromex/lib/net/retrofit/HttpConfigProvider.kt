package com.dorromex.lib.net.retrofit

import com.dorromex.lib.net.HttpClient
import com.dorromex.lib.net.HttpUtil

/**
 * Exposes the current HttpUtil.httpConfig as a function, so each call reads the config at that moment.
 */
internal object HttpConfigProvider : () -> HttpClient {
    override fun invoke(): HttpClient {
        return HttpUtil.httpConfig
    }

}
