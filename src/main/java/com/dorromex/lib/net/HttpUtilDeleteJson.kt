/*
 * Binds a URL so that invoking it with headers and a ProgressRequestBody issues a DELETE carrying
 * that body through deleteBody, the same call HttpUtil.deleteForm makes.
 */
package com.dorromex.lib.net

import androidx.collection.ArrayMap
import com.dorromex.lib.net.progress.ProgressRequestBody
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

internal class HttpUtilDeleteJson(private val url: String) : (ArrayMap<String, String>, ProgressRequestBody) -> Observable<Response<ResponseBody>> {

    override fun invoke(headers: ArrayMap<String, String>, body: ProgressRequestBody): Observable<Response<ResponseBody>> {
        return HttpUtil.httpConfig.httpMethod.deleteBody(url, headers, body)
    }
}
