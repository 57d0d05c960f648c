/*
 * Draws a horizontal row of dot views and restyles them so that one dot shows the selected width
 * and drawable while the rest show the unselected ones. Sizes and drawables are read once from XML
 * attributes in the constructor. Setting indicatorCount rebuilds the dots, and setting
 * currentPosition restyles them in place; both go through updateIndicators, which only changes
 * each dot's width and background. Page callbacks from ViewPager or ViewPager2 feed
 * currentPosition, so indicatorCount must be set first, because any position at or past the count
 * is dropped.
 */
package com.dorromex.lib.widget.indircator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.dorromex.lib.extension.dpToPx
import com.dorromex.lib.widget.R

/**
 * Indicator View
 */
class IndicatorView : LinearLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        // Property initializers run before this body, so defaultSize is already set when missing
        // attributes fall back to it.
        initAttributes(context, attrs)
    }

    /** 默认尺寸 */
    private val defaultSize = dpToPx(5)

    /** 选中宽度 */
    private var selectedWidth = 0
    /** 未选中宽度 */
    private var unselectedWidth = 0
    /** 高度 */
    private var height = 0
    /** 间距 */
    private var margin = 0

    /** 选中样式 */
    private var selectedDrawable = 0
    /** 未选中样式 */
    private var unselectedDrawable = 0

    /** 当前位置 */
    var currentPosition = 0
        set(value) {
            // Out-of-range values are ignored and the old dot stays selected. This includes every
            // value while indicatorCount is still 0.
            if (field != value && value >= 0 && value < indicatorCount) {
                updateIndicators(value)
                field = value
            }
        }

    /** 指标点个数 */
    var indicatorCount = 0
        set(value) {
            field = value
            // The rebuilt dots select currentPosition's dot again, as the setter ignores an
            // unchanged position.
            createIndicators()
            updateIndicators(currentPosition)
        }

    /**
     * Reuses each dot's existing layout params, so the left margin set in createIndicators is
     * kept. A position with no matching child leaves every dot unselected.
     */
    private fun updateIndicators(position: Int) {
        for (i in 0 until childCount) {
            val indicator = getChildAt(i)
            val indicatorLayoutParams = indicator.layoutParams
            if (i == position) {
                indicatorLayoutParams.width = selectedWidth
                indicator.setBackgroundResource(selectedDrawable)
            } else {
                indicatorLayoutParams.width = unselectedWidth
                indicator.setBackgroundResource(unselectedDrawable)
            }
            // Assigning the params back makes the view lay out again, so the new width is shown.
            indicator.layoutParams = indicatorLayoutParams
        }
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView)
        // With the flag off, one width attribute serves both states. With it on, for example
        // widthSelected 12dp and widthUnselected 5dp give a wider selected dot.
        val isDifferentWidth = typedArray.getBoolean(R.styleable.IndicatorView_indicator_differentWidth, false)
        if (isDifferentWidth) {
            selectedWidth = typedArray.getDimensionPixelSize(R.styleable.IndicatorView_indicator_widthSelected, defaultSize)
            unselectedWidth = typedArray.getDimensionPixelSize(R.styleable.IndicatorView_indicator_widthUnselected, defaultSize)
        } else {
            selectedWidth = typedArray.getDimensionPixelSize(R.styleable.IndicatorView_indicator_width, defaultSize)
            unselectedWidth = selectedWidth
        }
        height = typedArray.getDimensionPixelSize(R.styleable.IndicatorView_indicator_height, defaultSize)
        margin = typedArray.getDimensionPixelSize(R.styleable.IndicatorView_indicator_margin, defaultSize)
        // A missing drawable attribute falls back to the platform white color, for either state.
        selectedDrawable = typedArray.getResourceId(R.styleable.IndicatorView_indicator_drawableSelected, android.R.color.white)
        unselectedDrawable = typedArray.getResourceId(R.styleable.IndicatorView_indicator_drawableUnselected, android.R.color.white)
        // The typed array must not be read after it is recycled here.
        typedArray.recycle()
    }

    private fun createIndicators() {
        removeAllViews()
        // A zero or negative count leaves the row empty.
        if (indicatorCount <= 0) {
            return
        }
        // The first dot starts out selected and has no left margin; updateIndicators then moves
        // the selection to currentPosition.
        val selectedIndicator = View(context)
        selectedIndicator.setBackgroundResource(selectedDrawable)
        addView(selectedIndicator, selectedWidth, height)
        // Runs indicatorCount - 1 times. For example, 3 dots give iterations 2 and 3, and a count
        // of 1 gives none. Each extra dot gets the spacing as its left margin.
        for (i in 2..indicatorCount) {
            val unselectedIndicator = View(context)
            unselectedIndicator.setBackgroundResource(unselectedDrawable)
            addView(unselectedIndicator, unselectedWidth, height)
            // The cast holds because addView gives the child LinearLayout params, which extend
            // MarginLayoutParams.
            val layoutParams = unselectedIndicator.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.leftMargin = margin
            unselectedIndicator.layoutParams = layoutParams
        }
    }

    /**
     * Set ViewPager
     * @param viewPager ViewPager
     */
    fun setViewPager(viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Fires when a page becomes selected, so the dot changes per selected page rather
                // than during each drag step.
                currentPosition = position
            }
        })
    }

    /**
     * Set ViewPager2
     * @param viewPager ViewPager
     */
    fun setViewPager(viewPager: ViewPager2) {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // Reacts to every scroll step, so the selected dot follows the reported position
                // while pages move instead of waiting for a selection.
                currentPosition = position
            }
        })
    }
}
