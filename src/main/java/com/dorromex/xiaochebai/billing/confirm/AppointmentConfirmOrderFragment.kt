/*
 * Appointment variant of the confirm-order screen. On top of the base setup, it sets the
 * appointment hint, tip and flow texts. It lets the user pick an arrival time from a dialog given
 * the shop's business hours, and it passes submit clicks with the shop, vehicle and service list
 * to the view model. The picked time is shown by observing text that the view model posts.
 */
package com.dorromex.xiaochebai.billing.confirm

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.widget.FrameLayout
import com.dorromex.lib.businessweak.observe.observeText
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.route.BillingRoutes

/**
 * 确认订单预约单
 *
 */
@Route(path = "/billing/appointmentConfirmOrder")
class AppointmentConfirmOrderFragment : BaseConfirmOrderFragment<AppointmentConfirmOrderViewModel>() {
    override fun initListeners() {
        super.initListeners()

        view!!.findViewById<FrameLayout>(R.id.flService).onClick {
            // The chosen slot goes to selectTime, which posts the text that onViewModelReady binds
            // to tvServiceInfo.
            BillingRoutes.showAppointmentTimeDialog(this, getShop().businessHours) {
                mViewModel.selectTime(it)
            }
        }

        view!!.findViewById<CustomTextView>(R.id.tvSubmitOrder).onClick {
            mViewModel.handleSubmitOrderClick(getShop(), getVehicle(), getServiceList())
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        view!!.findViewById<CustomTextView>(R.id.tvServiceInfo).setHint(R.string.billing_appointment_service_hint)
        view!!.findViewById<CustomTextView>(R.id.tvServiceTip).setText(R.string.billing_appointment_service_tip)
        showServiceFlow(R.array.billing_appointment_flow)
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // Binds timeDescText to the same tvServiceInfo view whose hint initData set.
        val serviceInfoView: CustomTextView = view!!.findViewById(R.id.tvServiceInfo)
        observeText(mViewModel.timeDescText, serviceInfoView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
