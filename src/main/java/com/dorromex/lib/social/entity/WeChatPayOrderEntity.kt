/*
 * Holds the seven string fields of a WeChat pay order and makes them Parcelable, so an order can
 * be written to a Parcel and rebuilt by WeChatPayOrderCreator.
 */
package com.dorromex.lib.social.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 微信支付实体类
 */
class WeChatPayOrderEntity(
    var appId: String = "",
    var partnerId: String = "",
    var prepayId: String = "",
    var packageValue: String = "",
    var nonceStr: String = "",
    var timeStamp: String = "",
    var sign: String = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order and createFromParcel reads them back by position, so
     * adding or reordering a field means changing both methods together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appId)
        dest.writeString(partnerId)
        dest.writeString(prepayId)
        dest.writeString(packageValue)
        dest.writeString(nonceStr)
        dest.writeString(timeStamp)
        dest.writeString(sign)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WeChatPayOrderEntity> =
            WeChatPayOrderCreator()
    }

    class WeChatPayOrderCreator : Parcelable.Creator<WeChatPayOrderEntity> {

        /**
         * Each readString is non-null-asserted; this holds for parcels written by writeToParcel,
         * since every field is a non-null String.
         */
        override fun createFromParcel(source: Parcel): WeChatPayOrderEntity {
            return WeChatPayOrderEntity(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<WeChatPayOrderEntity?> {
            return arrayOfNulls(size)
        }
    }
}
