/*
 * Pairs an address (JSON key playaddr) with a camera name, mapped from JSON and passable in a
 * Parcel.
 */
package com.dorromex.xiaochebai.order.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class StationLiveEntity(@SerializedName("playaddr") var address: String, @SerializedName("camera_name") var cameraName: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(address)
            writeString(cameraName)
        }
    }

    companion object CREATOR : Parcelable.Creator<StationLiveEntity> {
        override fun createFromParcel(source: Parcel): StationLiveEntity {
            // Kotlin evaluates arguments left to right, so the first string read becomes address
            // and the second becomes cameraName, matching writeToParcel's order.
            return StationLiveEntity(source.readString()!!, source.readString()!!)
        }

        override fun newArray(size: Int): Array<StationLiveEntity?> {
            return arrayOfNulls(size)
        }
    }
}
