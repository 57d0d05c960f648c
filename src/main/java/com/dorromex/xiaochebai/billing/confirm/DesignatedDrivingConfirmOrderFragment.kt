/*
 * Designated-driving page of the order confirmation. The service row opens an address picker for a
 * result, and the chosen address is stored on the view model and shown in place of the hint and
 * tip text. Submitting hands validation and order creation to the view model.
 */
package com.dorromex.xiaochebai.billing.confirm

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.extension.visible
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.entity.SearchAddressEntity
import com.dorromex.xiaochebai.billing.route.BillingRoutes
import kotlinx.android.synthetic.main.billing_fragment_confirm_order.*

@Route(path = "/billing/designatedDrivingConfirmOrder")
class DesignatedDrivingConfirmOrderFragment : BaseConfirmOrderFragment<DesignatedDrivingConfirmOrderViewModel>() {
    override fun initListeners() {
        super.initListeners()

        // Passes the current selection to the picker; request code 1020 must match the check in
        // onActivityResult.
        flService.onClick {
            BillingRoutes.receptionVehicleAddressRoute(getShop(), mViewModel.selectedAddress)
                .navigateForResultFromFragment(this, 1020)
        }

        tvSubmitOrder.onClick {
            mViewModel.validateAndSubmit()
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        tvServiceInfo.setHint(R.string.billing_designated_driving_service_hint)
        tvServiceTip.setText(R.string.billing_designated_driving_service_tip)

        showServiceFlow(R.array.billing_designated_driving_flow)

        visible(clSurchargeTip)

        // The footer shows the shop's designated-driving original and discount prices.
        addServiceChargeFooter(
            R.drawable.order_type_designated_driving,
            R.string.shop_designated_driving_maintenance,
            getShop().designatedDrivingConfig.originalPrice,
            getShop().designatedDrivingConfig.discountPrice
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1020 && resultCode == Activity.RESULT_OK) {
            // Only an OK result for 1020 is read; the !! assertions throw if the result has no
            // intent or no address extra.
            mViewModel.selectedAddress = data!!.getParcelableExtra<SearchAddressEntity>("address")!!
            tvServiceInfo.text = mViewModel.selectedAddress!!.name
            tvServiceTip.text = mViewModel.selectedAddress!!.address
        }
    }
}
