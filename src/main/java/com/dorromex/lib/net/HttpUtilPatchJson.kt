package com.dorromex.lib.net

import c.a.a
import com.dorromex.lib.net.progress.ProgressRequestBody
import io.reactivex.l
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Sends the JSON body by PATCH through the same call as the form variant; httpConfig is read on
 * each invoke, after init.
 */
internal class HttpUtilPatchJson(private val url: String) : (a<String, String>, ProgressRequestBody) -> l<Response<ResponseBody>> {

    override fun invoke(headers: a<String, String>, body: ProgressRequestBody): l<Response<ResponseBody>> {
        return HttpUtil.httpConfig.httpMethod.patch(url, headers, body)
    }
}
