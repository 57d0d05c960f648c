/*
 * Holds the shared state of the request builders: a parameter map and a cache flag. Each setter
 * returns the concrete subtype N, so calls can be chained. Subclasses supply execute and addField,
 * and createCall hands this request to NetRequestImpl with a string converter.
 */
package com.dorromex.lib.net.request

import com.dorromex.lib.net.converter.StringResponseConverter
import androidx.collection.ArrayMap
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

abstract class BaseRequest<N : BaseRequest<N>> {

    private val params: ArrayMap<String, String> = ArrayMap()

    private var cacheDisabled: Boolean = false

    val isCacheDisabled: Boolean get() = cacheDisabled

    protected fun getParamMap(): ArrayMap<String, String> = params

    abstract fun execute(): Observable<Response<ResponseBody>>

    abstract fun addField(key: String, value: String): N

    /**
     * The unchecked cast holds as long as each subclass declares itself as N, as every subclass
     * here does.
     */
    fun disableCache(): N {
        cacheDisabled = true
        @Suppress("UNCHECKED_CAST")
        return this as N
    }

    /**
     * Returns the same live map as getParamMap, so entries added through it reach execute.
     */
    fun getParams(): ArrayMap<String, String> = params

    fun addParam(key: String, value: String): N {
        params[key] = value
        @Suppress("UNCHECKED_CAST")
        return this as N
    }

    fun createCall(): RequestCall<String> {
        @Suppress("UNCHECKED_CAST")
        return NetRequestImpl(this, StringResponseConverter()) as RequestCall<String>
    }
}
