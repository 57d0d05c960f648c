// Stand-in for WheelView (com.cncoderx.wheelview, not served by Maven Central): a vertical picker
// that draws its entries around the current one. A vertical drag moves the current index by the
// rows dragged; every change of currentIndex (drag or setter) goes to the OnWheelChangedListener.
package com.cncoderx.wheelview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

open class WheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val entries = ArrayList<CharSequence>()

    private var listener: OnWheelChangedListener? = null

    /**
     * Row height, text size and the five visible rows are fixed in this stub, while the library
     * reads them from XML attributes.
     */
    private val itemHeight = 40 * resources.displayMetrics.density

    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 16 * resources.displayMetrics.density
        textAlign = Paint.Align.CENTER
    }

    private var dragOffset = 0f

    private var lastY = 0f

    private var index = 0

    /** Kept within the entries (0 when there are none). */
    var currentIndex: Int
        get() = index
        set(value) {
            val old = index
            index = clamp(value)
            invalidate()
            if (old != index) {
                listener?.onChanged(this, old, index)
            }
        }

    /** Replaces the entries; the current index stays, moved into the new range without a change report. */
    fun setEntries(entries: Collection<CharSequence>) {
        this.entries.clear()
        this.entries.addAll(entries)
        index = clamp(index)
        invalidate()
    }

    private fun clamp(value: Int) = if (entries.isEmpty()) 0 else value.coerceIn(0, entries.size - 1)

    fun setOnWheelChangedListener(listener: OnWheelChangedListener?) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (itemHeight * VISIBLE_ITEMS).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerX = width / 2f
        val centerY = height / 2f
        val textOffset = (paint.descent() + paint.ascent()) / 2
        val half = VISIBLE_ITEMS / 2 + 1
        for (i in currentIndex - half..currentIndex + half) {
            if (i < 0 || i >= entries.size) {
                continue
            }
            val text = entries[i]
            paint.color = if (i == currentIndex) Color.BLACK else Color.GRAY
            canvas.drawText(text, 0, text.length, centerX, centerY + (i - currentIndex) * itemHeight + dragOffset - textOffset, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                dragOffset += event.y - lastY
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Dragging down brings earlier entries to the middle.
                val rows = (dragOffset / itemHeight).roundToInt()
                dragOffset = 0f
                currentIndex -= rows
                invalidate()
            }
        }
        return true
    }

    private companion object {
        const val VISIBLE_ITEMS = 5
    }
}
