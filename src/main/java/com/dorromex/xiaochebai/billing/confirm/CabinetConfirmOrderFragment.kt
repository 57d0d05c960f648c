/*
 * Screen for confirming a cabinet order. It adds a parking-space picker and cabinet-specific texts
 * to the base confirm-order screen. Tapping the service row opens the picker for a result. The
 * returned space goes to the ViewModel, whose service info and tip LiveData then update the row
 * through the observers set in onViewModelReady.
 */
package com.dorromex.xiaochebai.billing.confirm

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.extension.visible
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.entity.ParkingSpaceEntity
import com.dorromex.xiaochebai.billing.route.BillingRoutes
import kotlinx.android.synthetic.main.billing_fragment_confirm_order.*

@Route(path = "/billing/cabinetConfirmOrder")
class CabinetConfirmOrderFragment :
    BaseConfirmOrderFragment<CabinetConfirmOrderViewModel>() {

    override fun initView() {
        super.initView()
        flService.onClick {
            // 1010: request code for picking a parking space
            BillingRoutes.parkingSpaceRoute(getShop().sid, mViewModel.getParkingSpace())
                .navigateForResultFromFragment(this@CabinetConfirmOrderFragment, 1010)
        }
        tvSubmitOrder.onClick {
            // Posts the submit event only when a parking space and a contact are set. Otherwise it
            // shows a toast.
            mViewModel.validateAndSubmit()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        tvServiceInfo.setHint(R.string.billing_cabinet_service_hint)
        tvServiceTip.setText(R.string.billing_cabinet_service_tip)
        showServiceFlow(R.array.billing_cabinet_flow)
        visible(clSurchargeTip)
        // The footer shows the cabinet maintenance charge at the original and discount prices from
        // the shop's cabinet config.
        addServiceChargeFooter(R.drawable.order_type_cabinet, R.string.shop_cabinet_maintenance,
            getShop().cabinetConfig.originalPrice, getShop().cabinetConfig.discountPrice)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code must match the 1010 used when opening the picker. Cancelled results are
        // ignored.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            // Throws if the result has no data or no "parking_space" extra.
            mViewModel.selectParkingSpace(data!!.getParcelableExtra<ParkingSpaceEntity>("parking_space")!!)
        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        mViewModel.getServiceInfo().observe(this, {
            tvServiceInfo.text = it
        })
        mViewModel.getServiceTip().observe(this, {
            tvServiceTip.text = it
            // Once a real space is chosen, the tip is recolored gray, replacing the style of the
            // static tip set in initData.
            tvServiceTip.setTextColor(ResourcesUtil.getColor(R.color.common_gray_90))
        })
    }
}
