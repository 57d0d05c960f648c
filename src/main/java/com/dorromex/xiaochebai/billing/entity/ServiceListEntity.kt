/*
 * A named list of services that can be sent through an Android Parcel. writeToParcel writes the
 * name, the list size, then each ServiceEntity in its own layout. CREATOR reads them back in that
 * same order.
 */
package com.dorromex.xiaochebai.billing.entity

import android.os.Parcel
import android.os.Parcelable

class ServiceListEntity(var name: String = "", val list: ArrayList<ServiceEntity> = arrayListOf()) :
    Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ServiceListEntity> =
            object : Parcelable.Creator<ServiceListEntity> {
                override fun createFromParcel(parcel: Parcel): ServiceListEntity {
                    val name = parcel.readString()!!
                    val listSize = parcel.readInt()
                    val list = ArrayList<ServiceEntity>(listSize)
                    // An empty list writes size 0, so this loop reads nothing and the result is an
                    // empty list.
                    for(index in 0 until listSize) {
                        list.add(ServiceEntity.CREATOR.createFromParcel(parcel))
                    }
                    return ServiceListEntity(name, list)
                }

                override fun newArray(size: Int): Array<ServiceListEntity?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(list.size)
        list.forEach {
            it.writeToParcel(dest, 0)
        }
    }
}
