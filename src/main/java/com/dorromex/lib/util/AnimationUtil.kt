/*
 * Moves views by animating their translation or their absolute position, for slide-in, slide-out,
 * jump-to-offset and path moves. The slide and offset helpers all drive the view's own shared
 * animate() animator: each cancels what is running, sets the target and timing, and starts. The
 * slide helpers leave their end listener attached to that shared animator, so translateToY clears
 * it before reuse. animateAlongPath instead builds a fresh ObjectAnimator on each call, so its
 * listener cannot carry over. onEnd runs only from onAnimationEnd; the other callbacks do nothing.
 */
package com.dorromex.lib.util

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Path
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator

object AnimationUtil {

    fun slideOutDown(view: View, duration: Long = 200, onEnd: (() -> Unit)? = null) {
        view.animate().apply {
            // The running animation is cancelled and translationY is reset to 0 first, so the
            // slide always starts from the resting spot. For example, a view 300 px tall moves
            // from 0 to 300 px below its layout position.
            cancel()
            view.translationY = 0f
            // The distance is the view's current height, so a view not yet laid out (height 0)
            // does not move.
            translationY(view.height.toFloat())
            interpolator = AccelerateDecelerateInterpolator()
            setDuration(duration)
            setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    onEnd?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            start()
        }
    }

    fun slideInUp(view: View, duration: Long = 200, onEnd: (() -> Unit)? = null) {
        view.animate().apply {
            cancel()
            // The view jumps to one full height below its spot before easing back to 0, so the
            // slide starts hidden below even if the view was showing.
            view.translationY = view.height.toFloat()
            translationY(0f)
            interpolator = DecelerateInterpolator()
            setDuration(duration)
            setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    onEnd?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            start()
        }
    }

    fun translateToY(
            view: View,
            y: Float,
            duration: Long = 200,
            interpolator: Interpolator = DecelerateInterpolator()
    ) {
        view.animate().apply {
            cancel()
            // Drops an end callback an earlier slide left on the view's animator.
            setListener(null)
            translationY(y)
            this.interpolator = interpolator
            setDuration(duration)
            start()
        }
    }

    fun animateAlongPath(
            view: View,
            path: Path,
            duration: Long = 400,
            interpolator: Interpolator = AccelerateInterpolator(),
            onEnd: (() -> Unit)? = null,
    ) {
        // Animates the absolute View.X and View.Y properties from the path's coordinates, not the
        // translation, so the path is in the parent's coordinates.
        val pathAnimation = ObjectAnimator.ofFloat(view, View.X, View.Y, path)
        pathAnimation.apply {
            setDuration(duration)
            setInterpolator(interpolator)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    onEnd?.invoke()
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                }
            })
            start()
        }
    }
}
