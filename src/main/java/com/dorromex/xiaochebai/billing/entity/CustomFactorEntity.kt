/*
 * Holds the brand, origin and description of a custom service factor and parcels them in that
 * order. The JSON key product_address fills origin.
 */
package com.dorromex.xiaochebai.billing.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 自定义服务数据模型
 */
class CustomFactorEntity(var brand: String = "",
                         @SerializedName("product_address") var origin: String = "",
                         var desc: String = "") : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The fields must be written in the same order that createFromParcel reads them back through
     * the constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(brand)
            writeString(origin)
            writeString(desc)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomFactorEntity> {
            override fun createFromParcel(src: Parcel): CustomFactorEntity = with(src) {
                // Each !! holds because writeToParcel only ever writes non-null Strings.
                CustomFactorEntity(readString()!!, readString()!!, readString()!!)
            }

            override fun newArray(size: Int): Array<CustomFactorEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
