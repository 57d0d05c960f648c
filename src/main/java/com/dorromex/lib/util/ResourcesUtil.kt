/*
 * Resolves colour, dimension, drawable and string resources through the Context stored in AppUtil.
 */
package com.dorromex.lib.util

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

object ResourcesUtil {
    /**
     * Captured on first use and then kept, so AppUtil.context must be set before any call here.
     */
    private val resourcesLazy by lazy { AppUtil.context.resources }
    val resources: Resources get() = resourcesLazy

    fun getColor(@ColorRes id: Int): Int {
        // Goes through the Context so the current theme applies to colours.
        return ContextCompat.getColor(AppUtil.context, id)
    }

    fun getDimension(@DimenRes id: Int): Float {
        // Returns the raw scaled value in pixels as a float, without rounding.
        return resources.getDimension(id)
    }

    fun getDimensionPixelOffset(@DimenRes id: Int): Int {
        // getDimensionPixelOffset truncates toward zero; getDimensionPixelSize rounds and keeps a
        // nonzero size at least one pixel.
        return resources.getDimensionPixelOffset(id)
    }

    fun getDimensionPixelSize(@DimenRes id: Int): Int {
        return resources.getDimensionPixelSize(id)
    }

    fun getDrawable(@DrawableRes id: Int): Drawable? {
        return ContextCompat.getDrawable(AppUtil.context, id)
    }

    fun getString(@StringRes id: Int): String {
        return resources.getString(id)
    }

    fun getStringArray(@ArrayRes id: Int): Array<String> {
        return resources.getStringArray(id)
    }
}
