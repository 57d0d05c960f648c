/*
 * Holds one vehicle's profile as read by Gson, where @SerializedName maps snake_case JSON keys and
 * the other fields use their own names as keys. The defaults "", 0 and false stand for absent
 * values. VehicleDetailAdapter compares styleId, age, seat and mileage against these defaults to
 * pick placeholder text.
 */
package com.dorromex.xiaochebai.vehicle.entity

import com.google.gson.annotations.SerializedName

/**
 * 车辆资料实体
 *
 */
class VehicleProfile {
	var id: Int = 0
	@SerializedName("plate_no")
	var plateNo: String = ""
	var owner: String = ""
	var vin: String = ""
	@SerializedName("engine_no")
	var engineNo: String = ""
	@SerializedName("initial_registration_date")
	var initialRegistrationDate: String = ""
	@SerializedName("fuel_type")
	var fuelType: String = ""
	@SerializedName("effluent_standard")
	var effluentStandard: String = ""
	@SerializedName("vehicle_type")
	var vehicleType: String = ""
	var age: String = ""
	@SerializedName("plate_type")
	var plateType: String = ""
	@SerializedName("vehicle_company")
	var vehicleCompany: String = ""
	@SerializedName("use_property")
	var useProperty: String = ""
	var mileage: Int = 0
	@SerializedName("is_default")
	var isDefault: Boolean = false
	@SerializedName("brand_id")
	var brandId: Int = 0
	@SerializedName("brand_name")
	var brandName: String = ""
	@SerializedName("brand_icon")
	var brandIcon: String = ""
	var series: String = ""
	/**
	 * Kept as a String. An empty value is what the adapter treats as "no style chosen", rather
	 * than looking at styleName.
	 */
	@SerializedName("style_id")
	var styleId: String = ""
	@SerializedName("style_name")
	var styleName: String = ""
	var icon: String = ""
	var seat: Int = 0
	var price: Float = 0f
	@SerializedName("is_temp")
	var isTemp: Boolean = false
}
