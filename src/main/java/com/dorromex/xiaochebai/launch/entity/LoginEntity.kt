/*
 * Holds the login result returned by the server and passes it between screens as a Parcelable.
 * Gson maps the JSON key "new" to isNewUser.
 */
package com.dorromex.xiaochebai.launch.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class LoginEntity() : Parcelable {
    companion object CREATOR : Parcelable.Creator<LoginEntity> {
        override fun createFromParcel(parcel: Parcel): LoginEntity {
            return LoginEntity(parcel)
        }

        override fun newArray(size: Int): Array<LoginEntity?> {
            return arrayOfNulls(size)
        }
    }

    @SerializedName("new")
    var isNewUser = false

    var token = ""

    var uid = ""

    /**
     * Reads the fields in the same order that writeToParcel writes them. A null string read back
     * becomes an empty string.
     */
    constructor(parcel: Parcel) : this() {
        isNewUser = parcel.readByte() != 0.toByte()
        token = parcel.readString() ?: ""
        uid = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isNewUser) 1 else 0)
        parcel.writeString(token)
        parcel.writeString(uid)
    }

    override fun describeContents(): Int {
        return 0
    }
}
