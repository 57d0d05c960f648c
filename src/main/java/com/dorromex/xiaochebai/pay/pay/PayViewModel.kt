/*
 * Drives the payment screen from price and orderId. updatePayState reports whether payment is
 * needed, and a zero price confirms the order through requestPayInfo without paying. payOrder
 * fetches payment parameters and posts them together with the checked flag. Results go out as
 * local events and as the PayEvent bus event. Error code 20119 still posts the bus paySuccessEvent
 * for the order.
 */
package com.dorromex.xiaochebai.pay.pay

import androidx.lifecycle.MutableLiveData
import com.dorromex.lib.lifecycle.extension.post
import com.dorromex.lib.lifecycle.livedata.VersionLiveData
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.pay.entity.OpenBoxEntity
import com.dorromex.xiaochebai.pay.entity.OrderPayParamEntity
import com.dorromex.xiaochebai.pay.event.PayEvent
import com.dorromex.xiaochebai.pay.request.PayRequests

class PayViewModel : BaseEventViewModel() {
    var shopId = 0

    var price: Int = 0

    var openBoxEntity: OpenBoxEntity? = null

    val needPayLiveData = MutableLiveData<Boolean>()

    val checkedLiveData = MutableLiveData<Boolean>()

    val paySuccessEvent = VersionLiveData<Unit>()

    val payParamEvent = VersionLiveData<Pair<Boolean, OrderPayParamEntity>>()

    var orderId = ""

    /**
     * The setter skips equal values, so checkedLiveData receives only real changes and never
     * receives the initial true from it.
     */
    var checked: Boolean = true
        set(value) {
            if (field == value) {
                return
            }
            field = value
            checkedLiveData.post(value)
        }

    /**
     * For example, price 0 posts false and calls zeroPayOrder, while price 500 posts true and
     * waits for payOrder. A negative price posts false and does nothing more.
     */
    fun updatePayState() {
        needPayLiveData.post(price > 0)
        if (price == 0) {
            zeroPayOrder()
        }
    }

    private fun zeroPayOrder() {
        showLoading()
        PayRequests.requestPayInfo(orderId)
            .setSuccessListener {
                PayEvent.paySuccessEvent.post(orderId)
                paySuccessEvent.post(Unit)
            }
            .setErrorListener { code, message ->
                showToast(message)
                // On failure the screen goes back, and for code 20119 the bus success event is
                // posted as well.
                back()
                if (code == 20119) {
                    PayEvent.paySuccessEvent.post(orderId)
                }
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

    fun payOrder() {
        showLoading()
        PayRequests.requestPayOrder(orderId, price, checked)
            .setSuccessListener {
                // checked is read when the response arrives, so a change made during the request
                // is the value that gets posted.
                payParamEvent.post(Pair(checked, it))
            }
            .setErrorListener { code, message ->
                showToast(message)
                if (code == 20119) {
                    PayEvent.paySuccessEvent.post(orderId)
                }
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
