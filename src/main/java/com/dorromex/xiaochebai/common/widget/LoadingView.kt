/*
 * Image view that shows the common_loading drawable as a spinner. It starts gone; show makes it
 * visible and attaches an endlessly repeating rotation, and hide clears that animation and makes
 * it gone again.
 */
package com.dorromex.xiaochebai.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.appcompat.widget.AppCompatImageView
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.xiaochebai.common.R

class LoadingView : AppCompatImageView {
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setImageResource(R.drawable.common_loading)
        visibility = GONE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both dimensions are forced to exactly dp_32 pixels whatever the parent allows, so layout
        // sizes do not change it.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(
            ResourcesUtil.getDimensionPixelSize(R.dimen.dp_32),
            View.MeasureSpec.EXACTLY
        )

        super.onMeasure(widthSpec, widthSpec)
    }

    fun show() {
        // An attached animation means it is already spinning. Returning keeps repeated calls from
        // restarting it, and hide's clearAnimation resets this check.
        if (animation != null) return

        visibility = View.VISIBLE

        RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            // One full turn about the centre every 200 ms, at constant speed.
            duration = 200
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            fillAfter = true
        }.let {
            animation = it
        }
    }

    fun hide() {
        clearAnimation()
        visibility = View.GONE
    }
}
