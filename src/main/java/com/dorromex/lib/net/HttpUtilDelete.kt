/*
 * Binds a URL so that invoking it with header and param maps issues a DELETE through HttpUtil's
 * configured httpMethod; HttpUtil.init must have run first.
 */
package com.dorromex.lib.net

import androidx.collection.ArrayMap
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

internal class HttpUtilDelete(private val url: String) : (ArrayMap<String, String>, ArrayMap<String, String>) -> Observable<Response<ResponseBody>> {

    override fun invoke(headers: ArrayMap<String, String>, params: ArrayMap<String, String>): Observable<Response<ResponseBody>> {
        return HttpUtil.httpConfig.httpMethod.delete(url, headers, params)
    }
}
