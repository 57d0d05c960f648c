/*
 * Moves and resizes an ImageView from its starting bounds to end bounds as the AppBarLayout it
 * depends on scrolls. End bounds are read from XML attributes in init, and are replaced by the
 * bounds of the view with toViewId whenever that view is found. Starting bounds are captured once,
 * when layoutDependsOn first sees the child with a nonzero width. Each dependency change then
 * linearly interpolates x, y, width and height by the fraction the app bar has scrolled.
 */
package com.dorromex.lib.widget.support

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.dorromex.lib.util.LogUtil
import com.dorromex.lib.widget.R
import com.google.android.material.appbar.AppBarLayout

/**
 * 随AppBarLayout的滚动，把ImageView从初始的位置和尺寸逐渐变换到目标的位置和尺寸
 */
class ViewScrollBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<ImageView>(context, attrs) {
	// 控制变换的布局宽高
	private var originalWidth = 0
	private var originalHeight = 0
	private var originalX = 0f
	private var originalY = 0f
	
	// 是否已初始化控制布局的宽高
	private var initialized = false
	
	// 变换结束时控制布局的宽高
	private var endWidth: Int = 0
	private var endHeight: Float = 0f
	private var endX: Float = 0f
	private var endY: Float = 0f
	
	// 折叠布局的最小高度
	private var minHeight = 0
	
	// 指定目标视图
	private var toViewId: Int = 0
	
	override fun layoutDependsOn(parent: CoordinatorLayout, child: ImageView, dependency: View): Boolean {
		// 当依赖布局是AppBarLayout时，通知布局变化
		if (dependency is AppBarLayout) {
			// A width of 0 means the child is not laid out yet, so capture waits. The initialized
			// flag stops later calls from recording bounds the behaviour has already changed.
			if (!initialized && child.width != 0) {
				originalWidth = child.width
				originalHeight = child.height
				originalX = child.x
				originalY = child.y
				initialized = true
			}
			return true
		}
		return false
	}
	
	override fun onDependentViewChanged(parent: CoordinatorLayout, child: ImageView, dependency: View): Boolean {
		// Looked up on every change so the anchor's current size and position are used. If it is
		// not found, the XML end values stay in effect.
		val anchorView = parent.findViewById<View>(toViewId)
		if (anchorView != null) {
			endWidth = anchorView.width
			endHeight = anchorView.height.toFloat()
			endX = anchorView.x
			endY = anchorView.y
		}
		val wChange = originalWidth - endWidth
		val hChange = originalHeight - endHeight
		val xChange = originalX - endX
		val yChange = originalY - endY
		// For example, an app bar 600 px high with minHeight 200 gives totalScroll 400. At y =
		// -100, percent is 0.25. With originalX 0 and endX 100, xChange is -100 and child.x
		// becomes 25.
		val totalScroll = dependency.height - minHeight
		val y = dependency.y
		val percent = Math.abs(y / totalScroll)
		// Past full collapse, the child keeps its last bounds, yet a change is still reported.
		if (percent > 1) return true
		child.x = originalX - xChange * percent
		child.y = originalY - yChange * percent
		// Size is applied through the layout params and assigned back so the new width and height
		// take effect in a relayout.
		val params = child.layoutParams as CoordinatorLayout.LayoutParams
		params.width = (originalWidth - wChange * percent).toInt()
		params.height = (originalHeight - hChange * percent).toInt()
		child.layoutParams = params
		return true
	}
	
	init {
		val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewScrollBehavior)
		// If reading fails, the fields not yet set keep their defaults. The array is recycled in
		// every case.
		try {
			endWidth = typedArray.getDimension(R.styleable.ViewScrollBehavior_scroll_endWidth, 0f).toInt()
			endHeight = typedArray.getDimension(R.styleable.ViewScrollBehavior_scroll_endHeight, 0f)
			endX = typedArray.getDimension(R.styleable.ViewScrollBehavior_scroll_endX, 0f)
			endY = typedArray.getDimension(R.styleable.ViewScrollBehavior_scroll_endY, 0f)
			minHeight = typedArray.getDimension(R.styleable.ViewScrollBehavior_scroll_cpsLayoutMinHeight, 0f)
				.toInt()
			toViewId = typedArray.getResourceId(R.styleable.ViewScrollBehavior_scroll_toViewId, -1)
		} catch (e: Exception) {
			LogUtil.logThrowable(e)
		} finally {
			typedArray.recycle()
		}
	}
}
