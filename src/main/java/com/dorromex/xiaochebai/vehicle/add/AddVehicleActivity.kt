/*
 * Screen for entering a plate number, owner and mileage, either for a new vehicle or to complete
 * an existing one whose nonzero "vehicle_id" arrives through the route. initArguments loads that
 * vehicle, initData sizes the spacers, binds the custom plate keyboard and prefills the fields,
 * and initView wires the keyboards and buttons. Pressing add runs submit, which validates the
 * input and joins the province to the plate, then addVehicle sends the request. Temporary vehicles
 * post the success event, which this screen observes to close itself; other vehicles continue to
 * the style or license screen.
 */
package com.dorromex.xiaochebai.vehicle.add

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.lifecycle.Observer
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.util.KeyboardUtil
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.xiaochebai.common.view.BaseActivity
import com.dorromex.xiaochebai.vehicle.R
import com.dorromex.xiaochebai.vehicle.api.VehicleApi
import com.dorromex.xiaochebai.vehicle.entity.VehicleProfile
import com.dorromex.xiaochebai.vehicle.event.VehicleEventBus
import com.dorromex.xiaochebai.vehicle.manger.VehicleManager
import com.dorromex.xiaochebai.vehicle.navigation.VehicleRouter
import com.blankj.utilcode.util.BarUtils
import kotlinx.android.synthetic.main.vehicle_activity_add_vehicle.*

@Route(path = "/vehicle/addVehicle")
class AddVehicleActivity : BaseActivity() {

    // Stays null for a new vehicle; otherwise its id is sent with the request and picks the
    // success message.
    private var currentVehicle: VehicleProfile? = null

