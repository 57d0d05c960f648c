/*
 * Compresses image files with Tiny and loads Bitmaps with Glide; both calls block the calling
 * thread.
 */
package com.dorromex.lib.util

import android.graphics.Bitmap
import androidx.annotation.WorkerThread
import com.bumptech.glide.Glide
import com.zxy.tiny.Tiny
import java.io.File

object ImageUtil {
    fun compressImage(
            file: File,
            successBlock: (file: File) -> Unit,
            failureBlock: ((t: Throwable) -> Unit)?
    ) {
        // compressSync runs on the caller's thread; the result goes to exactly one of the two
        // callbacks, and failureBlock may be null.
        val result = Tiny.getInstance().source(file).asFile().compressSync()
        if (result.success) {
            successBlock.invoke(File(result.outfile))
        } else {
            failureBlock?.invoke(result.throwable)
        }
    }

    @WorkerThread
    fun loadBitmap(url: String, width: Int, height: Int): Bitmap {
        // get() waits until Glide finishes decoding the bitmap and rethrows any load failure,
        // hence @WorkerThread.
        return Glide.with(AppUtil.context)
                .asBitmap()
                .load(url)
                .submit(width, height)
                .get()
    }
}
