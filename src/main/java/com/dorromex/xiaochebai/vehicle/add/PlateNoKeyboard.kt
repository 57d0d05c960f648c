/*
 * Soft keyboard for plate characters. initData collects the direct TextView children of
 * clPlateNumber and makes this view their click listener, so each key tap inserts its label at the
 * cursor of the bound editText. The cancel and delete frames are wired separately in initView:
 * cancel hides the keyboard, a tap on delete removes one character, and a long press clears the
 * text.
 */
package com.dorromex.xiaochebai.vehicle.add

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorromex.xiaochebai.common.widget.BaseKeyboard
import com.dorromex.xiaochebai.vehicle.R

class PlateNoKeyboard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseKeyboard(context, attrs, defStyleAttr), View.OnClickListener {
    private lateinit var mChildList: ArrayList<TextView>

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // Must be created before addChildIntoChildList fills it, as initData runs the scan.
        mChildList = arrayListOf()
        findViewById<ConstraintLayout>(R.id.clPlateNumber).apply {
            addChildIntoChildList(this)
        }
    }

    override fun initView() {
        super.initView()

        findViewById<FrameLayout>(R.id.flCancel).setOnClickListener {
            hide()
        }

        findViewById<FrameLayout>(R.id.flDelete).setOnClickListener {
            backspace()
        }

        // Returning true consumes the long press, so no ordinary click, which would be a single
        // backspace, follows it.
        findViewById<FrameLayout>(R.id.flDelete).setOnLongClickListener {
            clearText()
            true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.vehicle_keyboard_plate_no
    }

    override fun onClick(v: View) {
        // With no bound editText the tap is ignored.
        val editText = editText ?: return
        // The cast holds because in this code the listener is attached only to TextViews, in
        // addChildIntoChildList.
        val text = (v as TextView).text

        // Inserts at selectionStart rather than appending, so text after the cursor stays where it
        // is.
        editText.text.insert(editText.selectionStart, text)
    }

    private fun addChildIntoChildList(viewGroup: ViewGroup) {
        // Only direct children are scanned; a key nested inside another ViewGroup gets no
        // listener.
        for (i in 0 until viewGroup.childCount) {
            val view = viewGroup.getChildAt(i)
            if (view is TextView) {
                if (view.id == R.id.flCancel || view.id == R.id.flDelete) continue
                mChildList.add(view)
                view.setOnClickListener(this)
            }
        }
    }
}
