/*
 * Persists the alias JPush last confirmed under one global cache key, returning empty when none is
 * stored.
 */
package com.dorromex.xiaochebai.push.cache

import com.dorromex.xiaochebai.common.tool.CacheTool

object AliasCache {

    fun getAlias(): String {
        return CacheTool.globalCache.getString("push_alias") ?: ""
    }

    fun saveAlias(alias: String) {
        CacheTool.globalCache.putString("push_alias", alias)
    }

}