    override fun initArguments(savedInstanceState: Bundle?) {
        super.initArguments(savedInstanceState)

        val vehicleId: Int = RouteExtras(this).getInt("vehicle_id")
        if (vehicleId != 0) {
            // A nonzero id that VehicleManager cannot find throws here through !!, so only ids of
            // known vehicles may be routed.
            currentVehicle = VehicleManager.findVehicleById(vehicleId)!!
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        StatusBarUtil.setTransparentStatusBar(this)

        adjustSpaceHeights()

        // The system keyboard is disabled for the plate field so that only plateNoKeyboard, bound
        // on the next line, types into it.
        KeyboardUtil.disableSoftInput(this, etPlateNo!!)
        plateNoKeyboard!!.editText = etPlateNo

        fillVehicleInfo()
    }

    override fun finish() {
        super.finish()

        // Every finish, including the one the success event triggers, slides this screen out to
        // the bottom.
        overridePendingTransition(0, R.anim.common_activity_slide_out_to_bottom)
    }

    override fun getLayoutId(): Int = R.layout.vehicle_activity_add_vehicle

    override fun initView() {
        super.initView()

        CustomTextView.addStyleListeners(etPlateNo!!, etOwner!!, etMileage!!)

        // An add-success event from any poster closes this screen, including the one addVehicle
        // posts for temporary vehicles.
        VehicleEventBus.addVehicleSuccessEvent().observe(this, Observer<String> { finish() })

        flProvince.onClick {
            provinceKeyboard.selectProvince(tvProvince.text.toString())
            KeyboardUtil.hideKeyboard(this, etPlateNo)
            KeyboardUtil.hideKeyboard(this, etMileage)
        }

        // Each touch handler returns false so the field still takes focus and cursor, and hides
        // only the keyboards not meant for that field.
        etPlateNo.setOnTouchListener { _, _ ->
            provinceKeyboard.hide()
            plateNoKeyboard.show()
            KeyboardUtil.hideKeyboard(this, etPlateNo)
            KeyboardUtil.hideKeyboard(this, etMileage)
            false
        }

        etOwner.setOnTouchListener { _, _ ->
            provinceKeyboard.hide()
            plateNoKeyboard.hide()
            false
        }

        etMileage.setOnTouchListener { _, _ ->
            provinceKeyboard.hide()
            plateNoKeyboard.hide()
            false
        }

        provinceKeyboard.setOnProvinceSelectedListener {
            tvProvince.text = it
        }

        btnAdd.onClick {
            submit()
        }
    }

    /**
     * 提交信息
     */
    private fun submit() {
        // The plate here excludes the province character, which is prepended later, so six
        // characters typed make a seven-character plate.
        var plateNo = etPlateNo!!.text.toString().trim()
        if (plateNo.isEmpty()) {
            showMessageRes(R.string.vehicle_please_input_plate_no)
            return
        }

        if (plateNo.length < 6) {
            showMessageRes(R.string.vehicle_wrong_plate_no)
            return
        }

        val owner = etOwner!!.text.toString().trim()
        if (owner.isEmpty()) {
            showMessageRes(R.string.vehicle_please_input_owner)
            return
        }

        // An owner containing any digit from 0 to 9 is rejected.
        if (owner.find { it in '0'..'9' } != null) {
            showMessageRes(R.string.vehicle_wrong_owner)
            return
        }

        // Empty mileage becomes 0; any other text goes through toInt, which throws on non-digits
        // or values beyond Int range.
        val mileage = if (etMileage!!.text.toString().isNullOrEmpty()) 0 else etMileage!!.text.toString().toInt()
        plateNo = tvProvince.text.toString() + plateNo
        addVehicle(plateNo, owner, mileage, switchButton.isChecked)
    }

    /**
     * 添加车辆，isTemp为true表示临时车辆，添加成功后直接返回；否则跳转到选择车型或行驶证页面
     */
    private fun addVehicle(plateNo: String, owner: String, mileage: Int, isTemp: Boolean) {
        showLoadingDialog()
        // An id of 0 marks a new vehicle.
        val vehicleId = currentVehicle?.id ?: 0
        VehicleApi.addVehicle(vehicleId, plateNo, owner, mileage, isTemp)
                .setLifecycleOwner(this)
                .setSuccessListener {
                    // For temporary vehicles the success message differs by mode, then the list is
                    // refreshed and the posted event finishes this screen.
                    if (isTemp) {
                        if (currentVehicle == null) {
                            showMessageRes(R.string.vehicle_add_vehicle_success)
                        } else {
                            showMessageRes(R.string.vehicle_improve_vehicle_info_success)
                        }
                        VehicleManager.refreshVehicleList()
                        VehicleEventBus.addVehicleSuccessEvent().post(plateNo)
                    } else {
                        // The id sent with the request, 0 for a new vehicle, overwrites the
                        // returned profile's id before it is routed onward.
                        it.id = vehicleId
                        // The style chooser opens only when no license is needed and styles exist;
                        // otherwise the license screen opens.
                        if (!it.isNeedLicense && !it.vehicleStyles.isEmpty()) {
                            VehicleRouter.chooseVehicleStyleRoute(it, false).navigate(this)
                        } else {
                            VehicleRouter.vehicleLicenseAddVehicleRoute(it).navigate(this)
                        }
                    }
                }
                .setErrorListener { _, message ->
                    showToast(message)
                }
                .setCompleteListener {
                    // Runs after either success or error, so the loading dialog never stays open.
                    hideLoadingDialog()
                }
                .executeWithLoading()
                ?.let { addDisposable(it) }
    }

    /**
     * 补全车辆信息
     */
    private fun fillVehicleInfo() {
        currentVehicle?.run {
            titleLayout.setTitleText(R.string.vehicle_improve_vehicle_info)
            btnAdd.setText(R.string.vehicle_improve_vehicle_info)
            etOwner.setText(owner)
            etMileage.setText(this.mileage.toString())
            switchButton.isChecked = isTemp
            // The stored plate is split: its first character fills the province label and the rest
            // the input, e.g. seven characters become one plus six.
            tvProvince.text = this.plateNo.first().toString()
            etPlateNo.setText(this.plateNo.substring(1))
            etPlateNo.setSelection(etPlateNo.text.length)
        }
    }

    /**
     * 根据显示情况动态调整顶和底两个占位区域的高度
     */
    private fun adjustSpaceHeights() {
        val statusBarHeight = BarUtils.getStatusBarHeight()
        val statusSpace = spaceStatusBar
        val statusParams = statusSpace.layoutParams
        // The top spacer matches the status bar exactly because the bar is made transparent.
        statusParams.height = statusBarHeight
        statusSpace.layoutParams = statusParams

        // Subtracting the status bar keeps both spacers together at 150dp; at 3x density with a 72
        // px bar this spacer is 132 + 318 - 72 = 378 px.
        val topSpaceHeight = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_44) -
                statusBarHeight + ResourcesUtil.getDimensionPixelSize(R.dimen.dp_106)
        val space = spaceInput
        val params = space.layoutParams
        params.height = topSpaceHeight
        space.layoutParams = params
    }
}
