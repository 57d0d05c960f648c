/*
 * Binds each VehicleProfile to one row of the vehicle detail list: plate number, style name,
 * series icon, age, seat count and mileage. Where a value is missing, a fixed string resource is
 * shown instead. The style-name view is also registered as a clickable child, so the adapter's
 * owner can react to taps on it.
 */
package com.dorromex.xiaochebai.vehicle.detail

import android.widget.ImageView
import com.dorromex.lib.extension.load
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.vehicle.R
import com.dorromex.xiaochebai.vehicle.entity.VehicleProfile

/**
 * 车辆详情Adapter
 *
 */
class VehicleDetailAdapter : BaseAdapter<VehicleProfile>(R.layout.vehicle_recycle_item_vehicle_detail) {
    
    override fun convert(helper: BaseViewHolder, item: VehicleProfile) {
        super.convert(helper, item)
        
        helper.apply {
            setText(R.id.tvPlateNo, item.plateNo)
            // An empty styleId means no style has been picked. The row then shows the "not
            // complete" text, even if styleName holds something.
            if (item.styleId.isEmpty()) {
                setText(R.id.tvStyleName, R.string.vehicle_info_not_complete)
            } else {
                setText(R.id.tvStyleName, item.styleName)
            }
            // The placeholder and the error image are the same default drawable, so an empty or
            // failing icon path still shows the default series image.
            getView<ImageView>(R.id.ivVehicleSeries)
                .load(
                    path = item.icon,
                    placeholder = R.drawable.common_vehicle_series_default,
                    errorId = R.drawable.common_vehicle_series_default
                )
            if (item.age.isEmpty()) {
                setText(R.id.tvVehicleAge, R.string.vehicle_info_empty)
            } else {
                setText(R.id.tvVehicleAge, item.age)
            }
            // A seat count of 0 counts as unknown. Otherwise, for example, a count of 5 is
            // inserted into the vehicle_seat_format resource.
            if (item.seat == 0) {
                setText(R.id.tvVehicleSeat, R.string.vehicle_info_empty)
            } else {
                val seat = String.format(ResourcesUtil.getString(R.string.vehicle_seat_format), item.seat)
                setText(R.id.tvVehicleSeat, seat)
            }
            // A mileage of 0 shows the empty text. Any other value is shown as the raw integer.
            if (item.mileage == 0) {
                setText(R.id.tvVehicleMileage, R.string.vehicle_info_empty)
            } else {
                setText(R.id.tvVehicleMileage, item.mileage.toString())
            }
            
            addOnClickListener(R.id.tvStyleName)
        }
    }
}
