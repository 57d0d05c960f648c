/*
 * Holds a service name and icon string for an order, mapped from JSON and Parcelable;
 * OrderItemEntity writes and reads it inline through writeToParcel and CREATOR.
 */
package com.dorromex.xiaochebai.order.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class OrderServiceEntity(
        @SerializedName("service_name")
        var serviceName: String = "",
        var icon: String = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(serviceName)
            writeString(icon)
        }
    }

    companion object CREATOR : Parcelable.Creator<OrderServiceEntity> {
        override fun createFromParcel(source: Parcel): OrderServiceEntity {
            return OrderServiceEntity().apply {
                // The read order must match writeToParcel, serviceName first and then icon; !!
                // throws if either string arrives as null.
                serviceName = source.readString()!!
                icon = source.readString()!!
            }
        }

        override fun newArray(size: Int): Array<OrderServiceEntity?> {
            return arrayOfNulls(size)
        }
    }
}
