/*
 * Models one selectable service factor and carries its custom details in info. itemType lets a
 * multi-type list choose a row layout. Only id, name, type and info go into the parcel.
 */
package com.dorromex.xiaochebai.billing.entity

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 服务因子数据模型
 */
class FactorEntity(
        var id: Int = 0,
        var name: String = "",
        var type: Int = 0,
        var info: CustomFactorEntity = CustomFactorEntity()) : Parcelable, MultiItemEntity {

    /**
     * Not parcelled, so a copy read back from a Parcel always starts as AVAILABLE.
     */
    var status: Status = Status.AVAILABLE

    /**
     * Not parcelled either; a copy read back from a Parcel has an empty list.
     */
    var specificationList = ArrayList<SpecificationEntity>()

    override val itemType: Int get() {
        // A type of -1 selects ITEM_TYPE_CUSTOM (2), and any other value selects ITEM_TYPE_DEFAULT
        // (1).
        return if (type == -1) ITEM_TYPE_CUSTOM else ITEM_TYPE_DEFAULT
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeString(name)
            writeInt(type)
            // info is written inline with no null marker, and createFromParcel reads it back right
            // after type.
            info.writeToParcel(this, 0)
        }
    }

    companion object {
        const val ITEM_TYPE_DEFAULT = 1
        const val ITEM_TYPE_CUSTOM = 2

        @JvmField
        val CREATOR = object : Parcelable.Creator<FactorEntity> {
            override fun createFromParcel(src: Parcel): FactorEntity = with(src) {
                FactorEntity(readInt(), readString()!!, readInt(), CustomFactorEntity.CREATOR.createFromParcel(this))
            }

            override fun newArray(size: Int): Array<FactorEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    enum class Status {
        DISABLED,
        AVAILABLE,
        SELECTED
    }
}
