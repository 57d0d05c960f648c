/*
 * Shows the user's vehicles as pages in a view pager, with an indicator, taken from a copy of
 * VehicleManager's list. Taps on the info frames open H5 routes for the vehicle under the
 * indicator's current position. Bus events rebuild the list, redraw one vehicle after a mileage
 * change, and remember a newly added plate number so the next rebuild selects that vehicle. The
 * first page comes from the "vehicle_id" route extra. A result from the vehicle list screen jumps
 * to the vehicle chosen there.
 */
package com.dorromex.xiaochebai.vehicle.detail

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dorromex.lib.businessweak.observe.observeBus
import com.dorromex.lib.businessweak.observe.observeBusAutoUnsubscribe
import com.dorromex.lib.extension.invisible
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.extension.visible
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleActivity
import com.dorromex.xiaochebai.vehicle.R
import com.dorromex.xiaochebai.vehicle.event.VehicleEventBus
import com.dorromex.xiaochebai.vehicle.manger.VehicleManager
import com.dorromex.xiaochebai.vehicle.navigation.VehicleRouter
import com.blankj.utilcode.util.BarUtils
import kotlinx.android.synthetic.main.vehicle_activity_detail.*

@Route(path = "/vehicle/vehicleDetail")
class VehicleDetailActivity : BaseLifecycleActivity<BaseEventViewModel>() {

    // Its data is replaced on every refresh, so positions into it are only valid until the next
    // refresh.
    private val vehicleAdapter = VehicleDetailAdapter()

    // Compared with -1 in initData to decide whether to jump to a specific vehicle.
    private var vehicleId = 0

