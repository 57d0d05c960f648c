/*
 * Horizontal row of five star images sized by the star_size and star_margin attributes, which
 * default to dp_10 and dp_5. setScore floors a score to a whole count, and setLightUpStarCount
 * paints that many stars green from the first and the rest gray.
 */
package com.dorromex.xiaochebai.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.xiaochebai.common.R

class ScoreStarView : LinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initAttributes(attrs)
        orientation = HORIZONTAL
    }

    private fun initAttributes(attrs: AttributeSet?) {
        var margin: Int
        var size: Int

        context.obtainStyledAttributes(
            attrs,
            R.styleable.ScoreStarView,
        ).apply {
            margin = getDimensionPixelSize(
                R.styleable.ScoreStarView_star_margin,
                ResourcesUtil.getDimensionPixelSize(R.dimen.dp_5)
            )

            size = getDimensionPixelSize(
                R.styleable.ScoreStarView_star_size,
                ResourcesUtil.getDimensionPixelSize(R.dimen.dp_10)
            )

            // Recycled before addStars, which only needs the two ints already read.
            recycle()
        }

        addStars(margin, size)
    }

    private fun addStars(margin: Int, size: Int) {
        for (index in 1..5) {
            ImageView(context).apply {
                this.layoutParams = ViewGroup.MarginLayoutParams(size, size).apply {
                    // Margin goes only between stars: with a 5 px margin and 10 px size the row is
                    // 5×10 + 4×5 = 70 px wide.
                    if (index != 1) {
                        this.marginStart = margin
                    }
                }

                this.setImageResource(R.drawable.common_score_star_gray)
            }.let {
                addView(it)
            }
        }
    }

    fun setLightUpStarCount(lightUpCount: Int) {
        var index = 0
        // Every child is cast to ImageView, so any other view added to this layout would make the
        // cast throw.
        while (index < childCount) {
            val star = getChildAt(index)
            // A count of 0 or less leaves all stars gray; 5 or more lights them all.
            if (index < lightUpCount) {
                (star as ImageView).setImageResource(R.drawable.common_score_star_green)
            } else {
                (star as ImageView).setImageResource(R.drawable.common_score_star_gray)
            }
            index++
        }
    }

    fun setScore(score: Float) {
        // Floor, not round: 3.7 lights 3 stars, and -0.5 gives -1, which leaves all stars gray.
        val lightUpCount = Math.floor(score.toDouble()).toInt()
        setLightUpStarCount(lightUpCount)
    }
}
