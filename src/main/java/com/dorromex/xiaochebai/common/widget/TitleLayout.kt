/*
 * Title bar that inflates its own title-and-back-button layout, applies the title text, title
 * colour and back image from XML attributes, and handles back clicks. A back click calls the
 * listener set through setOnBackClickListener if there is one, and otherwise finishes the hosting
 * Activity. The bar's height is always forced to a fixed dimension.
 */
package com.dorromex.xiaochebai.common.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.xiaochebai.common.R

class TitleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var backClickListener: ((View) -> Unit)? = null

    init {
        // Attached directly to this view, so the findViewById lookups below and in the setters
        // find its title and back button.
        LayoutInflater.from(context).inflate(R.layout.common_include_title, this, true)
        applyAttributes(attrs)
        setupBackClick()
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.TitleLayout).apply {
            // A missing title attribute becomes an empty title.
            setTitleText(this.getString(R.styleable.TitleLayout_tl_titleText) ?: "")
            val titleTextColor = this.getColor(
                R.styleable.TitleLayout_tl_titleColor,
                ResourcesUtil.getColor(R.color.common_black_34)
            )
            findViewById<CustomTextView>(R.id.tvTitle).setTextColor(titleTextColor)

            // -1 marks the attribute as absent and leaves the back image from the layout in place.
            val backImageId = getResourceId(R.styleable.TitleLayout_tl_backImage, -1)
            if (backImageId != -1) {
                setBackImage(backImageId)
            }
            // Recycled only after all attributes are read, since the typed array cannot be used
            // afterwards.
            this.recycle()
        }
    }

    private fun setupBackClick() {
        // The listener is checked at click time, so a listener set after construction still
        // replaces the default finish.
        val activity = context
        findViewById<ImageButton>(R.id.ibBack).onClick {
            if (backClickListener == null) {
                if (activity is Activity) {
                    activity.finish()
                }
            } else {
                backClickListener?.invoke(it)
            }
        }
    }

    fun setTitleText(value: Int) {
        findViewById<CustomTextView>(R.id.tvTitle).setText(value)
    }

    fun setTitleText(value: CharSequence) {
        findViewById<CustomTextView>(R.id.tvTitle).text = value
    }

    fun setBackImage(value: Int) {
        findViewById<ImageButton>(R.id.ibBack).setImageResource(value)
    }

    fun setOnBackClickListener(listener: (View) -> Unit) {
        backClickListener = listener
    }

    /**
     * Height is always exactly dp_45 whatever the parent asks for, while the width spec passes
     * through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val h = MeasureSpec.makeMeasureSpec(
            ResourcesUtil.getDimensionPixelSize(R.dimen.dp_45),
            MeasureSpec.EXACTLY
        )
        super.onMeasure(widthMeasureSpec, h)
    }
}
