/*
 * Turns a list of content URIs into uploaded image addresses. Each URI is copied to a local file
 * and compressed, and the file is sent to storage after fetching upload credentials for it. The
 * work runs as one RxJava chain whose three map steps share the fileList and compressedFileList
 * captured by upload. Success, error and dispose through CleanupDisposable each delete those
 * temporary files. A failing step throws, which skips the later steps and hands the thrown message
 * to the error callback.
 */
package com.dorromex.xiaochebai.common.tool

import android.net.Uri
import com.dorromex.lib.extension.applyScheduler
import com.dorromex.lib.net.HttpUtil
import com.dorromex.lib.util.FileUtil
import com.dorromex.lib.util.ImageUtil
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.xiaochebai.common.R
import com.dorromex.xiaochebai.common.api.CommonApi
import com.dorromex.xiaochebai.common.constant.UploadImageType
import com.blankj.utilcode.util.FileUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.File
import java.net.URL

object UploadImageTool {
    /**
     * Fetches credentials for the type, file and MIME type, then uploads the file to the returned
     * URL. A failure at either request calls failBlock instead of successBlock.
     */
    private fun uploadToOss(
        type: UploadImageType,
        file: File,
        successBlock: (url: String) -> Unit,
        failBlock: () -> Unit
    ) {
        val mimeType = HttpUtil.getMediaTypeFor(file.name).toString()
        CommonApi.getOssSts(type, file, mimeType).setSuccessListener { sts ->
            CommonApi.uploadFile(sts.url, file, mimeType).setSuccessListener {
                // Only protocol, host with its port, and path are kept, so any query string on the
                // signed upload URL is dropped from the reported address.
                val url = URL(sts.url)
                successBlock.invoke("${url.protocol}://${url.authority}${url.path}")
            }.setErrorListener {
                _, _ ->
                failBlock.invoke()
            }.execute()
        }.setErrorListener {
            _, _ ->
            failBlock.invoke()
        }.execute()
    }

    fun upload(
        type: UploadImageType,
        uriList: List<Uri>,
        successBlock: (result: ArrayList<String>) -> Unit,
        failBlock: (errorMessage: String) -> Unit
    ): Disposable {
        // An empty list throws IllegalArgumentException here, before any Observable is built.
        require(uriList.isNotEmpty())
        val fileList = ArrayList<File>()
        val compressedFileList = ArrayList<File>()
        // The empty string only starts the chain. The first map ignores it and fills fileList as a
        // side effect.
        return Observable.just("")
            .map {
                for (uri in uriList) {
                    val file = FileUtil.copyUriToFile(uri)
                    if (file == null) {
                        throw Exception(ResourcesUtil.getString(R.string.common_compress_image_fail))
                    } else {
                        fileList.add(file)
                    }
                }
            }
            .map {
                // The check right after each compressImage call relies on the callbacks having run
                // before the call returns. One failed file stops the whole batch.
                var hasError = false
                for (file in fileList) {
                    ImageUtil.compressImage(file, {
                        compressedFileList.add(it)
                    }, {
                        hasError = true
                    })
                    if (hasError) {
                        throw Exception(ResourcesUtil.getString(R.string.common_compress_image_fail))
                    }
                }
                compressedFileList
            }
            .map {
                // When each uploadToOss call reports before returning, resultList keeps the order
                // of uriList. For example, three URIs give three addresses in the same order.
                val resultList = ArrayList<String>()
                var hasError = false
                for (file in it) {
                    uploadToOss(type, file, {
                        resultList.add(it)
                    }, {
                        hasError = true
                    })
                    if (hasError) {
                        throw Exception(ResourcesUtil.getString(R.string.common_upload_image_fail))
                    }
                }
                resultList
            }.applyScheduler()
            .subscribe({
                fileList.forEach {
                    FileUtils.delete(it)
                }
                compressedFileList.forEach {
                    FileUtils.delete(it)
                }
                successBlock.invoke(it)
            }, {
                fileList.forEach {
                    FileUtils.delete(it)
                }
                compressedFileList.forEach {
                    FileUtils.delete(it)
                }
                // Falls back to the generic upload-failure text when the throwable carries no
                // message.
                failBlock.invoke(it.message ?: ResourcesUtil.getString(R.string.common_upload_image_fail))
            }).let {
                // Wrapping lets a caller's dispose also remove the temporary files when the chain
                // is cancelled partway.
                CleanupDisposable(it) {
                    fileList.forEach {
                        FileUtils.delete(it)
                    }
                    compressedFileList.forEach {
                        FileUtils.delete(it)
                    }
                }
            }
    }

    // Runs the cleanup block before disposing the wrapped subscription
    private class CleanupDisposable(
        private val rawDisposable: Disposable,
        private val onDisposeBlock: () -> Unit
    ) : Disposable {
        override fun dispose() {
            onDisposeBlock.invoke()
            rawDisposable.dispose()
        }

        /**
         * Reflects only the wrapped subscription's state; running the cleanup block does not
         * change it.
         */
        override fun isDisposed(): Boolean = rawDisposable.isDisposed
    }
}
