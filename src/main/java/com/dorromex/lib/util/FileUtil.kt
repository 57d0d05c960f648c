/*
 * Copies the content behind a Uri into the app's external "temp" files directory and returns the
 * new File, or null when the input, the directory or a name is missing, or when the copy throws.
 */
package com.dorromex.lib.util

import android.net.Uri
import com.dorromex.lib.extension.safeClose
import com.blankj.utilcode.util.UriUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

object FileUtil {
    fun copyUriToFile(uri: Uri, name: String? = null): File? {
        val ins: InputStream? = AppUtil.context.contentResolver.openInputStream(uri)
        val tempDir: File? = AppUtil.context.getExternalFilesDir("temp")
        // On an early return the input stream may already be open, so it is closed before
        // returning null.
        if (ins == null || tempDir == null) {
            ins?.safeClose()
            return null
        }

        var stream: OutputStream? = null
        var inputStream: BufferedInputStream? = null
        // Without a name, the name is taken from UriUtils.uri2File; an unresolved uri gives null.
        val file =
                File(tempDir.toString() + File.separator + (name ?: UriUtils.uri2File(uri)?.name ?: run { ins.safeClose(); return null }))
        LogUtil.logDebug(file.absolutePath)
        try {
            inputStream = BufferedInputStream(ins)
            // FileOutputStream truncates an existing file with the same name.
            stream = BufferedOutputStream(FileOutputStream(file))
            val bytes = ByteArray(1024)
            var len = inputStream.read(bytes)
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while (len > 0) {
                stream.write(bytes, 0, len)
                stream.flush()
                len = inputStream.read(bytes)
            }
            return file
        } catch (e: Exception) {
            LogUtil.logThrowable(e)
        } finally {
            inputStream?.safeClose()
            stream?.safeClose()
        }
        // Reached only after an exception was caught and logged.
        return null
    }
}
