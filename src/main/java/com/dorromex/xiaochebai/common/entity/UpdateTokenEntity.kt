/*
 * Wraps one token string so it can travel in an Intent or Bundle as a Parcelable; the parcel holds
 * only that string, written and read in matching order.
 */
package com.dorromex.xiaochebai.common.entity

import android.os.Parcel
import android.os.Parcelable

class UpdateTokenEntity(var token: String = "") : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UpdateTokenEntity> {
        override fun createFromParcel(parcel: Parcel): UpdateTokenEntity {
            // Reads the one string writeToParcel wrote; because of !! a null read throws, so a
            // rebuilt entity never holds a null token.
            return UpdateTokenEntity(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<UpdateTokenEntity?> {
            return arrayOfNulls(size)
        }
    }
}
