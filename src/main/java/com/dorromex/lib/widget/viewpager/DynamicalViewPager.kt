/*
 * A ViewPager whose height matches the tallest of its currently attached page views. Each child is
 * measured at the given width with unbounded height. The largest result is then passed to
 * ViewPager as an exact height.
 */
package com.dorromex.lib.widget.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * 高度自适应，最大高度显示
 */
class DynamicalViewPager : ViewPager {
	constructor(context: Context) : super(context)
	
	constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
	
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val count = childCount
		var maxHeight = 0
		var height: Int
		for (i in 0 until count) {
			val child = getChildAt(i)
			// Only attached children count. With no children, maxHeight stays 0 and the pager gets
			// zero height.
			child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
			height = child.measuredHeight
			if (height > maxHeight) {
				maxHeight = height
			}
		}
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY))
	}
}
