/*
 * Animates concentric circles that grow and fade from the view's centre. start sets running and
 * runs RefreshRunnable, which spawns a circle and reposts itself every speed ms until stop clears
 * the flag. Circles already on screen keep growing after stop. Each circle works out its radius
 * and alpha from the time since it was created, growing from initialRadius to maxRadius over
 * duration through the interpolator. onDraw drops expired circles and redraws every 10 ms while
 * any remain. maxRadius comes from the view size times maxRadiusRate unless it is set explicitly.
 */
package com.dorromex.lib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

class WaveView : View {
    private var initialRadius: Float = 0f
    private var maxRadius: Float = 0f
    private var duration: Long = 2000
    /**
     * The minimum number of milliseconds between two circles; it is also RefreshRunnable's repost
     * delay.
     */
    private var speed: Int = 500
    private var maxRadiusRate: Float = 0.85f
    /**
     * Once this is true, size changes no longer overwrite maxRadius.
     */
    private var maxRadiusSet: Boolean = false
    private var running = false
    private var lastWaveTime: Long = 0

    private val circles = ArrayList<WaveCircle>()
    private val refreshTask: RefreshRunnable = RefreshRunnable()

    private var interpolator: Interpolator = LinearInterpolator()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun spawnCircle() {
        val currentTime = System.currentTimeMillis()
        // Throttles spawning, so calls within speed ms of the last circle add nothing.
        if (currentTime - lastWaveTime < speed) {
            return
        }
        circles.add(WaveCircle())
        invalidate()
        lastWaveTime = currentTime
    }

    /**
     * block runs with the paint as its receiver, for setting style, stroke width and similar
     * properties.
     */
    fun withPaint(block: Paint.() -> Unit) {
        block(paint)
    }

    fun start() {
        if (!running) {
            running = true
            refreshTask.run()
        }
    }

    fun stop() {
        running = false
    }

    fun setColor(color: Int) {
        paint.color = color
    }

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setInitialRadius(initialRadius: Float) {
        this.initialRadius = initialRadius
    }

    fun setInterpolator(interpolator: Interpolator) {
        this.interpolator = interpolator
    }

    fun setMaxRadius(maxRadius: Float) {
        this.maxRadius = maxRadius
        maxRadiusSet = true
    }

    fun setMaxRadiusRate(maxRadiusRate: Float) {
        this.maxRadiusRate = maxRadiusRate
    }

    fun setSpeed(speed: Int) {
        this.speed = speed
    }

    override fun onDraw(canvas: Canvas) {
        val iterator = circles.iterator()
        while (iterator.hasNext()) {
            val circle = iterator.next()
            val radius = circle.radius
            // Circles older than duration are removed instead of drawn; once all have expired, the
            // redraw loop ends.
            if (System.currentTimeMillis() - circle.startTime < duration) {
                paint.alpha = circle.alpha
                canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), radius, paint)
            } else {
                iterator.remove()
            }
        }
        if (circles.size > 0) {
            postInvalidateDelayed(10)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (!maxRadiusSet) {
            // For example, a 400x300 view at rate 0.85 gets maxRadius 300*0.85/2 = 127.5.
            this.maxRadius = Math.min(w, h) * maxRadiusRate / 2.0f
        }
    }

    private inner class WaveCircle {
        internal val startTime = System.currentTimeMillis()

        internal val radius: Float
            get() {
                val diffMillis = System.currentTimeMillis() - startTime
                // percent is not clamped; while a circle is drawn it stays below 1, because onDraw
                // drops circles that have passed duration.
                val percent = diffMillis * 1.0f / duration
                val interpolation = interpolator.getInterpolation(percent)
                return (initialRadius + interpolation * (maxRadius - initialRadius))
            }

        internal val alpha: Int
            get() {
                // Progress is passed through the interpolator a second time. With the default
                // linear interpolator, alpha falls from 255 towards 0 as the radius grows; halfway
                // gives 255-127.5, which becomes 127.
                val percent = (radius - initialRadius) / (maxRadius - initialRadius)
                val interpolation = interpolator.getInterpolation(percent)
                return (255 - interpolation * 255).toInt()
            }
    }

    inner class RefreshRunnable : Runnable {
        override fun run() {
            if (running) {
                spawnCircle()
                // The runnable reposts only while running, so after stop the next run does nothing
                // and the chain ends.
                this@WaveView.postDelayed(this, speed.toLong())
            }
        }
    }
}
