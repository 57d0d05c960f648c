/*
 * Builds the order-related HTTP requests. Three order-creation methods POST to the same
 * "v1.0/order" endpoint and differ only in the "type" value and the fields they add after the
 * shared ones. Three GET lookups fetch parking-space types, a shop's parking lots and its
 * services. Every method creates the request with HttpUtil, fills in its parameters, calls
 * HttpTool.applyRequestHeaders(request, true) last, and wraps the request in NetRequestImpl. The
 * converter matches the response shape: an object converter for a single entity, an array
 * converter for lists. Each method only returns the RequestCall and does not run it.
 */
package com.dorromex.xiaochebai.billing.api

import com.amap.api.maps.model.LatLng
import com.dorromex.lib.net.HttpUtil
import com.dorromex.lib.net.request.NetRequestImpl
import com.dorromex.lib.net.request.RequestCall
import com.dorromex.lib.net.request.JsonRequest
import com.dorromex.xiaochebai.billing.entity.OrderInfo
import com.dorromex.xiaochebai.billing.entity.OrderParkingSpaceType
import com.dorromex.xiaochebai.billing.entity.ParkingLotEntity
import com.dorromex.xiaochebai.billing.entity.ParkingSpaceEntity
import com.dorromex.xiaochebai.billing.entity.SearchAddressEntity
import com.dorromex.xiaochebai.billing.entity.ServiceEntity
import com.dorromex.xiaochebai.billing.entity.ServiceListEntity
import com.dorromex.xiaochebai.billing.entity.TimeSlot
import com.dorromex.xiaochebai.common.converter.JsonArrayConverter
import com.dorromex.xiaochebai.common.converter.JsonObjectConverter
import com.dorromex.xiaochebai.common.tool.HttpTool
import com.dorromex.xiaochebai.shop.entity.ShopEntity
import com.dorromex.xiaochebai.user.entity.ContactEntity
import com.dorromex.xiaochebai.vehicle.entity.VehicleProfile
import org.json.JSONArray
import org.json.JSONObject

object OrderApi {
	/**
	 * Fills the fields that all three order types share: shop, contact, vehicle, selected services
	 * and amount. Each caller puts "type" first, calls this, then adds its own type-specific
	 * fields.
	 */
	private fun fillOrderParams(
		request: JsonRequest,
		shop: ShopEntity,
		contact: ContactEntity,
		vehicle: VehicleProfile,
		selectedServices: ArrayList<ServiceEntity>,
		price: Int
	) {
		request.putInt("company_id", shop.cid)
		request.putString("company", shop.companyName)
		request.putInt("shop_id", shop.sid)
		request.putString("shop", shop.shopName)
		request.putInt("shop_coordinate", shop.cid)
		request.putInt("company_id", shop.cid)
		// Coordinates are sent as a single "longitude,latitude" string, longitude first, the same
		// format used for the parking lot and reception coordinates.
		request.putString("shop_coordinate", "${shop.longitude},${shop.latitude}")
		request.putInt("contact_id", contact.id)
		request.putString("contact_name", contact.name)
		request.putString("contact_phone", contact.phone)
		request.putString("contact_addr", contact.completeAddress)
		request.putInt("vehicle_id", vehicle.id)
		request.putString("plate_no", vehicle.plateNo)
		request.putInt("brand_id", vehicle.brandId)
		request.putString("style_name", vehicle.styleName)
		val services = JSONArray()
		// Each selected service becomes {price_id, num}. For example, specs 5 and 8 with counts 1
		// and 2 give [{"price_id":5,"num":1},{"price_id":8,"num":2}]. A service whose
		// currentSpecification is null makes the !! throw a NullPointerException.
		selectedServices.forEach { service ->
			services.put(JSONObject()
				.put("price_id", service.currentSpecification!!.id)
				.put("num", service.count))
		}
		request.putJsonArray("services", services)
		request.putInt("amount", price)
	}
	
	/**
	 * 下单-预约
	 */
	fun createAppointmentOrder(
		shop: ShopEntity,
		contact: ContactEntity,
		vehicle: VehicleProfile,
		selectedServices: ArrayList<ServiceEntity>,
		price: Int,
		appointmentTime: TimeSlot
	): RequestCall<OrderInfo> {
		val request = HttpUtil.postJson("v1.0/order")
		// The order kind is told apart only by this value: 2 for appointment, 1 for parking, 3 for
		// designated driving.
		request.putInt("type", 2)
		fillOrderParams(request, shop, contact, vehicle, selectedServices, price)
		// The TimeSlot bounds are in milliseconds, but the server receives whole seconds. Integer
		// division drops the remainder, so 90_500 ms becomes 90.
		request.putLong("reservation_start", appointmentTime.startDate.millis / 1000)
		request.putLong("reservation_end", appointmentTime.endDate.millis / 1000)
		HttpTool.applyRequestHeaders(request, true)
		return NetRequestImpl(request, JsonObjectConverter(OrderInfo::class.java))
	}
	
