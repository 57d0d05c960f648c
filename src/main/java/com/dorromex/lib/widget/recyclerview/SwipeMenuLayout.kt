/*
 * Shows a row whose content can slide left over a menu. The menu is laid out just past the right
 * edge, and the view's scrollX, kept between 0 and the menu width, decides how much of it shows.
 * onInterceptTouchEvent decides whether a gesture is a horizontal drag. From then on onTouchEvent
 * moves scrollX with the finger, and on release an OverScroller animates to fully open or closed,
 * stepped frame by frame by computeScroll. A new touch or a detach stops any running animation.
 */
package com.dorromex.lib.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller
import kotlin.math.abs

/**
 * 侧滑菜单布局：第一个子View为内容，第二个为右侧菜单（排在内容右边）。
 * A horizontal swipe slides the content left to uncover the menu; on release it snaps fully open
 * when more than half of the menu shows, otherwise closed.
 */
class SwipeMenuLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {
    /**
     * This is the distance a finger must travel before a move can count as a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val scroller = OverScroller(context)
    private var rightMenuSwipeable = true
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    /**
     * This is set by the intercept once a horizontal drag is seen and cleared on down, up and
     * cancel. While it is true, the intercept returns true, so later events go to onTouchEvent.
     */
    private var dragging = false

    /**
     * This is 0 when there is no menu child, which clamps every scroll to 0, so the row cannot
     * open.
     */
    private val menuWidth: Int
        get() = if (childCount > 1) getChildAt(1).measuredWidth else 0

    /**
     * 设置是否可以侧滑出右侧菜单；关闭时已打开的菜单随即收起
     */
    fun setRightMenuSwipeable(swipeable: Boolean) {
        rightMenuSwipeable = swipeable
        if (!swipeable) {
            closeMenu()
        }
    }

    /**
     * 收起右侧菜单
     */
    fun closeMenu() {
        smoothScrollTo(0)
    }

    private fun smoothScrollTo(x: Int) {
        scroller.abortAnimation()
        // Animates from the current scroll to x over 200 ms. For example, from 120 to 0 gives a
        // delta of -120. Aborting first lets a new target replace a snap that is still running.
        scroller.startScroll(scrollX, 0, x - scrollX, 0, 200)
        postInvalidateOnAnimation()
    }

    /**
     * Each frame applies the scroller's current offset and asks for another frame until the
     * animation reports it is done.
     */
    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            postInvalidateOnAnimation()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val content = getChildAt(0)
        // The row's size comes from the content alone. The menu never widens or heightens it.
        measureChild(content, widthMeasureSpec, heightMeasureSpec)
        val width = resolveSize(content.measuredWidth, widthMeasureSpec)
        val height = resolveSize(content.measuredHeight, heightMeasureSpec)
        if (childCount > 1) {
            // The menu takes the row's height and its own width.
            val menu = getChildAt(1)
            // The width spec is capped at the row width, so the menu can be at most as wide as the
            // row.
            menu.measure(
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, menu.layoutParams.width),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        // The content always fills the whole row, so at scrollX 0 the menu is fully off the right
        // edge.
        getChildAt(0).layout(0, 0, width, b - t)
        if (childCount > 1) {
            // For example, a row width of 1080 and a menu width of 240 place the menu at 1080 to
            // 1320. It shows fully at scrollX 240.
            getChildAt(1).layout(width, 0, width + menuWidth, b - t)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastX = ev.x
                dragging = false
                // A new touch stops a running snap where it is, so the finger takes over from that
                // position.
                scroller.abortAnimation()
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                // Only a mostly horizontal move past the touch slop starts a drag; taps reach the children.
                if (rightMenuSwipeable && abs(dx) > touchSlop && abs(dx) > abs(ev.y - downY)) {
                    dragging = true
                    lastX = ev.x
                    // This stops the parent, such as a list, from taking back the gesture once the
                    // row is dragging.
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        // Returning true takes the rest of the gesture away from the children and sends it to
        // onTouchEvent.
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!rightMenuSwipeable) {
            // With swiping off, touches get the default ViewGroup handling and the scroll is never
            // changed here.
            return super.onTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                // Claiming the down lets the following moves arrive here when no child took the
                // touch.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // A finger moving left makes lastX minus x positive and opens the menu further.
                // For example, scrollX 100, lastX 500 and x 460 give 140, clamped to 0..menuWidth.
                val target = (scrollX + (lastX - event.x).toInt()).coerceIn(0, menuWidth)
                scrollTo(target, 0)
                lastX = event.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // The midpoint decides the snap. With menuWidth 240, scrollX 130 opens to 240,
                // while scrollX 120 closes to 0.
                smoothScrollTo(if (scrollX > menuWidth / 2) menuWidth else 0)
            }
        }
        return true
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = LayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
        LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

    /**
     * Children show their pressed state at once instead of waiting to see whether the touch
     * becomes a scroll.
     */
    override fun shouldDelayChildPressedState(): Boolean = false

    override fun onDetachedFromWindow() {
        // A recycled row comes back closed.
        scroller.abortAnimation()
        scrollTo(0, 0)
        super.onDetachedFromWindow()
    }
}
