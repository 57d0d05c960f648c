/*
 * Resolves the base address for web pages once per process, and builds the route that opens the
 * image viewer.
 */
package com.dorromex.xiaochebai.common.route

import com.dorromex.lib.route.RouteBuilder
import com.dorromex.xiaochebai.common.cache.AppCache
import com.dorromex.xiaochebai.common.tool.AppEnvironment

object CommonRoute {
    fun getBaseUrl() = H5_URL

    /**
     * The system property wins if it is set. Otherwise release builds use the production address,
     * and other builds pick one by AppCache.h5Env. An unknown or null name falls back to the build
     * environment: dev, then test, then production. Because lazy caches the result, changing h5Env
     * later has no effect until the process restarts.
     */
    private val H5_URL by lazy {
        // 设置 app.h5.url 时使用它指向的页面服务
        System.getProperty("app.h5.url") ?: if (AppEnvironment.isRelease()) {
            "https://app.shop.example/m/"
        } else {
            when (AppCache.h5Env) {
                "dev" -> "https://appdev.shop.example/m/"
                "test" -> "https://apptest.shop.example/m/"
                "release" -> "https://app.shop.example/m/"
                "h5_local_ann" -> "http://192.168.10.68:10080/m/"
                "h5_local_ben" -> "http://192.168.10.53:10080/m/"
                else -> {
                    if (AppEnvironment.isDev()) {
                        "https://appdev.shop.example/m/"
                    } else if (AppEnvironment.isTest()) {
                        "https://apptest.shop.example/m/"
                    } else {
                        "https://app.shop.example/m/"
                    }
                }
            }
        }
    }

    fun createImageViewerRoute(imagePathList: ArrayList<String>, index: Int): RouteBuilder {
        val builder = RouteBuilder("/common/imageViewer")
        builder.withSerializable("image_path_list", imagePathList)
        builder.withInt("index", index)
        builder.withTransition(0, 0)
        return builder
    }
}
