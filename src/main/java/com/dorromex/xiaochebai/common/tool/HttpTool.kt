/*
 * Sets up the shared HTTP client and a global error listener that turns specific server codes into
 * either a token refresh with retry or a logout. Non-release builds also add a Chuck inspector and
 * full body logging.
 */
package com.dorromex.xiaochebai.common.tool

import android.app.Application
import com.dorromex.lib.net.HttpClient
import com.dorromex.lib.net.HttpUtil
import com.dorromex.lib.net.request.NetRequestImpl
import com.dorromex.lib.net.request.BaseRequest
import com.dorromex.lib.util.AppUtil
import com.dorromex.xiaochebai.common.api.CommonApi
import com.readystatesoftware.chuck.ChuckInterceptor
import okhttp3.logging.HttpLoggingInterceptor

object HttpTool {
    private fun putToken(request: BaseRequest<*>) {
        request.addParam("token", AuthorityTool.getToken())
    }

    fun initHttpClient() {
        val builder = HttpClient.Builder()
        builder.baseUrl(CommonApi.API_URL)
        builder.connectTimeout(5000)
        builder.readTimeout(30000)
        builder.writeTimeout(30000)

        if (!AppEnvironment.isRelease()) {
            builder.addInterceptor(ChuckInterceptor(AppUtil.context as Application))
            builder.logLevel(HttpLoggingInterceptor.Level.BODY)
        }

        val config = builder.build()
        HttpUtil.init(config)
        registerGlobalErrorListener()
    }

    private fun registerGlobalErrorListener() {
        HttpUtil.setListener { call, code, message ->
            when (code) {
                10009 -> {
                    // The failed call waits until a new token arrives and is then sent again; if
                    // the refresh fails, the call is not retried.
                    refreshTokenAndRetry(call)
                    true
                }
                10010, 10013, 10014, 20201 -> {
                    LogoutTool.logout(message)
                    true
                }
                else -> false
            }
        }
    }

    private fun refreshTokenAndRetry(call: NetRequestImpl<*>) {
        AuthorityTool.runAfterTokenUpdate {
            // The token parameter is set again so the retry carries the refreshed value, not the
            // one the call was first sent with.
            putToken(call.request)
            call.startWithDefaultLoading()
        }
    }

    fun applyRequestHeaders(request: BaseRequest<*>, addToken: Boolean) {
        if (addToken) {
            putToken(request)
        }
        // Added to every request, whatever the value of addToken.
        request.addParam("Connection", "close")
    }
}
