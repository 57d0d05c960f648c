/*
 * Holds the state after a payment and decides what the main button does. With an openBoxEntity it
 * sends an open-cabinet request; otherwise it posts seeOrderEvent for the activity to handle. The
 * activity fills shopId, orderId and openBoxEntity before any of this runs.
 */
package com.dorromex.xiaochebai.pay.pay

import com.dorromex.lib.lifecycle.extension.post
import com.dorromex.lib.lifecycle.livedata.VersionLiveData
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.pay.R
import com.dorromex.xiaochebai.pay.entity.OpenBoxEntity
import com.dorromex.xiaochebai.pay.event.PayEvent
import com.dorromex.xiaochebai.pay.request.PayRequests

class PaySuccessViewModel : BaseEventViewModel() {
    var shopId = 0

    var orderId = ""

    var openBoxEntity: OpenBoxEntity? = null

    val seeOrderEvent = VersionLiveData<Unit>()

    fun openBoxOrFinish() {
        openBoxEntity?.let {
            openBox()
        } ?: seeOrderEvent.post(Unit)
    }

    private fun openBox() {
        showLoading()
        // The non-null assertion relies on openBox being reached only from the non-null branch of
        // openBoxOrFinish.
        PayRequests.requestOpenCabinet(orderId, openBoxEntity!!)
            .setSuccessListener {
                showToastById(R.string.pay_open_box_success)
                PayEvent.openBoxSuccessEvent.post(Unit)
            }
            .setErrorListener { _, message ->
                showToast(message)
            }
            .setCompleteListener {
                dismissLoading()
            }
            .executeWithLoading()
            ?.let {
                addDisposable(it)
                addViewDisposable(it)
            }
    }
}
