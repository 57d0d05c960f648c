/*
 * Groups FactorEntity items under an id and name. The auto_match flag and the children list come
 * from JSON.
 */
package com.dorromex.xiaochebai.billing.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 服务因子分组数据模型
 */
class FactorGroupEntity(var id: Int = 0,
                        var name: String = "",
                        @SerializedName("children") var list: ArrayList<FactorEntity> = arrayListOf(),
                        @SerializedName("auto_match") var autoMatch: Boolean = false) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        // The list is written with its size first, followed by each item, so the reader knows how
        // many FactorEntity records to read.
        dest.writeInt(list.size)
        list.forEach { item ->
            item.writeToParcel(dest, 0)
        }
        // Parcel has no boolean write here, so autoMatch is stored as 1 or 0.
        dest.writeInt(if (autoMatch) 1 else 0)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<FactorGroupEntity> {
            override fun createFromParcel(src: Parcel): FactorGroupEntity {
                val id = src.readInt()
                val name = src.readString()
                val size = src.readInt()
                val list = ArrayList<FactorEntity>(size)
                for (i in 0 until size) {
                    val item = FactorEntity.CREATOR.createFromParcel(src)
                    list.add(item)
                }
                // Any nonzero int reads back as true.
                val autoMatch = src.readInt() != 0
                return FactorGroupEntity(id, name!!, list, autoMatch)
            }

            override fun newArray(size: Int): Array<FactorGroupEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
