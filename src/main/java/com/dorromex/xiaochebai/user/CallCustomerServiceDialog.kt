/*
 * Shows a fixed-width (dp_295) dialog offering to call the customer service number shown in
 * tvPhone. Cancel only dismisses, while the call row dismisses and then dials.
 */
package com.dorromex.xiaochebai.user

import com.dorromex.lib.extension.onClick
import com.dorromex.lib.util.PhoneUtil
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleDialog
import kotlinx.android.synthetic.main.user_dialog_call_customer_service.*

class CallCustomerServiceDialog : BaseLifecycleDialog<BaseEventViewModel>() {

    override fun getLayoutId() = R.layout.user_dialog_call_customer_service

    override fun getWidth() = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_295)

    override fun initListeners() {
        super.initListeners()

        tvCancel.onClick{
            dismissSafely()
        }

        flCall.onClick{
            dismissSafely()
            // Hyphens are removed before dialing, so "12-34" is passed as "1234". The dialog is
            // dismissed first, while requireContext() still returns the context.
            PhoneUtil.callPhone(requireContext(), tvPhone.text.toString().replace("-", ""))
        }
    }
}
