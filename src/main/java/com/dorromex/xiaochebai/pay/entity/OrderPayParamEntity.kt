/*
 * Carries the payment parameters that the pay endpoint returns as one JSON string under the
 * "prepay" key, and keeps that string across Parcel transfers. The string is parsed into a
 * WeChatPayOrderEntity only in toWeChatPayParam, so a malformed string travels unnoticed until
 * that call.
 */
package com.dorromex.xiaochebai.pay.entity

import android.os.Parcel
import android.os.Parcelable
import com.dorromex.lib.social.entity.WeChatPayOrderEntity
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class OrderPayParamEntity(@SerializedName("prepay")
                          var params: String = "") : Parcelable {
    companion object CREATOR : Parcelable.Creator<OrderPayParamEntity> {
        override fun createFromParcel(parcel: Parcel): OrderPayParamEntity {
            return OrderPayParamEntity(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<OrderPayParamEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(params)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each field is copied from a fixed snake_case key. JSONObject's constructor throws
     * JSONException on malformed text, and getString throws on a missing key. getString also turns
     * numbers into text, so a timestamp of 1700 returns "1700".
     */
    fun toWeChatPayParam(): WeChatPayOrderEntity {
        val weChatPayOrder = WeChatPayOrderEntity()
        val json = JSONObject(params)
        weChatPayOrder.appId = json.getString("app_id")
        weChatPayOrder.partnerId = json.getString("partner_id")
        weChatPayOrder.prepayId = json.getString("prepay_id")
        weChatPayOrder.packageValue = json.getString("package")
        weChatPayOrder.nonceStr = json.getString("nonce_str")
        weChatPayOrder.timeStamp = json.getString("timestamp")
        weChatPayOrder.sign = json.getString("sign")
        return weChatPayOrder
    }

}
