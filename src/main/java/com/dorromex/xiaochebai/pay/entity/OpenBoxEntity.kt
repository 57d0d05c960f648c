/*
 * Holds a shop id, an saNo string and a type, and lets Android pass them between screens as a
 * Parcelable; PayRoutes attaches it under "open_box" and PayRequests sends its fields to the scan
 * and cabinet endpoints.
 */
package com.dorromex.xiaochebai.pay.entity

import android.os.Parcel
import android.os.Parcelable

class OpenBoxEntity(var shopId: Int,
                    var saNo: String,
                    var type: Int) : Parcelable {
    companion object CREATOR : Parcelable.Creator<OpenBoxEntity> {
        override fun createFromParcel(parcel: Parcel): OpenBoxEntity {
            // Reads must follow writeToParcel's order (int, string, int); the !! throws
            // NullPointerException if the string slot holds null, which writeToParcel does not
            // write since saNo is non-null.
            return OpenBoxEntity(parcel.readInt(), parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<OpenBoxEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(shopId)
        parcel.writeString(saNo)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

}
