/*
 * Wraps a single integer parking space type so that it can be passed in a Parcel or Bundle.
 */
package com.dorromex.xiaochebai.billing.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * @desc 车位类型
 */
class OrderParkingSpaceType(
    var type: Int = 0,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The parcel holds exactly one int, so createFromParcel reads one int and nothing else.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(type)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderParkingSpaceType> {
            override fun createFromParcel(src: Parcel): OrderParkingSpaceType = with(src) {
                OrderParkingSpaceType(readInt())
            }

            override fun newArray(size: Int): Array<OrderParkingSpaceType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
