/*
 * Carries the cabinet package's original and discounted amounts, which Gson fills from JSON and
 * which travel between Android components as a Parcelable. The writer and the creator must keep
 * the same int order.
 */
package com.dorromex.xiaochebai.shop.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 洗车柜套餐配置实体
 */
class CabinetConfigEntity(
    /**
     * 洗车原价
     */
    @SerializedName("origin_amount")
    var originalPrice: Int = 0,
    /**
     * 洗车折扣价
     */
    @SerializedName("discount_amount")
    var discountPrice: Int = 0,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(originalPrice)
            writeInt(discountPrice)
        }
    }

    class CabinetConfigCreator : Parcelable.Creator<CabinetConfigEntity> {
        override fun createFromParcel(source: Parcel): CabinetConfigEntity {
            // Arguments are evaluated left to right, so the first int read becomes originalPrice,
            // matching writeToParcel.
            return CabinetConfigEntity(source.readInt(), source.readInt())
        }

        override fun newArray(size: Int): Array<CabinetConfigEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CabinetConfigEntity> = CabinetConfigCreator()
    }
}
