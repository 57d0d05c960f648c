/*
 * Converter that reads the whole response body as text, returning null when Retrofit supplied no
 * body.
 */
package com.dorromex.lib.net.converter

import androidx.lifecycle.LifecycleOwner
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException

class StringResponseConverter : ResponseConverter<String?> {

    @Throws(IOException::class)
    override fun convert(
        lifecycleOwner: LifecycleOwner?,
        response: Response<ResponseBody>
    ): String? {
        return response.body()?.string()
    }

}
