/*
 * A ViewPager whose swiping is off by default and is enabled with setScrollable(true). Both touch
 * methods defer to ViewPager only while scrollable is true.
 */
package com.dorromex.lib.widget.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * disable横向滑动
 */
class NoScrollViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
	private var scrollable = false

	constructor(context: Context) : this(context, null)

	override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
		return if (scrollable) {
			super.onInterceptTouchEvent(ev)
		} else {
			// Returning false leaves touches to the page's children.
			false
		}
	}

	override fun onTouchEvent(ev: MotionEvent): Boolean {
		return if (scrollable) {
			super.onTouchEvent(ev)
		} else {
			// Returning true consumes touches that reach the pager without paging.
			true
		}
	}

	fun setScrollable(scrollable: Boolean) {
		this.scrollable = scrollable
	}

}
