/*
 * Uploads a single file. setFile wraps the file as a binary body, and execute wraps that body in
 * ProgressRequestBody with the listener field and hands it, together with the base parameters, to
 * the supplied block.
 */
package com.dorromex.lib.net.request

import com.dorromex.lib.net.HttpUtil
import com.dorromex.lib.net.progress.ProgressRequestBody
import androidx.collection.ArrayMap
import io.reactivex.Observable
import java.io.File
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

class FileRequest(private val methodBlock: (ArrayMap<String, String>, ProgressRequestBody) -> Observable<Response<ResponseBody>>) : BaseRequest<FileRequest>() {

    private lateinit var requestBody: RequestBody
    private var progressListener: ((Int, Long, Long) -> Unit)? = null

    override fun execute(): Observable<Response<ResponseBody>> {
        // Calling execute before setFile throws, because the lateinit body has no value yet.
        if (!this::requestBody.isInitialized) {
            throw IllegalStateException("待上传文件为空")
        }
        return methodBlock(getParamMap(), ProgressRequestBody(requestBody, progressListener))
    }

    /**
     * Generic fields are refused: rejectParam always throws, so this never returns.
     */
    override fun addField(key: String, value: String): FileRequest {
        return rejectParam(key, value)
    }

    fun setFile(file: File): FileRequest {
        // A second setFile throws instead of replacing the first file.
        if (this::requestBody.isInitialized) {
            throw IllegalStateException("只支持上传一个文件")
        }
        requestBody = RequestBody.create(HttpUtil.binaryMediaType, file)
        return this
    }

    fun rejectParam(key: String, value: String): FileRequest {
        throw IllegalArgumentException("本请求只能接受一个文件作为参数")
    }

}
