/*
 * Contract for turning a raw Retrofit response into a typed result, given the optional lifecycle
 * owner; implementations may return null or throw business, I/O or JSON errors.
 */
package com.dorromex.lib.net.converter

import androidx.lifecycle.LifecycleOwner
import com.dorromex.lib.net.exception.BusinessErrorException
import okhttp3.ResponseBody
import org.json.JSONException
import retrofit2.Response
import java.io.IOException

interface ResponseConverter<D> {
    @Throws(BusinessErrorException::class, IOException::class, JSONException::class)
    public fun convert(
        lifecycleOwner: LifecycleOwner?,
        response: Response<ResponseBody>
    ): D?
}
