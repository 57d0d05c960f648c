/*
 * Bottom sheet that reports one parking space type choice through a callback and then closes.
 * Callers open it with show(fm, listener), which stores the callback before showing. Each type row
 * passes its own integer code (tvTemporary 3, tvFixed 0, tvMonthlyRentalFixed 1,
 * tvMonthlyRentalNotFixed 2), while cancel only dismisses without calling back.
 */
package com.dorromex.xiaochebai.billing.parking

import androidx.fragment.app.FragmentManager
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.common.dialog.BottomDialog
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel

class ParkingSpaceTypeDialog : BottomDialog<BaseEventViewModel>() {
    /**
     * Lateinit: opening the dialog through the plain show(fm) leaves this unset, and any type tap
     * would then throw UninitializedPropertyAccessException.
     */
    private lateinit var mOnTypeSelectedListener: (type: Int) -> Unit

    fun show(fm: FragmentManager, listener: (Int) -> Unit) {
        mOnTypeSelectedListener = listener
        show(fm)
    }

    override fun getLayoutId(): Int {
        return R.layout.billing_dialog_parking_space_type
    }

    override fun initView() {
        super.initView()

        requireView().findViewById<CustomTextView>(R.id.tvTemporary).onClick {
            mOnTypeSelectedListener.invoke(3)

            dismissSafely()
        }
        requireView().findViewById<CustomTextView>(R.id.tvFixed).onClick {
            mOnTypeSelectedListener.invoke(0)

            dismissSafely()
        }
        requireView().findViewById<CustomTextView>(R.id.tvMonthlyRentalFixed).onClick {
            mOnTypeSelectedListener.invoke(1)

            dismissSafely()
        }
        requireView().findViewById<CustomTextView>(R.id.tvMonthlyRentalNotFixed).onClick {
            mOnTypeSelectedListener.invoke(2)

            dismissSafely()
        }
        requireView().findViewById<CustomTextView>(R.id.tvCancel).onClick {
            dismissSafely()
        }
    }
}
