package com.dorromex.lib.extension

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.dorromex.lib.glide.AppRequestBuilder
import com.dorromex.lib.glide.GlideHelper
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * A null errorId or placeholder is skipped. cacheType true selects DiskCacheStrategy.ALL and false
 * selects DiskCacheStrategy.NONE.
 */
private fun <T> AppRequestBuilder<T>.applyOptions(errorId: Int?, placeholder: Int?, cacheType : Boolean): AppRequestBuilder<T> {
  errorId?.let { this.error(it) }
  placeholder?.let { this.placeholder(it) }
  if (cacheType) {
    this.diskCacheStrategy(DiskCacheStrategy.ALL)
  } else {
    this.diskCacheStrategy(DiskCacheStrategy.NONE)
  }
  return this
}

/**
 * @param path 只能传入String/Uri/Drawable/Bitmap/Int(表示res)
 * @param errorId 默认的占位图/错误图
 * @param placeholder 占位符
 * @param cacheType 选择磁盘缓存策略
 */
fun ImageView.load(path: Any, errorId: Int? = null, placeholder: Int? = null, cacheType : Boolean = true) {
  // Int, Drawable and Bitmap are set directly without Glide, so errorId, placeholder and cacheType
  // have no effect for them.
  when (path) {
    is Int -> {
      setImageResource(path)
      return
    }
    is Drawable -> {
      setImageDrawable(path)
      return
    }
    is Bitmap -> {
      setImageBitmap(path)
      return
    }
    is Uri -> {
      GlideHelper.with(this).loadUri(path).diskCacheStrategy(DiskCacheStrategy.NONE).into(this)
      return
    }
  }
  // All remaining path types go through Glide with the shared options applied.
  val requestBuilder = GlideHelper.with(this).loadObject(path)
  requestBuilder.applyOptions(errorId, placeholder, cacheType)
  requestBuilder.into(this)
}

/**
 * The same options are applied as in load, and the blur is then added to the request.
 */
fun ImageView.loadBlur(any: Any, radius: Int, sampling: Int, errorId: Int? = null, placeholder: Int? = null, cacheType : Boolean = true) {
  val requestBuilder = GlideHelper.with(this).loadObject(any)
  requestBuilder.applyOptions(errorId, placeholder, cacheType)
  // Both transformations are applied together, in the order CenterCrop then blur, on every load.
  requestBuilder.apply(RequestOptions()
          .transform(CenterCrop(), BlurTransformation(radius, sampling)))
          .into(this)
}

fun ImageView.loadCircle(any: Any, errorId: Int? = null, placeholder: Int? = null, cacheType : Boolean = true) {
  val requestBuilder = GlideHelper.with(this).loadObject(any)
  requestBuilder.applyOptions(errorId, placeholder, cacheType)
  // The circle crop runs after CenterCrop in the same transform chain.
  requestBuilder.apply(RequestOptions()
          .transform(CenterCrop(), CircleCrop()))
          .into(this)
}

fun ImageView.loadCorner(any: Any, cornerRadius: Int, errorId: Int? = null, placeholder: Int? = null, cacheType : Boolean = true) {
  val requestBuilder = GlideHelper.with(this).loadObject(any)
  requestBuilder.applyOptions(errorId, placeholder, cacheType)
  // cornerRadius is passed straight to RoundedCorners, which applies it after CenterCrop.
  requestBuilder.apply(RequestOptions()
          .transform(CenterCrop(), RoundedCorners(cornerRadius)))
          .into(this)
}
