/*
 * Pads a scrolling view placed below an AppBarLayout so its bottom content stays on screen. On
 * each dependency change, the superclass positions the child first. The child's bottom padding is
 * then set to the part of the app bar still showing, read through the stored app bar reference.
 */
package com.dorromex.lib.widget.support

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

class FixOutOfScreenBehavior : AppBarLayout.ScrollingViewBehavior {
	/**
	 * Assigned only in onDependentViewChanged, so reading appBarOffset before the first dependency
	 * change throws.
	 */
	private lateinit var appBarLayout: AppBarLayout
	
	constructor() : super()
	
	constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
	
	/**
	 * AppBarLayout当前仍占据的高度，child的paddingBottom会被设为此值，使child底部的内容不会被推出屏幕。
	 */
	private val appBarOffset: Int
		/**
		 * For example, with a scroll range of 200 px the value is 200 when expanded (top 0), 150
		 * at top -50, and 0 when fully collapsed (top -200).
		 */
		private get() = appBarLayout.totalScrollRange + appBarLayout.top
	
	override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
		// The dependency is expected to be an AppBarLayout, and any other dependency type fails
		// this cast.
		appBarLayout = dependency as AppBarLayout
		val superResult = super.onDependentViewChanged(parent, child, dependency)
		val newPaddingBottom = appBarOffset
		// setPadding is skipped when unchanged so it does not request a new layout each time.
		val positionChanged = newPaddingBottom != child.paddingBottom
		if (positionChanged) {
			child.setPadding(child.paddingLeft, child.paddingTop, child.paddingRight, newPaddingBottom)
		}
		// Reports a change if either the padding moved or the superclass repositioned the child.
		return positionChanged || superResult
	}
}
