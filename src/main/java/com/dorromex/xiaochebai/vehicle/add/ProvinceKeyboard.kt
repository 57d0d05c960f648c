/*
 * Province picker keyboard. initData registers every direct TextView child of clProvince as a key,
 * and a tap sends that key's text to the listener set through setOnProvinceSelectedListener, then
 * hides the keyboard. selectProvince opens the keyboard after first highlighting the key that
 * matches the given province. initData must fill mChildList before that highlight runs.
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
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.util.BackgroundUtil
import com.dorromex.xiaochebai.common.widget.BaseKeyboard
import com.dorromex.xiaochebai.vehicle.R

class ProvinceKeyboard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseKeyboard(context, attrs, defStyleAttr) {
    private lateinit var mChildList: ArrayList<TextView>

    /**
     * Optional. With no listener set, a tap still hides the keyboard but the choice goes nowhere.
     */
    private var mOnProvinceSelectedListener: ((province: String) -> Unit)? = null

    override fun initData(savedInstanceState: Bundle?) {
        // This override does not call super.initData, unlike PlateNoKeyboard; the list is filled
        // here from the direct children of clProvince.
        mChildList = arrayListOf()
        findViewById<ConstraintLayout>(R.id.clProvince).apply {
            addChildIntoChildList(this)
        }
    }

    override fun initView() {
        super.initView()

        findViewById<FrameLayout>(R.id.flCancel).onClick { hide() }
    }

    override fun getLayoutId(): Int {
        return R.layout.vehicle_keyboard_province
    }

    /**
     * The highlight comes before show so the keyboard appears with the current province already
     * marked.
     */
    fun selectProvince(province: String) {
        highlightProvince(province)
        show()
    }

    fun setOnProvinceSelectedListener(listener: (province: String) -> Unit) {
        mOnProvinceSelectedListener = listener
    }

    private fun addChildIntoChildList(viewGroup: ViewGroup) {
        for (i in 0 until viewGroup.childCount) {
            val childView = viewGroup.getChildAt(i)
            if (childView is TextView) {
                if (childView.id == R.id.flCancel) continue

                mChildList.add(childView)
                // The closure captures this childView, so each key reports its own text.
                childView.onClick {
                    notifyProvinceSelected(childView)
                }
            }
        }
    }

    private fun notifyProvinceSelected(view: View) {
        mOnProvinceSelectedListener?.invoke((view as TextView).text.toString())
        hide()
    }

    /**
     * Every key is repainted on each call. Keys whose text equals province get the rounded green
     * drawable and the rest return to the selector drawable, so an earlier highlight is cleared,
     * and a province with no matching key leaves none highlighted.
     */
    private fun highlightProvince(province: String) {
        mChildList.forEach {
            if (it.text == province) {
                it.background = BackgroundUtil.createRoundedDrawable(R.color.common_green_12, R.dimen.dp_5)
            } else {
                it.setBackgroundResource(R.drawable.vehicle_sl_tv_keyboard_plate)
            }
        }
    }
}
