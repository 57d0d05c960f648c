/*
 * Draws a circular progress indicator: a background circle, either filled or as a ring depending
 * on style, with a progress arc on top that starts at twelve o'clock. Colours, stroke, style, max
 * and progress are read from XML attributes at construction. onMeasure derives the radius, centre
 * and arc bounds that onDraw reads, so drawing uses values from the most recent measure pass.
 * setMax changes the scale and redraws through refresh, which picks the invalidate call that suits
 * the calling thread.
 */
package com.dorromex.lib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Looper
import android.util.AttributeSet
import android.view.View

/**
 * 圆形进度条
 *
 */
class CircleProgressBar : View {
    private val paint = Paint()

    private var backgroundColor = Color.RED
    private var progressColor = Color.GREEN
    private var strokeWidth = 0.0f

    /**
     * A style of 1 draws the background as a filled disc; any other value draws it as a ring of
     * strokeWidth.
     */
    private var style = 0

    private var max = 100

    private var progress = 0

    private var radius = 0.0f
    private var centerX = 0.0f
    private var centerY = 0.0f

    private val arcRect = RectF()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    /**
     * 初始化配置属性
     *
     * @param context 上下文
     * @param attrs   属性
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar)
        backgroundColor = typedArray.getColor(R.styleable.CircleProgressBar_progress_backgroundColor, Color.RED)
        progressColor = typedArray.getColor(R.styleable.CircleProgressBar_progress_processColor, Color.GREEN)
        strokeWidth = typedArray.getDimension(R.styleable.CircleProgressBar_progress_width, 10f)
        style = typedArray.getInteger(R.styleable.CircleProgressBar_progress_style, 0)
        max = typedArray.getInteger(R.styleable.CircleProgressBar_progress_max, 100)
        progress = typedArray.getInteger(R.styleable.CircleProgressBar_progress_progress, 0)
        typedArray.recycle()

        paint.isAntiAlias = true
    }

    /**
     * invalidate may only be called on the UI thread, so calls from other threads use
     * postInvalidate to schedule the redraw.
     */
    private fun refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    /**
     * 绘制View
     *
     * @param canvas Canvas
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.color = backgroundColor
        if (style == 1) {
            paint.style = Paint.Style.FILL
            paint.strokeWidth = 0f
            canvas.drawCircle(centerX, centerY, radius, paint)
        } else {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            // The radius shrinks by half the stroke because a stroke is centred on the circle's
            // edge; this keeps the ring inside the view.
            canvas.drawCircle(centerX, centerY, radius - strokeWidth / 2, paint)
        }

        paint.color = progressColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        // The sweep is progress as a share of 360 degrees, going clockwise from -90 (the top); for
        // example, progress 25 of max 100 gives a 90-degree quarter arc.
        canvas.drawArc(arcRect, -90f, progress * 360f / max, false, paint)
    }

    /**
     * 测量View
     *
     * @param widthMeasureSpec  宽度测量规格
     * @param heightMeasureSpec 高度测量规格
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The shorter side sets the radius so the circle fits; for example, a 200x120 view gets
        // radius 60 centred at (100, 60).
        radius = measuredWidth.coerceAtMost(measuredHeight) / 2f
        centerX = measuredWidth / 2f
        centerY = measuredHeight / 2f
        // Each side of the arc bounds is inset by half the stroke, so the arc's stroke stays
        // within the circle of radius.
        arcRect.left = centerX - radius + strokeWidth / 2
        arcRect.right = centerX + radius - strokeWidth / 2
        arcRect.top = centerY - radius + strokeWidth / 2
        arcRect.bottom = centerY + radius - strokeWidth / 2
    }

    /**
     * 设置最大值
     *
     * @param max Max
     */
    fun setMax(max: Int) {
        this.max = max
        refresh()
    }
}
