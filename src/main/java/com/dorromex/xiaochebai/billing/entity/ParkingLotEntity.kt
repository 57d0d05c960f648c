/*
 * Holds a parking lot's id, name and coordinates. The JSON keys lon and lat map to longitude and
 * latitude.
 */
package com.dorromex.xiaochebai.billing.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 停车场数据模型
 */
class ParkingLotEntity(var id: Int = 0,
                       var name: String = "",
                       @SerializedName("lon") var longitude: Double = 0.0,
                       @SerializedName("lat") var latitude: Double = 0.0) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Longitude is written before latitude. Both are doubles, so swapping the read order would
     * silently swap the coordinates.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeString(name)
            writeDouble(longitude)
            writeDouble(latitude)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ParkingLotEntity> {
            override fun createFromParcel(src: Parcel): ParkingLotEntity = with(src) {
                ParkingLotEntity(readInt(), readString()!!, readDouble(), readDouble())
            }

            override fun newArray(size: Int): Array<ParkingLotEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
