/*
 * One style entry from the vehicle model library, read by Gson and made Parcelable.
 * AddVehicleResultEntity carries a list of these in vehicleStyles.
 */
package com.dorromex.xiaochebai.vehicle.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * 车型库款信息实体
 *
 */
@Parcelize
class VehicleStyleEntity(
        @SerializedName("brand_id")
        var brandId: Int = 0,
        @SerializedName("brand_name")
        var brandName: String = "",
        @SerializedName("brand_icon")
        var brandIcon: String = "",
        @SerializedName("series_id")
        var seriesId: Int = 0,
        var series: String = "",
        @SerializedName("style_id")
        var styleId: String = "",
        @SerializedName("style_name")
        var styleName: String = "",
        var icon: String = "",
        var price: Float = 0f
) : Parcelable {
    @IgnoredOnParcel
    var isSelected = false
}
