package com.dorromex.lib.net

import c.a.a
import io.reactivex.l
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * A DELETE variant with query parameters; httpConfig is resolved on every invoke, so init must run
 * before the first call.
 */
internal class HttpUtilDelete(private val url: String) : (a<String, String>, a<String, String>) -> l<Response<ResponseBody>> {

    override fun invoke(headers: a<String, String>, params: a<String, String>): l<Response<ResponseBody>> {
        return HttpUtil.httpConfig.httpMethod.delete(url, headers, params)
    }
}
