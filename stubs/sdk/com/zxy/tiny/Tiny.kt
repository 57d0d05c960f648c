// Stand-in for Tiny (com.zxy.tiny): not served by Maven Central. Compresses for real: decodes the
// image with BitmapFactory and re-encodes it as JPEG (quality 80) into a new file beside the source.
package com.zxy.tiny

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.IOException

class Tiny private constructor() {
    fun source(file: File): CompressSource = CompressSource(file)

    companion object {
        private val instance = Tiny()

        fun getInstance(): Tiny = instance
    }
}

class CompressSource internal constructor(private val file: File) {
    fun asFile(): FileCompressor = FileCompressor(file)
}

class FileCompressor internal constructor(private val file: File) {
    // Blocks until done; a failure is reported in the result, never thrown.
    fun compressSync(): FileResult {
        val result = FileResult()
        var out: File? = null
        try {
            val bitmap = BitmapFactory.decodeFile(file.path) ?: throw IOException("cannot decode ${file.path}")
            out = File.createTempFile("tiny_", ".jpg", file.absoluteFile.parentFile)
            val written = out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            bitmap.recycle()
            if (!written) {
                throw IOException("cannot encode ${file.path}")
            }
            result.outfile = out.absolutePath
            result.success = true
        } catch (e: Exception) {
            out?.delete()
            result.throwable = e
        }
        return result
    }
}

// outfile is set on success, throwable on failure.
class FileResult {
    var success = false
    lateinit var outfile: String
    lateinit var throwable: Throwable
}
