package com.dorromex.xiaochebai.vehicle.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 添加车辆返回
 *
 */
@Parcelize
class AddVehicleResultEntity(
        var id: Int = 0,
        @SerializedName("plate_no")
        var plateNo: String = "",
        var owner: String = "",
        var source: Int = 0,
        var vin: String = "",
        @SerializedName("engine_no")
        var engineNo: String = "",
        var mileage: Int = 0,
        @SerializedName("initial_registration_date")
        var initialRegistrationDate: String = "",
        @SerializedName("vehicle_detail_id")
        var vehicleDetailId: String = "",
        @SerializedName("need_license")
        var isNeedLicense: Boolean = false,
        @SerializedName("vehicle_styles")
        var vehicleStyles: ArrayList<VehicleStyleEntity> = arrayListOf()
) : Parcelable
