/*
 * Holds the application Context that the other util objects read, with helpers that rely on it.
 */
package com.dorromex.lib.util

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.AppUtils
import org.jetbrains.anko.runOnUiThread

@SuppressLint("StaticFieldLeak")
object AppUtil {
    /**
     * Must be assigned before any member here or in the other utils touches it; reading it unset
     * throws, as it is lateinit.
     */
    lateinit var context: Context

    /**
     * Authority is the package name plus a fixed suffix.
     */
    val fileProviderAuthority: String
        get() = context.packageName + ".utilcode.provider"

    fun runOnUiThread(action: () -> Unit) {
        context.runOnUiThread { action() }
    }

    val appVersionName: String
        get() {
            return AppUtils.getAppVersionName(context.packageName)
        }

    fun setDebug(isDebug: Boolean) {
        // Intentionally left empty.
    }
}
