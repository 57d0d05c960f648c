/*
 * Carries one url string between Android components as a Parcelable; writeToParcel and CREATOR
 * write and read just that string, so they must change together.
 */
package com.dorromex.xiaochebai.common.entity

import android.os.Parcel
import android.os.Parcelable

class OssStsEntity(var url: String = "") : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OssStsEntity> {
        override fun createFromParcel(parcel: Parcel): OssStsEntity {
            // Reads back the single string written above; the !! makes a null read throw instead
            // of building an entity.
            return OssStsEntity(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<OssStsEntity?> {
            return arrayOfNulls(size)
        }
    }
}
