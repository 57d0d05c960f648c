/*
 * Holds the state of one message list screen, selected by messageListType and messageListTitle,
 * which must be set before the other methods are called because each method branches on the type.
 * Navigation to details goes out as events posted to the vehicle, shop and order fields for the
 * screen to observe. A push notification whose type matches the current list posts updateEvent.
 * Shop list types carry a numeric shop id after the first dash, as in "shop-7".
 */
package com.dorromex.xiaochebai.message

import androidx.lifecycle.MutableLiveData
import com.dorromex.lib.lifecycle.extension.post
import com.dorromex.lib.lifecycle.livedata.VersionLiveData
import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.message.api.MessageRepository
import com.dorromex.xiaochebai.message.entity.MessageEntity
import com.dorromex.xiaochebai.push.model.PushNotify
import com.dorromex.xiaochebai.vehicle.provider.IVehicleService

class MessageViewModel : BaseEventViewModel() {

    /**
     * Set only by refreshTitleButton; it is false only for the "O001" list.
     */
    val homeButtonVisibility = MutableLiveData<Boolean>()

    val homeTitle = MutableLiveData<Int>()

    /**
     * 车辆消息类型-跳转详情事件
     */
    val vehicleSelectedEvent = VersionLiveData<Pair<String, Int>>()

    /**
     * 店铺消息-跳转详情事件
     */
    val shopSelectedEvent = VersionLiveData<Pair<Int, String>>()

    /**
     * 订单消息-跳转详情事件
     */
    val orderSelectedEvent = VersionLiveData<Pair<Int, String>>()

    val updateEvent = VersionLiveData<Unit>()

    /**
     * Left empty, this type counts as a vehicle list in isVehicleMessage and falls through to the
     * default branches elsewhere.
     */
    var messageListType = ""
    var messageListTitle = ""

    /**
     * 获取消息详情按钮的文字资源，没有时返回 -1
     */
    fun getDetailButtonText(message: MessageEntity): Pair<Boolean, Int> {
        // Any unmatched case gives -1, including a "V002" list message whose own type is neither
        // subtype; e.g. list "V002" with message type "V002-2" gives the valuation-go resource.
        val content = when (messageListType) {
            "V001" -> R.string.message_violation_detail//违章提醒
            "V003" -> R.string.message_vehicle_insurance_detail//车险提醒
            "V002" -> when (message.type) {//车辆估值
                "V002-1" -> R.string.message_vehicle_valuation_detail//车辆估值
                "V002-2" -> R.string.message_vehicle_valuation_go //立即评估
                else -> -1
            }
            "V004" -> R.string.message_annual_inspection_detail//车辆年检
            "L001" -> R.string.message_vehicle_restriction_detail//限行
            "W001" -> R.string.message_weather_condition//天气情况
            else -> -1
        }
        // The Boolean tells the caller whether to show the button at all, so -1 is never used as a
        // resource.
        return Pair(content != -1, content)
    }

    /**
     * 选择车辆
     */
    fun selectVehicle(message: MessageEntity) {
        // The weather list needs no vehicle, so -1 is posted in place of a vehicle id.
        if (messageListType == "W001") {
            vehicleSelectedEvent.post(Pair(messageListType, -1))
        } else {
            val vehicleService =
                RouteManager.getService(IVehicleService::class.java) ?: return
            // reserved is matched against plate numbers and the first match wins; no match shows a
            // toast.
            vehicleService.getVehicles().firstOrNull { it.plateNo == message.reserved }?.let {
                vehicleSelectedEvent.post(Pair(messageListType, it.id))
            } ?: showToastById(R.string.message_vehicle_not_exist_prompt)
        }
    }

    /**
     * 打开订单详情
     */
    fun openOrderDetail(message: MessageEntity) {
        if (messageListType == "O001") {
            // reserved is read as "<text>-<number>", e.g. "ABC-12" posts (12, "ABC"); parts after
            // the second are ignored, a value without a dash makes param[1] out of range, and a
            // non-numeric second part makes toInt throw.
            val param = message.reserved.split("-")
            orderSelectedEvent.post(Pair(param[1].toInt(), param[0]))
        }
    }

    /**
     * 收到推送消息时，若属于当前列表则发出刷新事件
     */
    fun onPushNotify(notify: PushNotify) {
        // V002 subtypes match the V002 list by prefix, any shop push refreshes any shop list
        // whatever its id, and other types need exact equality.
        val msgType = notify.data.getString("msg_type")
        if (msgType.startsWith("V002")) {//车辆估值消息
            if (messageListType == "V002") {//当前在车辆估值消息列表页面
                updateEvent.post(Unit)
            }
        } else if (msgType.startsWith("shop-")) {//店铺消息
            if (messageListType.startsWith("shop-")) {
                updateEvent.post(Unit)
            }
        } else {
            if (msgType == messageListType) {
                updateEvent.post(Unit)
            }
        }
    }

    /**
     * 打开详情页面
     */
    fun openDetail() {
        if (messageListType.startsWith("shop-")) {
            val params = messageListType.split("-")
            // For "shop-7" this posts (7, messageListTitle).
            shopSelectedEvent.post(Pair(params[1].toInt(), messageListTitle))
        } else {
            vehicleSelectedEvent.post(Pair(messageListType, -1))
        }
    }

    fun isVehicleMessage(): Boolean {
        // Any type that is not a shop, order or weather list counts as a vehicle list, unknown
        // types included.
        return !messageListType.startsWith("shop-") && messageListType != "O001" && messageListType != "W001"
    }

    fun read() {
        // Marks the whole current list type as read; the disposable goes to addDisposable only
        // when executeWithLoading returns one.
        MessageRepository.markMessageRead(messageListType)
            .executeWithLoading()
            ?.let { addDisposable(it) }
    }

    /**
     * 刷新主页面按钮状态
     */
    fun refreshTitleButton() {
        if (messageListType == "O001") {
            homeButtonVisibility.post(false)
        } else if (messageListType.startsWith("shop-")) {
            homeButtonVisibility.post(true)
            homeTitle.post(R.string.message_shop_homepage)
        } else {
            homeButtonVisibility.post(true)
            homeTitle.post(R.string.message_service_homepage)
        }
    }
}
