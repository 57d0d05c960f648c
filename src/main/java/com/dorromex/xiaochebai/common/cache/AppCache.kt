/*
 * Exposes values kept in CacheTool.globalCache as properties, and each access reads or writes that
 * store directly without keeping a copy in memory.
 */
package com.dorromex.xiaochebai.common.cache

import com.dorromex.xiaochebai.common.tool.CacheTool

/**
 * 全局公共缓存
 */
object AppCache {
    //API环境
    var apiEnv: String
        get() = CacheTool.globalCache.getString("common_api_env") ?: ""
        set(value) {
            CacheTool.globalCache.putString("common_api_env", value)
        }

    //H5环境
    var h5Env: String
        get() = CacheTool.globalCache.getString("common_h5_env") ?: ""
        set(value) {
            CacheTool.globalCache.putString("common_h5_env", value)
        }

    // token
    var token: String
        get() = CacheTool.globalCache.getString("common_token") ?: ""
        set(value) {
            CacheTool.globalCache.putString("common_token", value)
        }

    // uid
    var uid: String?
        get() = CacheTool.globalCache.getString("common_uid")
        set(value) {
            // Unlike the other properties, uid is nullable, and setting null removes the key
            // instead of storing a value.
            if (value == null) {
                CacheTool.globalCache.remove("common_uid")
            } else {
                CacheTool.globalCache.putString("common_uid", value)
            }
        }
}
