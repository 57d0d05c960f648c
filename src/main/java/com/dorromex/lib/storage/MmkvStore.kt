/*
 * Implements KeyValueStore on one MMKV instance selected by id, process mode and an optional
 * encryption key.
 */
package com.dorromex.lib.storage

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * MMKV wrapper. [singleProcess] selects SINGLE_PROCESS vs MULTI_PROCESS.
 */
class MmkvStore(id: String, cryptKey: String?, singleProcess: Boolean) : KeyValueStore {
    /**
     * MMKV.initialize must have run before this, or mmkvWithID fails, and a null cryptKey leaves
     * the store unencrypted.
     */
    private val mmkv: MMKV = MMKV.mmkvWithID(
        id,
        if (singleProcess) MMKV.SINGLE_PROCESS_MODE else MMKV.MULTI_PROCESS_MODE,
        cryptKey
    )

    override fun putString(key: String, value: String): Boolean = mmkv.encode(key, value)

    override fun getString(key: String): String? = mmkv.decodeString(key)

    override fun remove(key: String) {
        mmkv.remove(key)
    }

    companion object {
        /**
         * Returns the root directory that MMKV uses for storage.
         */
        fun initialize(context: Context): String = MMKV.initialize(context)
    }
}
