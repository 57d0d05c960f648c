/*
 * Shows the screen after a payment and copies the shop id, order id and optional open-box entity
 * from the route extras into its view model. The main button's label depends on whether an
 * open-box entity was passed. Tapping it makes the view model either open the cabinet or emit
 * seeOrderEvent, which this activity answers by opening the order route and then finishing. Back
 * and close both post closePayEvent before finishing, and a bus openBoxSuccessEvent also finishes
 * the screen.
 */
package com.dorromex.xiaochebai.pay.pay

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import com.dorromex.lib.businessweak.observe.observeBusAutoUnsubscribe
import com.dorromex.lib.businessweak.observe.observeValue
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.lib.widget.CustomButton
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleActivity
import com.dorromex.xiaochebai.common.widget.TitleLayout
import com.dorromex.xiaochebai.order.provider.IOrderService
import com.dorromex.xiaochebai.pay.R
import com.dorromex.xiaochebai.pay.event.PayEvent

@Route(path = "/pay/paySuccess")
class PaySuccessActivity : BaseLifecycleActivity<PaySuccessViewModel>() {
    override fun initView() {
        super.initView()

        // Listeners of closePayEvent are notified before this screen goes away, the same as with
        // the close button below.
        findViewById<TitleLayout>(R.id.titleLayout).setOnBackClickListener {
            PayEvent.closePayEvent.post(Unit)
            finish()
        }

        findViewById<CustomButton>(R.id.btnFun).onClick {
            // The view model picks the action from openBoxEntity, matching the label chosen in
            // initData.
            mViewModel.openBoxOrFinish()
        }

        findViewById<CustomButton>(R.id.btnClose).onClick {
            PayEvent.closePayEvent.post(Unit)
            finish()
        }
    }

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)
        // The view model keeps these values because openBoxOrFinish and the order route built
        // below both read them.
        RouteExtras(this).run {
            mViewModel.shopId = getInt("shop_id")
            mViewModel.orderId = getString("order_id")
            mViewModel.openBoxEntity = getParcelable("open_box")
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        StatusBarUtil.setStatusBarColorRes(this, R.color.common_white)
        StatusBarUtil.setNavBarVisible(window, true)

        // With an open-box entity the button opens the box; without one it shows the order.
        mViewModel.openBoxEntity?.let {
            findViewById<CustomButton>(R.id.btnFun).setText(R.string.pay_open_box_immediately)
        } ?: findViewById<CustomButton>(R.id.btnFun).setText(R.string.pay_see_order)
    }

    override fun onViewModelReady() {
        super.onViewModelReady()

        // PaySuccessViewModel posts this event after a successful open-cabinet request, so the
        // screen closes once the box is open.
        observeBusAutoUnsubscribe(PayEvent.openBoxSuccessEvent) {
            finish()
        }

        observeValue(mViewModel.seeOrderEvent) {
            // If the service or the built route is null, nothing happens and the screen stays
            // open; otherwise finish runs in the navigate callback.
            RouteManager.getService(IOrderService::class.java)
                ?.buildOrderRoute(mViewModel.shopId, mViewModel.orderId, false, 0)
                ?.navigate(this@PaySuccessActivity) {
                    finish()
                }
        }
    }

    override fun getLayoutId() = R.layout.pay_activity_pay_success
}
