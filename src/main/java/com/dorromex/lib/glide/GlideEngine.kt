/*
 * Adapts Glide, through the generated GlideApp, to the EasyPhotos ImageEngine interface for
 * loading bitmaps, GIFs and photos from URIs. Each request sets DiskCacheStrategy.NONE, so
 * repeated loads decode from the source URI again. The constructor is private, so callers share
 * the single lazily created instance.
 */
package com.dorromex.lib.glide

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.huantansheng.easyphotos.engine.ImageEngine
import java.util.concurrent.ExecutionException

class GlideEngine private constructor() : ImageEngine {

    /**
     * Glide v4引擎 - 同步获取指定尺寸的 Bitmap
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    override fun getCacheBitmap(context: Context, uri: Uri, width: Int, height: Int): Bitmap {
        // submit().get() blocks until the bitmap is decoded at width by height, so this must be
        // called off the main thread, where Glide refuses a blocking get.
        return GlideApp.with(context)
            .asBitmap()
            .load(uri)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .submit(width, height)
            .get()
    }

    /**
     * Glide v4引擎 - 加载 GIF 动图
     */
    override fun loadGif(context: Context, gifUri: Uri, imageView: ImageView) {
        // Decoding with asGif keeps the animation, and the cross-fade applies when it is shown.
        GlideApp.with(context)
            .asGif()
            .load(gifUri)
            .transition(DrawableTransitionOptions.withCrossFade())
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(imageView)
    }


    /**
     * Glide v4引擎 -  加载 普通图片
     */
    override fun loadPhoto(context: Context, uri: Uri, imageView: ImageView) {
        GlideApp.with(context)
            .load(uri)
            .transition(DrawableTransitionOptions.withCrossFade())
            .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView)
    }

    /**
     * Glide v4引擎 -  加载 GIF 静态图片
     */
    override fun loadGifAsBitmap(context: Context, gifUri: Uri, imageView: ImageView) {
        // asBitmap decodes only the first frame, so the GIF appears as a still image.
        GlideApp.with(context)
            .asBitmap()
            .load(gifUri)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(imageView)
    }

    companion object {
        /**
         * Created on first access, and lazy's default synchronized mode gives every thread the
         * same instance.
         */
        val instance: GlideEngine by lazy {
            GlideEngine()
        }
    }
}
