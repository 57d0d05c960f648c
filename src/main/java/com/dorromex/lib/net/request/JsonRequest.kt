/*
 * Builds a JSON object body from typed put calls and sends it as application/json. Every put
 * writes into one JSONObject. execute turns the object's current state into a new body on each
 * call and passes it, with no progress listener, to the supplied block together with the base
 * parameters.
 */
package com.dorromex.lib.net.request

import com.dorromex.lib.net.progress.ProgressRequestBody
import com.dorromex.lib.util.JsonUtil
import androidx.collection.ArrayMap
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import retrofit2.Response

class JsonRequest(private val methodBlock: (ArrayMap<String, String>, ProgressRequestBody) -> Observable<Response<ResponseBody>>) : BaseRequest<JsonRequest>() {

    private val jsonBody = JSONObject()

    override fun execute(): Observable<Response<ResponseBody>> {
        // The body is built at call time, so puts made after one execute appear in the next one.
        val requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonBody.toString())
        return methodBlock(getParamMap(), ProgressRequestBody(requestBody, null))
    }

    override fun addField(key: String, value: String): JsonRequest {
        return putString(key, value)
    }

    /**
     * As with every put here, JSONObject.put replaces any earlier value stored under the same key.
     */
    fun putFloat(key: String, value: Float): JsonRequest {
        jsonBody.put(key, value)
        return this
    }

    fun putInt(key: String, value: Int): JsonRequest {
        jsonBody.put(key, value)
        return this
    }

    fun putLong(key: String, value: Long): JsonRequest {
        jsonBody.put(key, value)
        return this
    }

    fun putString(key: String, value: String): JsonRequest {
        jsonBody.put(key, value)
        return this
    }

    fun putList(key: String, value: Collection<*>): JsonRequest {
        // The collection is serialized by JsonUtil and parsed again, so it is stored as a nested
        // JSONArray rather than as a quoted string.
        jsonBody.put(key, JSONArray(JSONTokener(JsonUtil.toJson(value))))
        return this
    }

    fun putJsonArray(key: String, value: JSONArray): JsonRequest {
        jsonBody.put(key, value)
        return this
    }

    fun putJsonObject(key: String, value: JSONObject): JsonRequest {
        jsonBody.put(key, value)
        return this
    }

    fun putBoolean(key: String, value: Boolean): JsonRequest {
        jsonBody.put(key, value)
        return this
    }

    companion object {
        private val JSON_MEDIA_TYPE: MediaType? = MediaType.parse("application/json; charset=utf-8")
    }
}
