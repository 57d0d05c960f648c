/*
 * Holds the process-wide HttpClient and builds a request object for each verb. Each builder
 * captures the URL and returns a request wrapping a lambda; once that lambda gets headers and
 * params or a body, it calls the matching method on httpConfig.httpMethod. httpConfig is read only
 * when the lambda runs, so init must be called before any request is sent. The object also keeps
 * one global listener and works out media types for files.
 */
package com.dorromex.lib.net

import androidx.collection.ArrayMap
import com.dorromex.lib.net.progress.ProgressRequestBody
import com.dorromex.lib.net.request.NetRequestImpl
import com.dorromex.lib.net.request.DualParamRequest
import com.dorromex.lib.net.request.FileRequest
import com.dorromex.lib.net.request.JsonRequest
import com.dorromex.lib.net.request.MultipartRequest
import okhttp3.MediaType
import java.net.URLConnection

object HttpUtil {
    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    lateinit var httpConfig: HttpClient

    /**
     * Only one listener is held; setListener replaces any earlier one, and getListener returns
     * null until it is first set.
     */
    private var listener: ((request: NetRequestImpl<*>, code: Int, msg: String) -> Boolean)? = null

    val binaryMediaType: MediaType = MediaType.parse("application/octet-stream")!!

    fun init(config: HttpClient) {
        httpConfig = config
    }

    fun getListener(): ((request: NetRequestImpl<*>, code: Int, msg: String) -> Boolean)? {
        return listener
    }

    fun setListener(listener: (request: NetRequestImpl<*>, code: Int, msg: String) -> Boolean) {
        this.listener = listener
    }

    /**
     * Removes every '#' from the name and asks the JDK file-name map for a content type. It falls
     * back to binaryMediaType when the map has no match or OkHttp cannot parse the result.
     */
    fun getMediaTypeFor(fileName: String): MediaType {
        val name = fileName.replace("#", "")
        val contentType = URLConnection.getFileNameMap().getContentTypeFor(name)
        return if (contentType != null) {
            MediaType.parse(contentType) ?: binaryMediaType
        } else {
            binaryMediaType
        }
    }


    /********************************************************************
     *
     * GET请求
     *
     *********************************************************************/
    fun get(url: String): DualParamRequest {
        // Headers and params arrive as string maps when the request runs, not when get is called.
        return DualParamRequest { headers, params ->
            httpConfig.httpMethod.get(url, headers, params)
        }
    }

    /********************************************************************
     *
     * JSON POST请求
     *
     *********************************************************************/
    fun postJson(url: String): JsonRequest {
        // postJson and putJson build the same JsonRequest and differ only in calling post or put.
        return JsonRequest { headers: ArrayMap<String, String>, body: ProgressRequestBody ->
            httpConfig.httpMethod.post(url, headers, body)
        }
    }

    /********************************************************************
     *
     * JSON PUT请求
     *
     *********************************************************************/
    fun putJson(url: String): JsonRequest {
        return JsonRequest { headers: ArrayMap<String, String>, body: ProgressRequestBody ->
            httpConfig.httpMethod.put(url, headers, body)
        }
    }

    /********************************************************************
     *
     * form POST请求
     *
     *********************************************************************/
    fun postForm(url: String): MultipartRequest {
        // This is the same post call as postJson; only the request wrapper type differs, so
        // MultipartRequest decides how the body is built.
        return MultipartRequest { headers: ArrayMap<String, String>, body: ProgressRequestBody ->
            httpConfig.httpMethod.post(url, headers, body)
        }
    }

    /********************************************************************
     *
     * form PUT请求
     *
     *********************************************************************/
    fun putForm(url: String): MultipartRequest {
        return MultipartRequest { headers: ArrayMap<String, String>, body: ProgressRequestBody ->
            httpConfig.httpMethod.put(url, headers, body)
        }
    }

    /********************************************************************
     *
     * 二进制 PUT请求
     *
     *********************************************************************/
    fun putBinary(url: String): FileRequest {
        return FileRequest { headers: ArrayMap<String, String>, body: ProgressRequestBody ->
            httpConfig.httpMethod.put(url, headers, body)
        }
    }

    /********************************************************************
     *
     * form DELETE请求
     *
     *********************************************************************/
    fun deleteForm(url: String): MultipartRequest {
        // Sends DELETE with a body through deleteBody, unlike HttpUtilDelete, which passes string
        // params to delete.
        return MultipartRequest { headers: ArrayMap<String, String>, body: ProgressRequestBody ->
            httpConfig.httpMethod.deleteBody(url, headers, body)
        }
    }
}
