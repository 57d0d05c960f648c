/*
 * Turns scanned QR text into an OpenBoxEntity and drives the flow from it: check the code kind
 * against saveKey, fetch the orders for that box, pick one, then either ask for payment or open
 * the cabinet. Results reach ScanActivity as VersionLiveData events, and failure callbacks post
 * dismissLoadingEvent so the activity restarts scanning. orderId, saveKey and cabinetAddress are
 * set from route extras before any scan. An empty orderId makes order selection depend on the
 * number of orders returned.
 */
package com.dorromex.xiaochebai.pay.scan

import android.net.Uri
import com.dorromex.lib.lifecycle.extension.post
import com.dorromex.lib.lifecycle.livedata.VersionLiveData
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.LogUtil
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.order.entity.OrderItemEntity
import com.dorromex.xiaochebai.pay.R
import com.dorromex.xiaochebai.pay.entity.OpenBoxEntity
import com.dorromex.xiaochebai.pay.event.PayEvent
import com.dorromex.xiaochebai.pay.request.PayRequests
import com.dorromex.xiaochebai.shop.entity.ShopEntity
import com.dorromex.xiaochebai.shop.provider.IShopService

class ScanViewModel : BaseEventViewModel() {
    var saveKey = false  //存钥匙
    var orderId: String = ""
    var cabinetAddress: String = ""

    val shopInfoEvent = VersionLiveData<ShopEntity>()
    val singleOrderEvent = VersionLiveData<Pair<OrderItemEntity, OpenBoxEntity>>()
    val multiOrderEvent = VersionLiveData<Pair<ArrayList<OrderItemEntity>, OpenBoxEntity>>()
    val dismissLoadingEvent = VersionLiveData<Unit>()
    val noOrderEvent = VersionLiveData<Unit>()

    /**
     * With an orderId, only the matching order is used; without one, the count decides. Example:
     * orderId empty and 3 orders returned posts multiOrderEvent with all 3, while 0 orders loads
     * the shop info.
     */
    private fun selectOrderFromList(boxEntity: OpenBoxEntity, orders: ArrayList<OrderItemEntity>) {
        if (orderId.isNotEmpty()) {
            orders.firstOrNull { it.orderId == orderId }?.let {
                openOrPay(it, boxEntity)
            } ?: if (saveKey) {
                loadShopInfo(boxEntity.shopId)
            } else {
                dismissLoading()
                noOrderEvent.post(Unit)
            }
        } else {
            when (orders.size) {
                0 -> {
                    loadShopInfo(boxEntity.shopId)
                }
                1 -> {
                    openOrPay(orders.first(), boxEntity)
                }
                else -> {
                    dismissLoading()
                    multiOrderEvent.post(Pair(orders, boxEntity))
                }
            }
        }
    }

    private fun loadOrderListByScan(boxEntity: OpenBoxEntity) {
        showLoading()
        PayRequests.requestScanOrders(boxEntity)
            .setSuccessListener { selectOrderFromList(boxEntity, it) }
            .setErrorListener { _, msg ->
                dismissLoading()
                dismissLoadingEvent.post(Unit)
                showToast(msg)
            }
            .executeWithLoading()?.apply {
                addDisposable(this)
                addViewDisposable(this)
            }
    }

    private fun openOrPay(orderItem: OrderItemEntity, boxEntity: OpenBoxEntity) {
        // Payment is checked only when type is 1. Any other type opens the box whatever
        // isRequirePay says.
        if (boxEntity.type == 1) {
            if (orderItem.isRequirePay) {
                dismissLoading()
                // No request follows here, so loading is dismissed before the activity opens the
                // pay screen.
                singleOrderEvent.post(Pair(orderItem, boxEntity))
            } else {
                openBox(orderItem, boxEntity)
            }
        } else {
            openBox(orderItem, boxEntity)
        }
    }

    private fun openBox(orderItem: OrderItemEntity, boxEntity: OpenBoxEntity) {
        PayRequests.requestOpenCabinet(orderItem.orderId, boxEntity)
            .setSuccessListener {
                showToastById(R.string.pay_open_box_success)
                // ScanActivity observes this bus event and finishes with RESULT_OK.
                PayEvent.openBoxSuccessEvent.post(Unit)
            }
            .setErrorListener { _, msg ->
                dismissLoadingEvent.post(Unit)
                showToast(msg)
            }
            .setCompleteListener { dismissLoading() }
            .executeWithLoading()?.apply {
                addDisposable(this)
                addViewDisposable(this)
            }
    }

    private fun loadShopInfo(shopId: Int) {
        // If IShopService is not registered, the chain stops at null and no event is posted.
        RouteManager
            .getService(IShopService::class.java)
            ?.requestShop(shopId)
            ?.setSuccessListener {
                // The activity opens the billing page for this shop and then closes.
                shopInfoEvent.post(it)
            }
            ?.setErrorListener { _, msg ->
                dismissLoadingEvent.post(Unit)
                showToast(msg)
            }?.setCompleteListener {
                dismissLoading()
            }
            ?.executeWithLoading()?.apply {
                addDisposable(this)
                addViewDisposable(this)
            }
    }

    fun handleScanResult(result: String?) {
        if (result == null) {
            dismissLoadingEvent.post(Unit)
            showToastById(R.string.pay_qr_code_not_support)
            return
        }
        try {
            val uri = Uri.parse(result)
            // Expects sid, sa_no and type query parameters; e.g. ...?sid=12&sa_no=A3&type=0 gives
            // OpenBoxEntity(12, "A3", 0). A missing parameter throws at !!, and a non-numeric sid
            // or type throws in toInt; both are caught below.
            val boxEntity = OpenBoxEntity(uri.getQueryParameter("sid")!!.toInt(), uri.getQueryParameter("sa_no")!!, uri.getQueryParameter("type")!!.toInt())
            validateKeyType(boxEntity)
        } catch (e: Exception) {
            LogUtil.logThrowable(e)
            dismissLoadingEvent.post(Unit)
            showToastById(R.string.pay_qr_code_not_support)
        }
    }

    private fun validateKeyType(boxEntity: OpenBoxEntity) {
        // With an orderId, a type 0 code is accepted only when saveKey is true, and any other type
        // only when saveKey is false. Without an orderId, every type passes. A mismatch shows a
        // toast naming the kind of code to scan and requests nothing.
        if (orderId.isNotEmpty() && saveKey != (boxEntity.type == 0)) {
            dismissLoadingEvent.post(Unit)
            if (saveKey) {
                showToastById(R.string.pay_please_scan_save_key_code)
            } else {
                showToastById(R.string.pay_please_scan_take_key_code)
            }
        } else {
            loadOrderListByScan(boxEntity)
        }
    }
}
