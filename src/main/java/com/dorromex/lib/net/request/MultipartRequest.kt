/*
 * Builds a multipart/form-data body from text fields and file parts and sends it through the
 * supplied block with the base parameters. Fields are kept in a map and files in a list until
 * execute. execute builds a fresh body on each call, with text fields first and file parts after
 * them, and wraps it in ProgressRequestBody.
 */
package com.dorromex.lib.net.request

import com.dorromex.lib.net.HttpUtil
import com.dorromex.lib.net.progress.ProgressRequestBody
import androidx.collection.ArrayMap
import io.reactivex.Observable
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

class MultipartRequest(private val methodBlock: (ArrayMap<String, String>, ProgressRequestBody) -> Observable<Response<ResponseBody>>) : BaseRequest<MultipartRequest>() {

    private val formFields = ArrayMap<String, String>()
    private val parts = ArrayList<MultipartBody.Part>()
    private var progressListener: ((Int, Long, Long) -> Unit)? = null

    override fun execute(): Observable<Response<ResponseBody>> {
        val multipartBuilder: MultipartBody.Builder = MultipartBody.Builder()
        // With no fields and no files, one empty-named, empty part is added, because
        // MultipartBody.Builder.build throws when it has no parts.
        if (formFields.size + parts.size == 0) {
            multipartBuilder.addFormDataPart("", "")
        } else {
            formFields.forEach { (key, value) ->
                multipartBuilder.addFormDataPart(key, value)
            }
            parts.forEach {
                multipartBuilder.addPart(it)
            }
        }
        // Without this call the builder would default to multipart/mixed.
        multipartBuilder.setType(MultipartBody.FORM)
        return methodBlock(getParamMap(), ProgressRequestBody(multipartBuilder.build(), progressListener))
    }

    override fun addField(key: String, value: String): MultipartRequest {
        return addFormField(key, value)
    }

    private fun toFileBody(file: File): RequestBody {
        // The media type is chosen from the file name by HttpUtil.
        return RequestBody.create(HttpUtil.getMediaTypeFor(file.name), file)
    }

    fun addFile(key: String, value: File): MultipartRequest {
        val fileBody = toFileBody(value)
        // Parts are kept in a list rather than keyed, so one key can carry several files, each
        // sent under its own file name.
        parts.add(MultipartBody.Part.createFormData(key, value.name, fileBody))
        return this
    }

    fun addFormField(key: String, value: String): MultipartRequest {
        // A repeated key replaces the earlier value.
        formFields[key] = value
        return this
    }
}
