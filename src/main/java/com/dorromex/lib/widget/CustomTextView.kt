/*
 * Text views that draw with one of three bundled fonts, chosen by index. Each font is loaded from
 * assets once, and the same Typeface objects are shared by every view. An XML attribute picks the
 * index at construction. applyCustomTypeface is the one place that sets the font; for the medium
 * font it also adds a thin fill-and-stroke paint. StyleTextWatcher switches any TextView to medium
 * while it has text and back to regular when it is empty.
 */
package com.dorromex.lib.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.SparseArray
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.dorromex.lib.util.AppUtil

class CustomTextView : AppCompatTextView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
        : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView)
        val typefaceId = typedArray.getInt(R.styleable.CustomTextView_custom_typeface, 2) // regular
        setCustomTypeface(typefaceId)
        typedArray.recycle()
    }

    fun setCustomTypeface(typefaceId: Int) {
        applyCustomTypeface(this, typefaceId)
    }

    companion object {
        private val fontFileNames: Array<String> = arrayOf( // 这里的顺序需要跟attrs.xml中的flag保持一致
            "DINOT-Bold.ttf",
            "DINOT-Medium.ttf",
            "DINOT-Regular.ttf"
        )

        /**
         * The array is built on first access, which reads fonts through AppUtil.context; later
         * calls reuse the same array.
         */
        private val typefaceArray by lazy {
            buildTypefaceArray()
        }

        /**
         * Each view passed in gets its own watcher instance, bound to that view.
         */
        fun addStyleListeners(vararg tvs: TextView) {
            tvs.forEach {
                it.addTextChangedListener(StyleTextWatcher(it))
            }
        }

        class StyleTextWatcher(private val tv: TextView) : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (tv.text.isEmpty()) {
                    applyCustomTypeface(tv, 2) // regular
                } else {
                    applyCustomTypeface(tv, 1) // medium
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }

        fun applyCustomTypeface(tv: TextView, typefaceId: Int) {
            // Ids outside the range of the font list leave the view untouched, so the paint keeps
            // whatever style it already had.
            if (typefaceId !in fontFileNames.indices) {
                return
            }
            tv.typeface = getTypefaceCache()[typefaceId]
            // The medium font gets a 0.55 px stroke over its fill to look heavier. Other fonts
            // reset the stroke to zero, so a reused view loses any earlier thickening.
            if (typefaceId == 1) {
                tv.paint.style = Paint.Style.FILL_AND_STROKE
                tv.paint.strokeWidth = 0.55f
            } else {
                tv.paint.style = Paint.Style.FILL
                tv.paint.strokeWidth = 0f
            }
        }

        private fun getTypefaceCache(): SparseArray<Typeface?> {
            return typefaceArray
        }

        private fun buildTypefaceArray(): SparseArray<Typeface?> {
            val map = SparseArray<Typeface?>()
            var index = 0
            fontFileNames.forEach {
                // Each font's index matches its position in fontFileNames, so ids line up with the
                // attrs flags; files are read from the assets fonts/ folder.
                map.append(index++, Typeface.createFromAsset(AppUtil.context.assets, "fonts/$it"))
            }
            return map
        }
    }
}
