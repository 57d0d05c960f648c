/*
 * Checks the same code and message envelope as the other converters, but on success it returns the
 * message text itself and ignores any data field.
 */
package com.dorromex.xiaochebai.common.converter

import androidx.lifecycle.LifecycleOwner
import com.dorromex.lib.net.converter.ResponseConverter
import com.dorromex.lib.net.exception.BusinessErrorException
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

class StringConverter : ResponseConverter<String> {
    override fun convert(owner: LifecycleOwner?, response: Response<ResponseBody>): String? {
        var r: String? = null
        // Returns null when the body is missing, and text that is not JSON makes the JSONObject
        // constructor throw.
        val string = response.body()?.string()
        if (string != null) {
            val jsonObj = JSONObject(string)
            val code = jsonObj.getInt("code")
            if (code != 0) {
                val message = jsonObj.getString("message")
                throw BusinessErrorException(code, message)
            } else {
                r = jsonObj.getString("message")
            }
        }

        return r
    }
}
