/*
 * A request whose execute passes two maps to the supplied block: the base parameters and a
 * separate set of extra parameters. addField fills only the extra set, while the inherited
 * addParam fills the first map.
 */
package com.dorromex.lib.net.request

import androidx.collection.ArrayMap
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

class DualParamRequest(private val methodBlock: (ArrayMap<String, String>, ArrayMap<String, String>) -> Observable<Response<ResponseBody>>) : BaseRequest<DualParamRequest>() {

    private val extraParams: ArrayMap<String, String> = ArrayMap()

    override fun execute(): Observable<Response<ResponseBody>> = methodBlock(getParamMap(), extraParams)

    override fun addField(key: String, value: String): DualParamRequest {
        addExtraParam(key, value)
        return this
    }

    fun addExtraParam(key: String, value: String): DualParamRequest {
        // A repeated key replaces the earlier extra value.
        extraParams[key] = value
        return this
    }

}
