/*
 * Builds ready-to-run request calls for the vehicle endpoints. Each function creates a request
 * through HttpUtil, fills in JSON fields, form fields or a file, and wraps it so the response
 * decodes into an entity, a list or a string. Most functions pass true to
 * HttpTool.applyRequestHeaders before wrapping; deleteVehicle, putVehicle and saveVehicleStyle
 * make no such call here. The returned RequestCall objects are only built here, never executed.
 */
package com.dorromex.xiaochebai.vehicle.api

import com.dorromex.lib.net.HttpUtil
import com.dorromex.lib.net.request.NetRequestImpl
import com.dorromex.lib.net.request.RequestCall
import com.dorromex.xiaochebai.common.converter.JsonArrayConverter
import com.dorromex.xiaochebai.common.converter.JsonObjectConverter
import com.dorromex.xiaochebai.common.converter.asResponseString
import com.dorromex.xiaochebai.common.tool.HttpTool
import com.dorromex.xiaochebai.vehicle.entity.AddVehicleResultEntity
import com.dorromex.xiaochebai.vehicle.entity.VehicleProfile
import com.dorromex.xiaochebai.vehicle.entity.VehicleRegistration
import com.dorromex.xiaochebai.vehicle.entity.VehicleStyleEntity
import java.io.File
import java.util.ArrayList

object VehicleApi {
    /**
     * The response body is decoded as a JSON array, with each element becoming one VehicleProfile
     * in the returned ArrayList.
     */
    fun listVehicles(): RequestCall<ArrayList<VehicleProfile>> {
        val request = HttpUtil.get("v1.0/vehicle")
        HttpTool.applyRequestHeaders(request, true)
        return NetRequestImpl(request, JsonArrayConverter(VehicleProfile::class.java))
    }

    /**
     * addVehicle and editVehicle post to the same path with the same id field. They differ only in
     * the other fields sent: mileage and is_temp here, versus vin, engine_no and
     * initial_registration_date. Both decode the reply into AddVehicleResultEntity.
     */
    fun addVehicle(id: Int, plateNo: String, owner: String, mileage: Int, isTemp: Boolean): RequestCall<AddVehicleResultEntity> {
        val request = HttpUtil.postJson("v1.0/vehicle")
        request.putInt("id", id)
        request.putString("plate_no", plateNo)
        request.putString("owner", owner)
        request.putInt("mileage", mileage)
        request.putBoolean("is_temp", isTemp)
        HttpTool.applyRequestHeaders(request, true)
        return NetRequestImpl(request, JsonObjectConverter(AddVehicleResultEntity::class.java))
    }

    fun editVehicle(id: Int, plateNo: String, owner: String, vin: String, engineNo: String,
                    initialRegistrationDate: String): RequestCall<AddVehicleResultEntity> {
        val request = HttpUtil.postJson("v1.0/vehicle")
        request.putInt("id", id)
        request.putString("plate_no", plateNo)
        request.putString("owner", owner)
        request.putString("vin", vin)
        request.putString("engine_no", engineNo)
        request.putString("initial_registration_date", initialRegistrationDate)
        HttpTool.applyRequestHeaders(request, true)
        return NetRequestImpl(request, JsonObjectConverter(AddVehicleResultEntity::class.java))
    }

    /**
     * The id goes into the path, so id 7 targets "v1.0/vehicle/7". No body fields are added.
     */
    fun deleteVehicle(id: Int): RequestCall<String> {
        return HttpUtil.deleteForm("v1.0/vehicle/$id").asResponseString()
    }

    fun putVehicle(id: Int): RequestCall<String> {
        return HttpUtil.putForm("v1.0/vehicle/$id").asResponseString()
    }

    fun uploadLicense(file: File): RequestCall<VehicleRegistration> {
        val request = HttpUtil.postForm("v1.0/vehicle/license")
        // The file part is sent under the form field name "myfile", and the reply decodes into
        // VehicleRegistration.
        request.addFile("myfile", file)
        HttpTool.applyRequestHeaders(request, true)
        return NetRequestImpl(request, JsonObjectConverter(VehicleRegistration::class.java))
    }

    /**
     * Resends every field of an earlier add result, then appends brand, series, style and price
     * only when entity is non-null. With a null entity the request carries just the vehicle
     * fields.
     */
    fun saveVehicleStyle(addVehicleResult: AddVehicleResultEntity, entity: VehicleStyleEntity?): RequestCall<String> {
        val request = HttpUtil.postJson("v1.0/vehicle/style")
        request.putInt("id", addVehicleResult.id)
        request.putString("plate_no", addVehicleResult.plateNo)
        request.putString("owner", addVehicleResult.owner)
        request.putInt("mileage", addVehicleResult.mileage)
        request.putInt("source", addVehicleResult.source)
        request.putString("engine_no", addVehicleResult.engineNo)
        request.putString("vin", addVehicleResult.vin)
        request.putString("vehicle_detail_id", addVehicleResult.vehicleDetailId)
        request.putString("initial_registration_date", addVehicleResult.initialRegistrationDate)
        if (entity != null) {
            request.putInt("brand_id", entity.brandId)
            request.putString("brand_name", entity.brandName)
            request.putInt("series_id", entity.seriesId)
            request.putString("series", entity.series)
            request.putString("style_id", entity.styleId)
            request.putString("style_name", entity.styleName)
            request.putFloat("price", entity.price)
        }
        return request.asResponseString()
    }
}
