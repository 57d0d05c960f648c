/*
 * Builds solid-colour GradientDrawables with rounded corners from colour and dimension resource
 * ids, all resolved through ResourcesUtil.
 */
package com.dorromex.lib.util

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.DimenRes

object BackgroundUtil {

    /**
     * color is a colour resource id, not a packed ARGB value.
     */
    fun createRoundedDrawable(color: Int, @DimenRes radius: Int): Drawable = GradientDrawable().apply {
        setColor(ResourcesUtil.getColor(color))
        cornerRadius = ResourcesUtil.getDimension(radius)
    }

    fun createCornerRadiiDrawable(
            color: Int,
            @DimenRes topLeft: Int = -1,
            @DimenRes topRight: Int = -1,
            @DimenRes bottomLeft: Int = -1,
            @DimenRes bottomRight: Int = -1
    ): Drawable = GradientDrawable().apply {
        setColor(ResourcesUtil.getColor(color))
        // -1 is the sentinel for a corner left out, which then stays square at radius 0.
        val topLeftRadius = if (topLeft == -1) 0f else ResourcesUtil.getDimension(topLeft)
        val topRightRadius = if (topRight == -1) 0f else ResourcesUtil.getDimension(topRight)
        val bottomLeftRadius = if (bottomLeft == -1) 0f else ResourcesUtil.getDimension(bottomLeft)
        val bottomRightRadius = if (bottomRight == -1) 0f else ResourcesUtil.getDimension(bottomRight)
        // GradientDrawable takes an x,y radius pair per corner in the order top-left, top-right,
        // bottom-right, bottom-left, so each radius appears twice.
        cornerRadii = floatArrayOf(topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius)
    }

    fun createTopRoundedDrawable(color: Int, @DimenRes radius: Int): Drawable = GradientDrawable().apply {
        setColor(ResourcesUtil.getColor(color))
        val r = ResourcesUtil.getDimension(radius)
        // Only the first four values, the two top corners, are rounded; the bottom ones stay
        // square.
        cornerRadii = floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
    }
}
