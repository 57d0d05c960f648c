/*
 * Bottom dialog for picking an appointment day and time slot on two wheels, backed by
 * AppointmentPeriodViewModel. Callers must open it with show(fm, businessHours, listener) so that
 * initData can hand the business hours to loadBusinessHours. The view model then publishes the day
 * titles and a list of period lists, one per day. Turning the day wheel swaps in that day's
 * periods. Confirming passes both wheel indices to selectPeriod, and the resulting
 * selectedPeriodEvent is forwarded to the listener.
 */
package com.dorromex.xiaochebai.billing.appointment

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.businessweak.observe.observeValue
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.entity.TimeSlot
import com.dorromex.xiaochebai.common.dialog.BottomDialog
import com.cncoderx.wheelview.Wheel3DView
import com.cncoderx.wheelview.WheelView
import com.cncoderx.wheelview.OnWheelChangedListener

class AppointmentTimeDialog : BottomDialog<AppointmentPeriodViewModel>() {
    /**
     * Assigned only in show(fm, businessHours, listener). Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBusinessHours: String
    private lateinit var mOnSelectedListener: (TimeSlot) -> Unit
    override fun getLayoutId(): Int {
        return R.layout.billing_dialog_appointment_time
    }

    override fun onViewModelReady() {
        super.onViewModelReady()

        observeValue(mViewModel.dayTitleLiveData) { titleList ->
            requireView().findViewById<Wheel3DView>(R.id.dayWheelView).setEntries(titleList)
        }
        observeValue(mViewModel.periodDescLiveData) { list ->
            val periodWheelView = requireView().findViewById<Wheel3DView>(R.id.periodWheelView)
            // Starts with the first day's periods to match the day wheel's initial index 0. An
            // empty list makes first() throw.
            periodWheelView.setEntries(list.first())
        }
        observeValue(mViewModel.selectedPeriodEvent) { period ->
            mOnSelectedListener(period)
        }
    }

    fun show(fm: FragmentManager, businessHours: String, listener: (TimeSlot) -> Unit) {
        mBusinessHours = businessHours
        mOnSelectedListener = listener

        show(fm)
    }

    override fun initView() {
        super.initView()

        val dayWheelView = requireView().findViewById<Wheel3DView>(R.id.dayWheelView)
        // 切换日期时刷新对应的时段列表
        dayWheelView.setOnWheelChangedListener(object : OnWheelChangedListener {
            override fun onChanged(view: WheelView?, oldIndex: Int, newIndex: Int) {
                val periodWheelView = requireView().findViewById<Wheel3DView>(R.id.periodWheelView)
                // newIndex from the day wheel indexes directly into the per-day period lists, so
                // the day titles and period lists must line up one to one.
                periodWheelView.setEntries(mViewModel.periodDescLiveData.value!!.get(newIndex))
            }
        })
        requireView().findViewById<CustomTextView>(R.id.tvCancel).onClick {
            dismissSafely()
        }

        requireView().findViewById<CustomTextView>(R.id.tvSure).onClick {
            dismissSafely()
            val dayIndex = requireView().findViewById<Wheel3DView>(R.id.dayWheelView).currentIndex
            val periodIndex = requireView().findViewById<Wheel3DView>(R.id.periodWheelView).currentIndex
            // The chosen TimeSlot is not returned here. It arrives through selectedPeriodEvent,
            // which is observed in onViewModelReady.
            mViewModel.selectPeriod(dayIndex, periodIndex)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        mViewModel.loadBusinessHours(mBusinessHours)
    }
}
