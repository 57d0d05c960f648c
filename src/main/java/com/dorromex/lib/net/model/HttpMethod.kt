/*
 * Declares a Retrofit service covering one call per HTTP verb for a generic client. Every call
 * takes a full URL through @Url, which replaces any base URL, plus a header map. Every call
 * returns an Observable of the raw Response<ResponseBody>, so the caller sees status and headers
 * and parses the body itself. The verbs with a body come in pairs: one variant takes a
 * ProgressRequestBody and the other a plain RequestBody.
 */
package com.dorromex.lib.net.model

import okhttp3.RequestBody
import com.dorromex.lib.net.retrofit.model.ProgressRequestBody
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.HeaderMap
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface HttpMethod {

    @GET
    @Streaming
    operator fun get(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap params: Map<String, String>
    ): Observable<Response<ResponseBody>>

    @Streaming
    @POST
    fun postOld(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: ProgressRequestBody
    ): Observable<Response<ResponseBody>>

    @Streaming
    @POST
    fun post(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): Observable<Response<ResponseBody>>

    @PATCH
    fun patchOld(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @FieldMap params: Map<String, String>
    ): Observable<Response<ResponseBody>>

    @PATCH
    fun patch(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): Observable<Response<ResponseBody>>

    @PUT
    fun putOld(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: ProgressRequestBody
    ): Observable<Response<ResponseBody>>

    @PUT
    fun put(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): Observable<Response<ResponseBody>>

    /**
     * Query parameters go into the URL, because this variant sends no body.
     */
    @DELETE
    fun delete(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap params: Map<String, String>
    ): Observable<Response<ResponseBody>>

    @HTTP(method = "DELETE", hasBody = true)
    fun deleteBody(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): Observable<Response<ResponseBody>>
}
