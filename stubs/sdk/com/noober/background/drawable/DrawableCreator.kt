// Stand-in for BackgroundLibrary (com.noober.background, not served by Maven Central): builds a
// GradientDrawable from a shape, fill colour, corner radius and stroke.
package com.noober.background.drawable

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import kotlin.math.ceil

object DrawableCreator {
    enum class Shape { Rectangle, Oval }

    class Builder {
        private var shape = Shape.Rectangle
        private var solidColor: Int? = null
        private var cornersRadius = 0f
        private var strokeWidth = 0f
        private var strokeColor = Color.TRANSPARENT

        fun setShape(shape: Shape): Builder {
            this.shape = shape
            return this
        }

        fun setSolidColor(solidColor: Int): Builder {
            this.solidColor = solidColor
            return this
        }

        /** In pixels. */
        fun setCornersRadius(cornersRadius: Float): Builder {
            this.cornersRadius = cornersRadius
            return this
        }

        fun setStrokeColor(strokeColor: Int): Builder {
            this.strokeColor = strokeColor
            return this
        }

        /** In pixels; a fraction of a pixel is drawn as a whole one. */
        fun setStrokeWidth(strokeWidth: Float): Builder {
            this.strokeWidth = strokeWidth
            return this
        }

        fun build(): GradientDrawable {
            val drawable = GradientDrawable()
            drawable.setShape(if (shape == Shape.Oval) GradientDrawable.OVAL else GradientDrawable.RECTANGLE)
            solidColor?.let { drawable.setColor(it) }
            drawable.setCornerRadius(cornersRadius)
            if (strokeWidth > 0) {
                drawable.setStroke(ceil(strokeWidth).toInt(), strokeColor)
            }
            return drawable
        }
    }
}
