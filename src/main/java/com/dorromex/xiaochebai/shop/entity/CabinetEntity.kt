/*
 * Describes one car-wash cabinet with its address, parking address, and used and total counts,
 * filled from JSON by Gson and sent as a Parcelable. writeToParcel writes two strings and then two
 * ints, and CabinetCreator reads them back in that order. ShopEntity embeds this layout inline in
 * its own parcel.
 */
package com.dorromex.xiaochebai.shop.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CabinetEntity(
    /**
     * 洗车柜地址
     */
    @SerializedName("addr")
    var address: String = "",
    /**
     * 停车位地址
     */
    @SerializedName("park_addr")
    var parkAddress: String = "",
    /**
     * 已使用数量
     */
    var used: Int = 0,
    /**
     * 总数量
     */
    var total: Int = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(address)
            writeString(parkAddress)
            writeInt(used)
            writeInt(total)
        }
    }

    class CabinetCreator : Parcelable.Creator<CabinetEntity> {
        override fun createFromParcel(source: Parcel): CabinetEntity {
            // Each !! throws NullPointerException if the parcel holds a null string at that
            // position.
            return CabinetEntity(source.readString()!!, source.readString()!!, source.readInt(), source.readInt())
        }

        override fun newArray(size: Int): Array<CabinetEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CabinetEntity> = CabinetCreator()
    }
}
