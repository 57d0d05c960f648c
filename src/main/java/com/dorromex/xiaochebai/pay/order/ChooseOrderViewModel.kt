/*
 * Holds the state of the order-choosing screen: which entry of orderList is selected and what
 * confirming it starts. Selecting clears every other selection and posts the changed row indexes
 * through selectedIndex. Confirming either posts the order to payOrder or asks the server to open
 * the cabinet. Set openBoxEntity and orderList before calling confirmOrder or selectOrder.
 */
package com.dorromex.xiaochebai.pay.order

import com.dorromex.lib.lifecycle.extension.post
import com.dorromex.lib.lifecycle.livedata.VersionLiveData
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.order.entity.OrderItemEntity
import com.dorromex.xiaochebai.pay.R
import com.dorromex.xiaochebai.pay.entity.OpenBoxEntity
import com.dorromex.xiaochebai.pay.event.PayEvent
import com.dorromex.xiaochebai.pay.request.PayRequests
import java.util.ArrayList

class ChooseOrderViewModel : BaseEventViewModel() {
    lateinit var openBoxEntity: OpenBoxEntity

    lateinit var orderList: ArrayList<OrderItemEntity>

    private var _selectedOrder: OrderItemEntity? = null

    val selectedIndex = VersionLiveData<Int>()

    val payOrder = VersionLiveData<OrderItemEntity>()

    /**
     * Loading stays up until the request completes, after either success or error. Success posts
     * openBoxSuccessEvent. A non-null disposable is registered with both addDisposable and
     * addViewDisposable.
     */
    private fun openBox(item: OrderItemEntity) {
        showLoading()
        PayRequests.requestOpenCabinet(item.orderId, openBoxEntity)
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
            .executeWithLoading()?.let {
                addDisposable(it)
                addViewDisposable(it)
            }
    }

    fun confirmOrder() {
        if (_selectedOrder == null) {
            showToastById(R.string.pay_please_choose_order)
            return
        }

        // Payment starts only when the type is 1 and the order requires pay. Every other
        // combination opens the box straight away.
        _selectedOrder?.let { item ->
            if (openBoxEntity.type == 1) { //支付后开门
                if (item.isRequirePay) {  //支付
                    payOrder.post(item)
                } else {
                    openBox(item)
                }
            } else {  //关门后支付
                openBox(item)
            }
        }
    }

    /**
     * Each cleared row's index is posted before the new position, so an observer can redraw the
     * old and new rows. Reselecting the same row posts its index twice. position is not checked
     * against item's place in orderList.
     */
    fun selectOrder(item: OrderItemEntity, position: Int) {
        orderList.forEachIndexed { index, orderItemEntity ->
            if (orderItemEntity.isSelected) {
                orderItemEntity.isSelected = false
                selectedIndex.post(index)
            }
        }

        _selectedOrder = item
        item.isSelected = true

        selectedIndex.post(position)
    }

    /**
     * Does nothing unless the selected order's id matches. A flag that is already nonzero keeps
     * its value, only 0 becomes 1, and payPrice always becomes 0.
     */
    fun markOrderPaid(orderId: String) {
        _selectedOrder?.run {
            if (orderId == this.orderId) {

                if (this.pay == 0) {
                    this.pay = 1
                }

                if (this.surchargePay == 0) {
                    this.surchargePay = 1
                }
                this.payPrice = 0
            }
        }
    }
}
