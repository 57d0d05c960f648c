package com.dorromex.lib.glide

import android.content.Context

/**
 * Entry of the app's Glide API: the request manager Glide builds for the context.
 */
object GlideApp {
    /**
     * JvmStatic lets Java code call GlideApp.with(context) without going through INSTANCE.
     */
    @JvmStatic
    fun with(context: Context): AppRequestManager = GlideHelper.with(context)
}
