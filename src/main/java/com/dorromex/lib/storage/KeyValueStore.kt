/*
 * A string key-value storage contract that MmkvStore implements on top of MMKV.
 */
package com.dorromex.lib.storage

interface KeyValueStore {
    fun putString(key: String, value: String): Boolean
    fun getString(key: String): String?
    fun remove(key: String)
}
