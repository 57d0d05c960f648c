/*
 * A service entry that Gson fills from JSON, with snake_case keys mapped by @SerializedName, that
 * is passed through Android Parcels and also serves as a row in a multi-type list. itemType makes
 * a row a category header whenever groupName is non-empty, and a service row otherwise.
 * writeToParcel and CREATOR.createFromParcel share one byte layout: the plain fields, a
 * size-prefixed factor group list, a size-prefixed specification list, count, then a 0/1 flag
 * ahead of the optional current specification. Fields declared in the class body are not in that
 * layout, so a parcelled copy comes back with their defaults.
 */
package com.dorromex.xiaochebai.billing.entity

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

class ServiceEntity(
    var id: Int = 0,
    var name: String = "",
    var icon: String = "",
    @SerializedName("original_price")
    var originalPrice: Int = 0,
    @SerializedName("discount_price")
    var discountPrice: Int = 0,
    var desc: String = "",
    @SerializedName("factors")
    var factorGroupList: ArrayList<FactorGroupEntity> = arrayListOf(),
    @SerializedName("prices")
    var specificationList: ArrayList<SpecificationEntity> = arrayListOf(),

    // 用于统计service的数量
    var count: Int = 0,
    var currentSpecification: SpecificationEntity? = null,
) : Parcelable, MultiItemEntity {

    // 用于初始化factorGroupList和specificationList关系
    var isInitFactorSpecificationList: Boolean = false

    // 项目类型：有分组名时为分类，否则为服务
    override val itemType: Int
        get() = if (groupName.isNotEmpty()) {
            // For example, groupName "Wash" yields 1 and the empty default yields 2.
            ITEM_TYPE_CATEGORY
        } else {
            ITEM_TYPE_SERVICE
        }

    var groupPosition: Int = 0
    var groupName: String = ""

    var isCountChangedByClickVehicleImage: Boolean = false

    companion object {
        const val ITEM_TYPE_CATEGORY = 1
        const val ITEM_TYPE_SERVICE = 2

        @JvmField
        val CREATOR: Parcelable.Creator<ServiceEntity> = object : Parcelable.Creator<ServiceEntity> {
            override fun createFromParcel(parcel: Parcel): ServiceEntity {
                val id = parcel.readInt()
                val name = parcel.readString()!!
                val icon = parcel.readString()!!
                val originalPrice = parcel.readInt()
                val discountPrice = parcel.readInt()
                val desc = parcel.readString()!!
                // Each list is read as a size followed by that many entries, in the same order
                // writeToParcel wrote them.
                val factorGroupListSize = parcel.readInt()
                val factorGroupList = ArrayList<FactorGroupEntity>(factorGroupListSize)
                for (index in 0 until factorGroupListSize) {
                    factorGroupList.add(FactorGroupEntity.CREATOR.createFromParcel(parcel))
                }
                val specificationListSize = parcel.readInt()
                val specificationList = ArrayList<SpecificationEntity>(specificationListSize)
                for (index in 0 until specificationListSize) {
                    specificationList.add(SpecificationEntity.CREATOR.createFromParcel(parcel))
                }
                val count = parcel.readInt()
                var currentSpecification: SpecificationEntity? = null
                // A 0 flag means no current specification was written; any other value means one
                // follows.
                if (parcel.readInt() != 0) {
                    currentSpecification = SpecificationEntity.CREATOR.createFromParcel(parcel)
                }
                // groupName, groupPosition and the two Boolean flags stay at their defaults here.
                return ServiceEntity(
                    id,
                    name,
                    icon,
                    originalPrice,
                    discountPrice,
                    desc,
                    factorGroupList,
                    specificationList,
                    count,
                    currentSpecification
                )
            }

            override fun newArray(size: Int): Array<ServiceEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(icon)
        dest.writeInt(originalPrice)
        dest.writeInt(discountPrice)
        dest.writeString(desc)

        // Writing the size first tells createFromParcel how many nested entries to read; an empty
        // list writes just 0.
        dest.writeInt(factorGroupList.size)
        factorGroupList.forEach {
            it.writeToParcel(dest, 0)
        }

        dest.writeInt(specificationList.size)
        specificationList.forEach {
            it.writeToParcel(dest, 0)
        }

        dest.writeInt(count)

        // The 0/1 flag records whether currentSpecification is null, so the reader knows whether
        // to read a nested specification.
        if (currentSpecification == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            currentSpecification!!.writeToParcel(dest, 0)
        }
    }
}
