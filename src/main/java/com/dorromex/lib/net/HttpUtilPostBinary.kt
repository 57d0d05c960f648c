/*
 * Binds a URL so that invoking it with headers and a ProgressRequestBody sends a POST through the
 * same httpMethod.post call that HttpUtil.postJson and postForm use.
 */
package com.dorromex.lib.net

import androidx.collection.ArrayMap
import com.dorromex.lib.net.progress.ProgressRequestBody
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

internal class HttpUtilPostBinary(private val url: String) : (ArrayMap<String, String>, ProgressRequestBody) -> Observable<Response<ResponseBody>> {

    override fun invoke(headers: ArrayMap<String, String>, body: ProgressRequestBody): Observable<Response<ResponseBody>> {
        return HttpUtil.httpConfig.httpMethod.post(url, headers, body)
    }
}
