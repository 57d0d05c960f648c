/*
 * Decodes a JSON envelope whose data field is an object into one dataClass instance. CommonApi
 * uses it for the upload credential and token calls.
 */
package com.dorromex.xiaochebai.common.converter

import androidx.lifecycle.LifecycleOwner
import com.dorromex.lib.net.converter.ResponseConverter
import com.dorromex.lib.net.exception.BusinessErrorException
import com.dorromex.lib.util.JsonUtil
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

class JsonObjectConverter<D>(private val dataClass: Class<D>) : ResponseConverter<D> {
    override fun convert(owner: LifecycleOwner?, response: Response<ResponseBody>): D? {
        var r: D? = null
        val string = response.body()?.string()
        if (string != null) {
            val jsonObj = JSONObject(string)
            val code = jsonObj.getInt("code")
            // A non-zero code, such as {code: 401, message: ...}, throws BusinessErrorException
            // carrying both values, while a missing code or message raises a JSON exception
            // instead.
            if (code != 0) {
                val message = jsonObj.getString("message")
                throw BusinessErrorException(code, message)
            } else {
                val data = jsonObj.getJSONObject("data").toString()
                r = JsonUtil.fromJson(data, dataClass)
            }
        }

        return r
    }
}
