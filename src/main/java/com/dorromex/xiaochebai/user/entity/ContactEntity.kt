/*
 * Holds one contact address, filled by Gson from JSON through the field names and is_default, and
 * passed between Android components as a Parcelable.
 */
package com.dorromex.xiaochebai.user.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ContactEntity() : Parcelable {
    var id: Int = 0

    var name: String = ""

    var phone: String = ""

    var province: String = ""

    var city: String = ""

    var area: String = ""

    var address: String = ""

    /**
     * Kept as the raw integer from is_default, with no boolean mapping here.
     */
    @SerializedName("is_default")
    var isDefault: Int = 0

    /**
     * Joins city, area and address with no separators and leaves out province, so city "X", area
     * "Y" and address "Z" give "XYZ".
     */
    val completeAddress: String
        get() = city + area + address

    constructor(
        id: Int,
        name: String,
        phone: String,
        province: String,
        city: String,
        area: String,
        address: String,
        isDefault: Int
    ) : this() {
        this.id = id
        this.name = name
        this.phone = phone
        this.province = province
        this.city = city
        this.area = area
        this.address = address
        this.isDefault = isDefault
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write order must match the read order in createFromParcel: id, six strings, then
        // isDefault. Adding a field means changing both.
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(area)
        parcel.writeString(address)
        parcel.writeInt(isDefault)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContactEntity> {
            override fun createFromParcel(parcel: Parcel): ContactEntity {
                return with(parcel) {
                    ContactEntity(
                        readInt(),
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readInt()
                    )
                }
            }

            override fun newArray(size: Int): Array<ContactEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
