/*
 * One price option of a service, which ties its original and discount prices to the factor ids
 * that select it; Gson fills it from JSON and it can be parcelled. The parcel layout is id,
 * original price, discount price, the factor id count and ids, then the factor name count and
 * names. writeToParcel and CREATOR must stay in step, because each read takes the next value in
 * order.
 */
package com.dorromex.xiaochebai.billing.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class SpecificationEntity(
    var id: Int = 0,
    @SerializedName("original_price")
    var originalPrice: Int = 0,
    @SerializedName("discount_price")
    var discountPrice: Int = 0,
    @SerializedName("factor_ids")
    var factorIdList: ArrayList<Int> = arrayListOf(),
    var factorNameList: ArrayList<String> = arrayListOf()
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpecificationEntity> =
            object : Parcelable.Creator<SpecificationEntity> {
                override fun createFromParcel(parcel: Parcel): SpecificationEntity {
                    val id = parcel.readInt()
                    val originalPrice = parcel.readInt()
                    val discountPrice = parcel.readInt()
                    // Lists are rebuilt from their count prefix, and a count of 0 gives an empty
                    // list.
                    val factorIdSize = parcel.readInt()
                    val factorIdList = ArrayList<Int>(factorIdSize)
                    for (index in 0 until factorIdSize) {
                        factorIdList.add(parcel.readInt())
                    }
                    val factorNameSize = parcel.readInt()
                    val factorNameList = ArrayList<String>(factorNameSize)
                    for (index in 0 until factorNameSize) {
                        // The !! throws if a null string was written into the name list.
                        factorNameList.add(parcel.readString()!!)
                    }

                    return SpecificationEntity(
                        id,
                        originalPrice,
                        discountPrice,
                        factorIdList,
                        factorNameList
                    )
                }

                override fun newArray(size: Int): Array<SpecificationEntity?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(originalPrice)
        dest.writeInt(discountPrice)
        // factorIdList and factorNameList are sized separately, so the two lists need not have
        // equal lengths.
        dest.writeInt(factorIdList.size)
        factorIdList.forEach {
            dest.writeInt(it)
        }

        dest.writeInt(factorNameList.size)
        factorNameList.forEach {
            dest.writeString(it)
        }
    }
}
