/*
 * Builds the app's common network calls: it picks the API base address, fetches upload
 * credentials, refreshes the token and uploads a file. getOssSts and getUpdateToken attach the app
 * headers and decode the reply through JsonObjectConverter, while uploadFile sends raw bytes to an
 * address the caller supplies.
 */
package com.dorromex.xiaochebai.common.api

import com.dorromex.lib.net.HttpUtil
import com.dorromex.lib.net.request.NetRequestImpl
import com.dorromex.lib.net.request.RequestCall
import com.dorromex.xiaochebai.common.cache.AppCache
import com.dorromex.xiaochebai.common.constant.UploadImageType
import com.dorromex.xiaochebai.common.converter.JsonObjectConverter
import com.dorromex.xiaochebai.common.entity.OssStsEntity
import com.dorromex.xiaochebai.common.entity.UpdateTokenEntity
import com.dorromex.xiaochebai.common.tool.AppEnvironment
import com.dorromex.xiaochebai.common.tool.HttpTool
import java.io.File

object CommonApi {
    // 正式包始终使用正式环境，否则优先使用已保存的环境，再按构建环境选择
    // 设置 app.api.url 时使用它指向的服务（例如本机的后端替身）
    val API_URL: String by lazy {
        System.getProperty("app.api.url") ?:
        if (AppEnvironment.isRelease()) {
            "https://prod.service.example/api/"
        } else {
            when (AppCache.apiEnv) {
                "release" -> "https://prod.service.example/api/"
                "test" -> "https://test.service.example/api/"
                "dev" -> "https://dev.service.example/api/"
                else -> when {
                    AppEnvironment.isDev() -> "https://dev.service.example/api/"
                    AppEnvironment.isTest() -> "https://test.service.example/api/"
                    else -> "https://prod.service.example/api/"
                }
            }
        }
    }

    fun getOssSts(type: UploadImageType, file: File, contentType: String): RequestCall<OssStsEntity> {
        val request = HttpUtil.get("v1.0/oss/sts")
        request.addExtraParam("dir", type.dir)
        // The object name is the current time in milliseconds, a hyphen and the file name, for
        // example 12345-a.jpg, so repeat uploads of one file get distinct names.
        request.addExtraParam("obj", System.currentTimeMillis().toString() + "-" + file.name)
        request.addExtraParam("content_type", contentType)
        HttpTool.applyRequestHeaders(request, true)

        return NetRequestImpl(request, JsonObjectConverter(OssStsEntity::class.java))
    }

    fun getUpdateToken(): RequestCall<UpdateTokenEntity> {
        val request = HttpUtil.putForm("v1.0/token")
        request.disableCache()
        HttpTool.applyRequestHeaders(request, true)

        return NetRequestImpl(request, JsonObjectConverter(UpdateTokenEntity::class.java))
    }

    fun uploadFile(url: String, file: File, contentType: String): RequestCall<String> {
        val request = HttpUtil.putBinary(url)
        // Content-Type is set through addParam and HttpTool.applyRequestHeaders is not called, and
        // the reply is not decoded by the JSON envelope converters here.
        request.addParam("Content-Type", contentType)
        request.setFile(file)
        request.disableCache()

        return request.createCall()
    }
}
