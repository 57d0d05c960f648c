package com.dorromex.xiaochebai.vehicle.list

import android.widget.ImageView
import com.dorromex.lib.extension.load
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.lib.widget.recyclerview.SwipeMenuLayout
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.vehicle.R
import com.dorromex.xiaochebai.vehicle.entity.VehicleProfile

class VehicleAdapter : BaseAdapter<VehicleProfile>(R.layout.vehicle_recycle_item_vehicle_list) {
    private var mIsSwitchMode: Boolean = false
    override fun convert(helper: BaseViewHolder, item: VehicleProfile) {
        super.convert(helper, item)
        // Swiping to reveal the right-hand menu is turned off in switch mode, so rows there can
        // only be tapped.
        helper.getView<SwipeMenuLayout>(R.id.swipeMenuLayout).setRightMenuSwipeable(!mIsSwitchMode)
        val logo = helper.getView<ImageView>(R.id.ivIcon)
        logo.load(item.icon, R.drawable.common_vehicle_series_default, R.drawable.common_vehicle_series_default)

        helper.setText(R.id.tvPlateNo, item.plateNo)
        // An empty styleId marks a profile still missing its model; the hint is left blank in switch
        // mode, where tapping just returns the vehicle.
        if (item.styleId.isEmpty()) {
            if (mIsSwitchMode) {
                helper.setText(R.id.tvStyleName, "")
            } else {
                helper.setText(R.id.tvStyleName, R.string.vehicle_info_not_complete)
            }
        } else {
            helper.setText(R.id.tvStyleName, item.styleName)
        }

        // Badges show only when the flag is true; setGone hides them otherwise.
        helper.setGone(R.id.tvDefault, item.isDefault)
        helper.setGone(R.id.tvTempPlateNo, item.isTemp)

        if (item.isDefault) {
            helper.setText(R.id.tvSetAsDefault, R.string.vehicle_default)
        } else {
            helper.setText(R.id.tvSetAsDefault, R.string.vehicle_set_as_default)
        }

        // Clicks on the row body and both menu buttons go to the activity's item-child listener.
        helper.addOnClickListener(R.id.clContent, R.id.tvSetAsDefault, R.id.tvDelete)
    }

    fun setSwitchMode(switchMode: Boolean) {
        mIsSwitchMode = switchMode
    }
}
