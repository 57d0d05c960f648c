/*
 * Holds the designated-driving original price, discounted price and serviceScope, filled from JSON
 * by Gson and carried between Android components as a Parcelable. The three ints are written and
 * read in one fixed order, and ShopEntity writes this layout inline in its own parcel. Adding a
 * field therefore means changing both methods here.
 */
package com.dorromex.xiaochebai.shop.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 代驾配置实体
 */
class DesignatedDrivingConfigEntity(

    /**
     * 代驾原价
     */
    @SerializedName("origin_amount")
    var originalPrice: Int = 0,
    /**
     * 代驾折扣价
     */
    @SerializedName("discount_amount")
    var discountPrice: Int = 0,
    /**
     * 代驾范围
     */
    @SerializedName("service_scope")
    var serviceScope: Int = 0,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(originalPrice)
            writeInt(discountPrice)
            writeInt(serviceScope)
        }
    }

    class DesignatedDrivingConfigCreator : Parcelable.Creator<DesignatedDrivingConfigEntity> {
        override fun createFromParcel(source: Parcel): DesignatedDrivingConfigEntity {
            // Left-to-right argument evaluation maps the three reads to originalPrice,
            // discountPrice and serviceScope, in that order.
            return DesignatedDrivingConfigEntity(
                source.readInt(),
                source.readInt(),
                source.readInt(),
            )
        }

        override fun newArray(size: Int): Array<DesignatedDrivingConfigEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DesignatedDrivingConfigEntity> = DesignatedDrivingConfigCreator()
    }
}
