/*
 * A ScrollView that, on every event, first gives its ancestors back the right to intercept
 * touches, then makes its own decision.
 */
package com.dorromex.lib.widget.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * 拦截判断时允许父布局继续拦截触摸事件的Scrollview
 */
class CZScrollview @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0) : ScrollView(context, attrs, defStyleAttr) {
	/**
	 * 每次拦截判断前都允许父布局拦截触摸事件
	 *
	 * @param ev
	 * @return 是否拦截该事件
	 */
	override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
		// This runs before super so that a disallow flag set on an earlier event does not stay in
		// force for this one.
		parent.requestDisallowInterceptTouchEvent(false)
		return super.onInterceptTouchEvent(ev)
	}
}
