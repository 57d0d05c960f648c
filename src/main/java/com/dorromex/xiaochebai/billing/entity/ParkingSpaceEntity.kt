/*
 * Describes a parking space: its lot, type code, number and photo list. The lot is parcelled
 * first, then the remaining fields.
 */
package com.dorromex.xiaochebai.billing.entity

import android.os.Parcel
import android.os.Parcelable

class ParkingSpaceEntity(
    val parkingLot: ParkingLotEntity,
    val parkingSpaceType: Int,
    val parkingNumber: String,
    val parkingPhotoList: ArrayList<String>,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // The lot's fields go inline at the start of the parcel, and createFromParcel reads
            // them back first.
            parkingLot.writeToParcel(dest, 0)
            writeInt(parkingSpaceType)
            writeString(parkingNumber)
            // The photo count precedes the photos; with zero photos, only the count 0 is written.
            writeInt(parkingPhotoList.size)
            parkingPhotoList.map {
                writeString(it)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ParkingSpaceEntity> {
            override fun createFromParcel(src: Parcel): ParkingSpaceEntity = with(src) {
                val parkingLot = ParkingLotEntity.CREATOR.createFromParcel(this)
                val parkingSpaceType = readInt()
                val parkingNumber = readString()
                // The reader uses the stored count to read exactly that many strings before the
                // object is built.
                val photoListSize = readInt()
                val list = ArrayList<String>(photoListSize)
                for (i in 0 until photoListSize) {
                    val photoString = readString()
                    list.add(photoString!!)
                }
                ParkingSpaceEntity(parkingLot, parkingSpaceType, parkingNumber!!, list)
            }

            override fun newArray(size: Int): Array<ParkingSpaceEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
