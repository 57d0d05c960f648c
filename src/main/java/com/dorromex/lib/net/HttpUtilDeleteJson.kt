package com.dorromex.lib.net

import c.a.a
import com.dorromex.lib.net.progress.ProgressRequestBody
import io.reactivex.l
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * A DELETE variant with a request body, passed to deleteBody; httpConfig is resolved on each
 * invoke, so init must run before the first call.
 */
internal class HttpUtilDeleteJson(private val url: String) : (a<String, String>, ProgressRequestBody) -> l<Response<ResponseBody>> {

    override fun invoke(headers: a<String, String>, body: ProgressRequestBody): l<Response<ResponseBody>> {
        return HttpUtil.httpConfig.httpMethod.deleteBody(url, headers, body)
    }
}