    // plate number of a newly added vehicle, selected on the next refresh of the list
    private var pendingPlateNo = ""

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)
        vehicleId = RouteExtras(this).getInt("vehicle_id")
    }

    override fun getLayoutId(): Int {
        return R.layout.vehicle_activity_detail
    }

    override fun initListeners() {
        super.initListeners()
        // The add screen opens only while fewer than five vehicles exist.
        ibAddVehicle.onClick { tryOpenAddVehicle() }
        ibVehicleList.onClick {
            // Request code 1001 is handled in onActivityResult, which reads the picked vehicle's
            // id.
            VehicleRouter.vehicleListRoute(false).navigateForResult(this, 1001)
        }
        // Only the style name reacts, and only when the vehicle has no style yet. Passing the
        // vehicle's id opens the add screen in its complete-info mode, as addVehicleRoute
        // documents.
        vehicleAdapter.setOnItemChildClickListener { _, view, position ->
            val vehicle = vehicleAdapter.data[position]
            when (view.id) {
                R.id.tvStyleName -> {
                    if (vehicle.styleId.isEmpty()) {
                        VehicleRouter.addVehicleRoute(vehicle.id).navigate(this)
                    }
                }
            }
        }
        flVehicleOwnerInfo.onClick {
            // Each frame indexes the adapter data by the indicator's current position. The H5
            // route may be null, and then ?. skips navigation.
            val vehicle = vehicleAdapter.data[indicatorView.currentPosition]
            VehicleRouter.carOwnerRoute(vehicle)?.navigate(this)
        }
        flVehicleInfo.onClick {
            val vehicle = vehicleAdapter.data[indicatorView.currentPosition]
            VehicleRouter.vehicleInfoRoute(vehicle)?.navigate(this)
        }
        flVehicleStyle.onClick {
            val vehicle = vehicleAdapter.data[indicatorView.currentPosition]
            VehicleRouter.vehicleModelRoute(vehicle)?.navigate(this)
        }
        flVehicleMileageAndMaintenance.onClick {
            val vehicle = vehicleAdapter.data[indicatorView.currentPosition]
            VehicleRouter.maintenanceRoute(vehicle)?.navigate(this)
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        StatusBarUtil.setTransparentStatusBar(this)
        StatusBarUtil.setNavBarVisible(this.window, true)
        // With a transparent status bar the content draws under it, so this spacer is sized to the
        // bar's height to push the layout down.
        spaceStatusBar.layoutParams = spaceStatusBar.layoutParams.apply {
            height = BarUtils.getStatusBarHeight()
        }
        // The adapter must be attached before refreshVehicleList fills it and sets the current
        // page.
        initViewPager()
        refreshVehicleList()
        // Jumps directly to the matching vehicle without animation; posted after the page change
        // refreshVehicleList above posts, so that one does not undo it.
        if (vehicleId != -1) viewPager.post {
            // The loop does not stop at a match, so with duplicate ids the last matching page is
            // kept.
            vehicleAdapter.data.forEachIndexed { index, vehicle ->
                if (vehicle.id == vehicleId) {
                    viewPager.setCurrentItem(index, false)
                    indicatorView.currentPosition = index
                }
            }
        }
    }

    override fun onBeforeResume() {
        super.onBeforeResume()
        // If no vehicles are left when the page is about to resume, for example after a refresh
        // emptied the list, the screen closes.
        if (vehicleAdapter.data.isEmpty()) {
            finish()
        }
    }

    override fun onViewModelReady() {

        observeBus(VehicleEventBus.refreshVehicleListEvent()) {
            refreshVehicleList()
        }

        // The payload is a vehicle id. An id not in the list is ignored, and a match redraws only
        // that page.
        observeBus(VehicleEventBus.updateMileageEvent()){
            val index = vehicleAdapter.data.indexOfFirst { vehicle ->
                vehicle.id == it
            }
            if (index != -1) {
                vehicleAdapter.notifyItemChanged(index)
            }
        }
        // Only the plate is stored here. It takes effect on the next refreshVehicleList, so a
        // refresh that arrives before this event selects page 0 and leaves the plate pending.
        observeBusAutoUnsubscribe(VehicleEventBus.addVehicleSuccessEvent()) { plateNo ->
            pendingPlateNo = plateNo
        }
    }

    private fun tryOpenAddVehicle() {
        val list = VehicleManager.copyVehicles()
        // The same limit of 5 is formatted into the toast text.
        if (list.size >= 5) {
            showToast(
                String.format(
                    ResourcesUtil.getString(R.string.vehicle_add_vehicle_restrictions_tip),
                    5
                )
            )
        } else {
            VehicleRouter.addVehicleRoute().navigate(this)
        }
    }

    private fun initViewPager() {
        viewPager.adapter = vehicleAdapter
        indicatorView.setViewPager(viewPager)
    }

    private fun refreshVehicleList() {
        val list = VehicleManager.copyVehicles()
        // The indicator count is updated before the new data so both agree on the page count.
        indicatorView.indicatorCount = list.size
        vehicleAdapter.setNewData(list)
        // The indicator is hidden, keeping its space, only for exactly one vehicle. An empty list
        // still shows it with a count of 0.
        if (list.size == 1) {
            invisible(indicatorView)
        } else {
            visible(indicatorView)
        }
        // Example: plates [A, B, C] with pending B gives index 1 and clears the plate. Pending D
        // is not found, so the index falls back to 0 and D stays pending for a later refresh.
        var index = -1
        if (pendingPlateNo.isNotEmpty()) {
            index = list.indexOfFirst { it.plateNo == pendingPlateNo }
            if (index != -1) {
                pendingPlateNo = ""
            }
        }
        if (index == -1) {
            index = 0
        }
        // Posted so the page change runs after the pager has taken the new data, and without
        // animation.
        viewPager.post {
            viewPager.setCurrentItem(index, false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {

            1001 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // An id not found in the current list leaves the page unchanged.
                    val id = data!!.getIntExtra("vehicle_id", 0)
                    val index = vehicleAdapter.data.indexOfFirst { vehicle ->
                        vehicle.id == id
                    }
                    if (index != -1) {
                        viewPager.setCurrentItem(index, false)
                    }
                }
            }
        }
    }
}
