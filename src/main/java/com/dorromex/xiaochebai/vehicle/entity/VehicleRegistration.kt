/*
 * Driving-license fields read by Gson. Note that engineNo comes from the JSON key "engine", not
 * "engine_no".
 */
package com.dorromex.xiaochebai.vehicle.entity

import com.google.gson.annotations.SerializedName

/**
 * 车辆行驶证信息
 *
 */
class VehicleRegistration {
		@SerializedName("plate_no")
		var plateNo: String = ""
		var owner: String = ""
		var vin: String = ""
		@SerializedName("engine")
		var engineNo: String = ""
		@SerializedName("initial_registration_date")
		var initialRegistrationDate: String = ""
}
