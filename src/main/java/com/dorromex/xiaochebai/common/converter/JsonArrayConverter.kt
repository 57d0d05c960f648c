/*
 * Decodes a JSON envelope whose data field is an array into a list of dataClass items, and throws
 * BusinessErrorException when the code field is non-zero.
 */
package com.dorromex.xiaochebai.common.converter

import androidx.lifecycle.LifecycleOwner
import com.dorromex.lib.net.converter.ResponseConverter
import com.dorromex.lib.net.exception.BusinessErrorException
import com.dorromex.lib.util.JsonUtil
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

class JsonArrayConverter<D>(private val dataClass: Class<D>) : ResponseConverter<ArrayList<D>> {
    override fun convert(owner: LifecycleOwner?, response: Response<ResponseBody>): ArrayList<D>? {
        var r: ArrayList<D>? = null
        // The body is read once, and a missing body makes convert return null instead of throwing.
        val string = response.body()?.string()
        if (string != null) {
            val jsonObj = JSONObject(string)
            val code = jsonObj.getInt("code")
            if (code != 0) {
                val message = jsonObj.getString("message")
                throw BusinessErrorException(code, message)
            } else {
                // getJSONArray throws if data is absent or is not an array. For example, {code: 0,
                // data: [{...}]} yields a one-item list.
                val data = jsonObj.getJSONArray("data").toString()
                r = JsonUtil.fromJsonArray(data, dataClass)
            }
        }

        return r
    }
}
