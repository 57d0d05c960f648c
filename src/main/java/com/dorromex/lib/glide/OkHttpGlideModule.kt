/*
 * Glide's application module. Glide's annotation processing generates GlideApp from it, and it
 * sends URL image fetches through OkHttp instead of Glide's default HTTP stack.
 */
package com.dorromex.lib.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream

/**
 * OkHttp loading for Glide.
 */
@GlideModule
class OkHttpGlideModule : AppGlideModule() {
    /**
     * Left empty, so Glide's default builder options stay in effect.
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // replace removes any existing GlideUrl loaders, so only the OkHttp factory fetches URLs.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory())
    }

    /**
     * Turns off the scan of the manifest for older modules, so only annotated modules are applied.
     */
    override fun isManifestParsingEnabled(): Boolean = false
}
