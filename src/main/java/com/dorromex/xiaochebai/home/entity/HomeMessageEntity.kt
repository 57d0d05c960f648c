/*
 * Holds one home-screen message that Gson maps from JSON, with msg_type and un_read renamed. It is
 * Parcelable so it can be passed between components. The writer and ParcelCreator must use the
 * same field order: four strings, then the int unRead, then time.
 */
package com.dorromex.xiaochebai.home.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class HomeMessageEntity(
    @SerializedName("msg_type")
    var type: String = "",
    var icon: String = "",
    var title: String = "",
    var content: String = "",
    @SerializedName("un_read")
    var unRead: Int = 0,
    var time: String = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in constructor order. Any change here must be mirrored in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.type)
        parcel.writeString(this.icon)
        parcel.writeString(this.title)
        parcel.writeString(this.content)
        parcel.writeInt(this.unRead)
        parcel.writeString(this.time)
    }

    // Reads the fields back in the order written by writeToParcel
    class ParcelCreator : Parcelable.Creator<HomeMessageEntity> {
        /**
         * Each !! throws if readString returns null, because the constructor defaults are not
         * applied on this path.
         */
        override fun createFromParcel(parcel: Parcel): HomeMessageEntity {
            return HomeMessageEntity(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<HomeMessageEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }
}
