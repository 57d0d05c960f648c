/*
 * Shows the payment-failure screen stacked above PayActivity. Back and close both post
 * closePayEvent, so PayActivity finishes too, and then they finish this screen. Pay again only
 * finishes this screen, which shows the payment screen again. It has no state of its own and uses
 * the plain BaseEventViewModel.
 */
package com.dorromex.xiaochebai.pay.pay

import android.os.Bundle
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.lib.widget.CustomButton
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleActivity
import com.dorromex.xiaochebai.common.widget.TitleLayout
import com.dorromex.xiaochebai.pay.R
import com.dorromex.xiaochebai.pay.event.PayEvent

class PayFailActivity : BaseLifecycleActivity<BaseEventViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.pay_activity_pay_fail
    }

    override fun initListeners() {
        super.initListeners()

        findViewById<TitleLayout>(R.id.titleLayout).setOnBackClickListener {
            PayEvent.closePayEvent.post(Unit)
            finish()
        }

        // No event is posted, so PayActivity stays open with its channel choice and price
        // unchanged.
        findViewById<CustomButton>(R.id.btnPayAgain).onClick {
            finish()
        }

        findViewById<CustomButton>(R.id.btnClose).onClick {
            PayEvent.closePayEvent.post(Unit)
            finish()
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        StatusBarUtil.setStatusBarColorRes(this, R.color.common_white)
        StatusBarUtil.setNavBarVisible(window, true)
    }
}
