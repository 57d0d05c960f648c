package com.dorromex.lib.net

import c.a.a
import com.dorromex.lib.net.progress.ProgressRequestBody
import io.reactivex.l
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Sends a binary body by POST; httpConfig is read on each invoke, so HttpUtil.init must already
 * have been called.
 */
internal class HttpUtilPostBinary(private val url: String) : (a<String, String>, ProgressRequestBody) -> l<Response<ResponseBody>> {

    override fun invoke(headers: a<String, String>, body: ProgressRequestBody): l<Response<ResponseBody>> {
        return HttpUtil.httpConfig.httpMethod.post(url, headers, body)
    }
}
