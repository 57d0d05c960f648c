/*
 * Stores the current user as JSON under one key in the user cache. Reading returns null when
 * nothing is stored, and writing null removes the entry.
 */
package com.dorromex.xiaochebai.user.cache

import com.dorromex.lib.util.JsonUtil
import com.dorromex.xiaochebai.common.tool.CacheTool
import com.dorromex.xiaochebai.user.entity.UserEntity

object UserCache {
    fun getCachedUser(): UserEntity? {
        return CacheTool.getUserCache().getString("user_user")?.run {
            JsonUtil.fromJson(this, UserEntity::class.java)
        }
    }

    fun setCachedUser(entity: UserEntity?) {
        if (entity == null) {
            CacheTool.getUserCache().remove("user_user")
        } else {
            CacheTool.getUserCache().putString("user_user", JsonUtil.toJson(entity))
        }
    }
}
