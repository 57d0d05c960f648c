/*
 * Runs a QR scanner screen that hands each scanned text to ScanViewModel.handleScanResult, then
 * reacts to the view model's events by navigating or prompting. Route extras fill the view model's
 * orderId, saveKey and cabinetAddress before any scan is handled. Shop info opens the billing page
 * and closes this screen, a single order opens the pay route, and several orders open the order
 * chooser. The openBoxSuccessEvent bus closes the screen with RESULT_OK, and the camera runs only
 * between onStart and onStop.
 */
package com.dorromex.xiaochebai.pay.scan

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.dorromex.lib.businessweak.observe.observeBus
import com.dorromex.lib.businessweak.observe.observeValue
import com.dorromex.lib.lifecycle.extension.attachLifecycle
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.extension.applyScheduler
import com.dorromex.lib.util.LogUtil
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.xiaochebai.billing.provider.IBillingService
import com.dorromex.xiaochebai.common.dialog.PromptDialog
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleActivity
import com.dorromex.xiaochebai.pay.R
import com.dorromex.xiaochebai.pay.event.PayEvent
import com.dorromex.xiaochebai.pay.route.PayRoutes
import io.reactivex.Observable
import kotlinx.android.synthetic.main.pay_activity_scan.*
import java.util.concurrent.TimeUnit

@Route(path = "/pay/scan")
class ScanActivity : BaseLifecycleActivity<ScanViewModel>() {
    /**
     * Waits 2 seconds and then resumes spotting. The error callback resumes spotting too, so
     * scanning continues either way, and attachLifecycle ties the subscription to this activity.
     */
    private fun restartSpotAfterDelay() {
        Observable.just("").delay(2L, TimeUnit.SECONDS).applyScheduler().subscribe({
            zBarView.startSpot()
        }, {
            zBarView.startSpot()
        }).attachLifecycle(this)
    }

    private fun showCabinetAddressPrompt() {
        PromptDialog.Builder(this).apply {
            setMessage(String.format(ResourcesUtil.getString(R.string.pay_cabinet_address_prompt_message), mViewModel.cabinetAddress))
            // Neither outside touches nor back close the dialog, so its positive button, which
            // finishes this screen, is the only way out.
            setTouchOutsideCancelable(false)
            setBackCancelable(false)
            setPositiveButton(R.string.pay_cabinet_address_positive_button) {
                finish()
            }
            build()
        }
    }

    override fun getLayoutId(): Int = R.layout.pay_activity_scan

    override fun initView() {
        super.initView()
        zBarView.setDelegate(object : QRCodeView.Delegate {
            override fun onScanQRCodeSuccess(result: String?) {
                mViewModel.handleScanResult(result)
            }

            override fun onScanQRCodeOpenCameraError() {
                LogUtil.logError("打开相机出错")
                finish()
            }

            override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {}
        })
    }

    override fun initArguments(arguments: Bundle?) {
        super.initArguments(arguments)
        val extras = RouteExtras(this)
        mViewModel.orderId = extras.getString("order_id")
        mViewModel.saveKey = extras.getBoolean("is_save_key")
        mViewModel.cabinetAddress = extras.getString("cabinet_address")
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        StatusBarUtil.setTransparentStatusBar(this)

        titleLayout.run {
            // Pushes the title below the transparent status bar. The cast requires the title's
            // layout params to be margin-bearing.
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = StatusBarUtil.getStatusBarHeight()
            }
        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        observeValue(mViewModel.shopInfoEvent) {
            // If the billing service is not registered, nothing opens, but the screen still
            // finishes.
            RouteManager
                .getService(IBillingService::class.java)
                ?.createBillingPage(it, null, 1)
                ?.navigate(this)
            finish()
        }
        observeValue(mViewModel.singleOrderEvent) {
            // The order needs payment, so the order's shop, id and price go to the pay screen
            // together with the scanned box.
            PayRoutes.payRoute(it.first.shopId, it.first.orderId, it.first.price, it.second).navigate(this)
        }
        observeValue(mViewModel.multiOrderEvent) {
            PayRoutes.chooseOrderRoute(it.first, it.second).navigate(this)
        }
        observeBus(PayEvent.openBoxSuccessEvent) {
            // ScanViewModel.openBox posts this after the cabinet opens, and the caller learns of
            // it through RESULT_OK.
            setResult(Activity.RESULT_OK)
            finish()
        }
        observeValue(mViewModel.dismissLoadingEvent) {
            // The view model's failure callbacks land here, so scanning resumes after a rejected
            // or failed scan.
            restartSpotAfterDelay()
        }
        observeValue(mViewModel.noOrderEvent) {
            showCabinetAddressPrompt()
        }
    }

    override fun onStart() {
        super.onStart()
        zBarView.startCamera()
        zBarView.startSpotAndShowRect()
    }

    override fun onStop() {
        // The camera is stopped before super.onStop and restarted in onStart, so it is off while
        // the screen is hidden.
        zBarView.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        zBarView.onDestroy()
        super.onDestroy()
    }
}
