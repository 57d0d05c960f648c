// Stand-in for MMKV (com.tencent.mmkv): its native library cannot load on the JVM. A string store
// per id, kept in memory and written to a java.util.Properties file under the root dir on each
// change, so values survive a new instance and a restart. Single process; the crypt key is not
// applied (values are stored in plain text).
package com.tencent.mmkv

import android.content.Context
import java.io.File
import java.io.IOException
import java.util.Properties

class MMKV private constructor(private val file: File) {
    private val values = Properties()

    init {
        if (file.isFile) {
            file.inputStream().use { values.load(it) }
        }
    }

    @Synchronized
    fun encode(key: String, value: String): Boolean {
        values.setProperty(key, value)
        return save()
    }

    @Synchronized
    fun decodeString(key: String): String? = values.getProperty(key)

    @Synchronized
    fun remove(key: String) {
        if (values.remove(key) != null) {
            save()
        }
    }

    // Written to a temporary file first, then renamed over the old one.
    private fun save(): Boolean = try {
        val temp = File(file.path + ".tmp")
        temp.outputStream().use { values.store(it, null) }
        temp.renameTo(file)
    } catch (e: IOException) {
        false
    }

    companion object {
        const val SINGLE_PROCESS_MODE = 1
        const val MULTI_PROCESS_MODE = 2

        private var rootDir: String? = null
        // One instance per file, so every store of an id sees the same values.
        private val instances = HashMap<String, MMKV>()

        // Returns the root dir: <filesDir>/mmkv.
        fun initialize(context: Context): String {
            val dir = File(context.filesDir, "mmkv")
            dir.mkdirs()
            rootDir = dir.absolutePath
            return dir.absolutePath
        }

        fun mmkvWithID(mmapID: String, mode: Int, cryptKey: String?): MMKV {
            val root = rootDir ?: throw IllegalStateException("MMKV.initialize() must be called first")
            val file = File(root, mmapID)
            return synchronized(instances) {
                instances.getOrPut(file.absolutePath) { MMKV(file) }
            }
        }
    }
}