	/**
	 * 下单-车位
	 */
	fun createParkingOrder(
		shop: ShopEntity,
		contact: ContactEntity,
		vehicle: VehicleProfile,
		selectedServices: ArrayList<ServiceEntity>,
		price: Int,
		parkingSpace: ParkingSpaceEntity,
		parkingPhotoUrlList: ArrayList<String>
	): RequestCall<OrderInfo> {
		val request = HttpUtil.postJson("v1.0/order")
		request.putInt("type", 1)
		fillOrderParams(request, shop, contact, vehicle, selectedServices, price)
		request.putInt("parking_lot_id", parkingSpace.parkingLot.id)
		request.putString("parking_lot", parkingSpace.parkingLot.name)
		request.putString(
			"parking_lot_coordinate",
			"${parkingSpace.parkingLot.longitude},${parkingSpace.parkingLot.latitude}"
		)
		request.putString("parking_spot_no", parkingSpace.parkingNumber)
		request.putInt("parking_spot_type", parkingSpace.parkingSpaceType)
		request.putList("parking_spot_imgs", parkingPhotoUrlList)
		// The parking order's discount and original amounts come from the shop's cabinetConfig,
		// not from the price argument. Its service_scope is always sent as 0.
		val parkingPrice = shop.cabinetConfig
		val servicesConf = JSONObject()
			.put("discount_amount", parkingPrice.discountPrice)
			.put("origin_amount", parkingPrice.originalPrice)
			.put("service_scope", 0)
		request.putJsonObject("services_conf", servicesConf)
		HttpTool.applyRequestHeaders(request, true)
		return NetRequestImpl(request, JsonObjectConverter(OrderInfo::class.java))
	}
	
	/**
	 * 下单-代驾
	 */
	fun createDesignatedDrivingOrder(
		shop: ShopEntity,
		contact: ContactEntity,
		vehicle: VehicleProfile,
		selectedServices: ArrayList<ServiceEntity>,
		price: Int,
		address: SearchAddressEntity
	): RequestCall<OrderInfo> {
		val request = HttpUtil.postJson("v1.0/order")
		request.putInt("type", 3)
		fillOrderParams(request, shop, contact, vehicle, selectedServices, price)
		request.putString("reception_addr", address.name)
		request.putString("reception_full_addr", address.address)
		request.putString("reception_coordinate", "${address.longitude},${address.latitude}")
		// Unlike the parking order, the service_scope here is taken from the shop's
		// designatedDrivingConfig.
		val designatedDrivingPrice = shop.designatedDrivingConfig
		val servicesConf = JSONObject()
			.put("discount_amount", designatedDrivingPrice.discountPrice)
			.put("origin_amount", designatedDrivingPrice.originalPrice)
			.put("service_scope", designatedDrivingPrice.serviceScope)
		request.putJsonObject("services_conf", servicesConf)
		HttpTool.applyRequestHeaders(request, true)
		return NetRequestImpl(request, JsonObjectConverter(OrderInfo::class.java))
	}
	
	/**
	 * 停车柜类型
	 */
	fun getParkingSpaceTypes(): RequestCall<OrderParkingSpaceType> {
		val request = HttpUtil.get("v1.0/order/park_type")
		HttpTool.applyRequestHeaders(request, true)
		// The response is parsed as one JSON object, not as a list.
		return NetRequestImpl(request, JsonObjectConverter(OrderParkingSpaceType::class.java))
	}
	
	/**
	 * 获取门店的停车场列表
	 */
	fun getParkingLots(shopId: Int, hasCabinet: Boolean, latLng: LatLng?): RequestCall<ArrayList<ParkingLotEntity>> {
		val request = HttpUtil.get("v1.0/index/shop_parks")
		request.addExtraParam("sid", shopId.toString())
		request.addExtraParam("has_cabinet", hasCabinet.toString())
		// When latLng is null the lat and lon parameters are simply left out. The Boolean is sent
		// as the text "true" or "false".
		latLng?.let {
			request.addExtraParam("lat", it.latitude.toString())
			request.addExtraParam("lon", it.longitude.toString())
		}
		HttpTool.applyRequestHeaders(request, true)
		return NetRequestImpl(request, JsonArrayConverter(ParkingLotEntity::class.java))
	}
	
	/**
	 * 商家可选服务项目
	 */
	fun getShopServices(
		shopId: Int,
		categoryId: Int,
		vehicleId: Int
	): RequestCall<ArrayList<ServiceListEntity>> {
		// All three ids go out as decimal strings in the query parameters.
		val request = HttpUtil.get("v1.0/index/shop_services")
		request.addExtraParam("sid", shopId.toString())
		request.addExtraParam("category_id", categoryId.toString())
		request.addExtraParam("vid", vehicleId.toString())
		HttpTool.applyRequestHeaders(request, true)
		return NetRequestImpl(request, JsonArrayConverter(ServiceListEntity::class.java))
	}
}
