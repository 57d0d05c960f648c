/*
 * Provides MMKV-backed key-value stores: a global store created lazily, and a per-user store named
 * after the uid. The per-user store is built on first use and dropped by clearUserCache, so the
 * next call rebuilds it for the current user. initCache initialises the MMKV layer with the app
 * context.
 */
package com.dorromex.xiaochebai.common.tool

import com.dorromex.lib.storage.KeyValueStore
import com.dorromex.lib.storage.MmkvStore
import com.dorromex.lib.util.AppUtil
import com.dorromex.lib.util.LogUtil
import com.dorromex.xiaochebai.common.cache.AppCache
import com.blankj.utilcode.util.FileUtils
import java.io.File

object CacheTool {
    val globalCache: KeyValueStore by lazy {
        MmkvStore("global", "xcb-android", true)
    }

    private var userCache: KeyValueStore? = null
    fun getUserCache(): KeyValueStore {
        if (userCache == null) {
            userCache = createUserCache()
        }

        return userCache!!
    }
    fun clearUserCache() { userCache = null }

    private fun createUserCache(): KeyValueStore {
        // Throws when no token or no uid is stored, so the per-user store can only be reached
        // after login has saved both.
        if (AuthorityTool.getToken().isEmpty()) {
            LogUtil.logWarning("登录前不能调用userCache")

            throw Exception("登录前不能调用userCache")
        }

        val uid = AppCache.uid
        if (uid == null) {
            LogUtil.logWarning("调用userCache前请先保存uid")

            throw Exception("调用userCache前请先保存uid")
        }

        return MmkvStore("uid-$uid", "xcb-android", true)
    }

    fun initCache() {
        MmkvStore.initialize(AppUtil.context)
    }

    fun clearImageCache() {
        FileUtils.delete(File(AppUtil.context.cacheDir, "image_manager_disk_cache"))
    }
}
