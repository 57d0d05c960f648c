/*
 * Holds one service category's id, name, icon and second value for Parcelable transport. Gson
 * matches JSON keys to these field names, because no serialized names are given.
 */
package com.dorromex.xiaochebai.shop.entity

import android.os.Parcel
import android.os.Parcelable

class ServiceCategoryEntity(
    var id: Int = 0,
    var name: String = "",
    var icon: String = "",
    var second: String = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes one int and then three strings; ServiceCategoryCreator and ShopEntity's parcel
     * reading both rely on this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeString(name)
            writeString(icon)
            writeString(second)
        }
    }

    class ServiceCategoryCreator : Parcelable.Creator<ServiceCategoryEntity> {
        override fun createFromParcel(source: Parcel): ServiceCategoryEntity {
            // Each !! throws if the parcel holds a null string at that position.
            return ServiceCategoryEntity(source.readInt(), source.readString()!!, source.readString()!!, source.readString()!!)
        }

        override fun newArray(size: Int): Array<ServiceCategoryEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ServiceCategoryEntity> = ServiceCategoryCreator()
    }

}
