/*
 * Shows the user's vehicle profiles and lets them pick one, set a default, delete one or add a new
 * one. Rows are loaded from VehicleManager when the screen starts and again on every refresh event
 * from VehicleEventBus. Deleting goes through VehicleApi here, while setting a default goes
 * through the view model, and both then ask VehicleManager to refresh. Switch mode is read from
 * the route extras and handed to the adapter, which uses it when it binds each row.
 */
package com.dorromex.xiaochebai.vehicle.list

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorromex.lib.extension.gone
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.extension.visible
import com.dorromex.lib.businessweak.observe.observeBus
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.lib.widget.recyclerview.SwipeMenuLayout
import com.dorromex.xiaochebai.common.dialog.PromptDialog
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleActivity
import com.dorromex.xiaochebai.vehicle.R
import com.dorromex.xiaochebai.vehicle.api.VehicleApi
import com.dorromex.xiaochebai.vehicle.entity.VehicleProfile
import com.dorromex.xiaochebai.vehicle.event.VehicleEventBus
import com.dorromex.xiaochebai.vehicle.manger.VehicleManager
import com.dorromex.xiaochebai.vehicle.navigation.VehicleRouter
import kotlinx.android.synthetic.main.vehicle_activity_list.*

/**
 * 车辆列表
 */
@Route(path = "/vehicle/vehicleList")
class VehicleListActivity : BaseLifecycleActivity<VehicleListViewModel>() {
    private val adapter = VehicleAdapter()

    override fun getLayoutId() = R.layout.vehicle_activity_list

    private var switchMode: Boolean = false

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)
        // The "is_switch" extra turns on switch mode, where this screen serves only to choose a
        // vehicle and hand it back.
        switchMode = RouteExtras(this).getBoolean("is_switch")

        adapter.setSwitchMode(switchMode)
    }

    override fun initListeners() {
        super.initListeners()

        // Handles taps on the row content and on the swipe menu's set-as-default and delete
        // buttons; position indexes adapter.data.
        adapter.setOnItemChildClickListener { _, view, position ->
            val vehicle = adapter.data[position]
            when(view.id) {
                R.id.clContent -> {
                    // In switch mode every vehicle is returned, even an incomplete one. Otherwise
                    // an empty styleId opens the add-vehicle route with that vehicle's id so it
                    // can be finished, and a complete vehicle is returned.
                    if (switchMode) {
                        returnSelectedVehicle(vehicle)
                    } else if (vehicle.styleId.isEmpty()) {
                        VehicleRouter.addVehicleRoute(vehicle.id).navigate(this@VehicleListActivity)
                    } else {
                        returnSelectedVehicle(vehicle)
                    }
                }
                R.id.tvSetAsDefault -> {
                    mViewModel.setAsDefaultVehicle(vehicle)
                }
                R.id.tvDelete -> {
                    showDeleteVehiclePromptDialog(vehicle, position)
                }
            }

            (adapter.getViewByPosition(recyclerView, position, R.id.swipeMenuLayout) as SwipeMenuLayout).closeMenu()
        }

        // Opening the route without an id starts a new vehicle.
        btnAddVehicle.onClick(click = {
            VehicleRouter.addVehicleRoute().navigate(this@VehicleListActivity)
        })
    }

    // The caller receives RESULT_OK with the id under "vehicle_id", and this screen then closes.
    private fun returnSelectedVehicle(vehicle: VehicleProfile) {
        val intent = Intent()
        intent.putExtra("vehicle_id", vehicle.id)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun showDeleteVehiclePromptDialog(vehicle: VehicleProfile, position: Int) {
        PromptDialog.Builder(this).apply {
            setMessage(R.string.vehicle_delete_tip_message)
            setNegativeButton(R.string.common_cancel)
            // The delete request is sent only after the user confirms.
            setPositiveButton(R.string.common_delete) {
                deleteVehicle(vehicle, position)
            }
            build()
        }

    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        StatusBarUtil.setStatusBarColorRes(this, R.color.common_white)
        StatusBarUtil.setNavBarVisible(window, true)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setNewData(VehicleManager.copyVehicles())

        // Switch mode hides the tip and the add button, and the size check is skipped here so they
        // stay hidden at start.
        if (switchMode) {
            gone(tvTip, btnAddVehicle, shadowAddVehicle)
        } else {
            updateAddButtonVisibility()
        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()

        // Each refresh event reloads the rows from VehicleManager and applies the five-vehicle
        // limit again.
        observeBus(VehicleEventBus.refreshVehicleListEvent()){
            adapter.setNewData(VehicleManager.copyVehicles())
            updateAddButtonVisibility()

        }
    }



    private fun deleteVehicle(vehicle: VehicleProfile, position: Int) {
        showLoadingDialog()

        VehicleApi.deleteVehicle(vehicle.id)
            .setLifecycleOwner(this)
            .setSuccessListener {
                // On success the row is removed by its position, and then VehicleManager is asked
                // to reload its list.
                adapter.remove(position)
                VehicleManager.refreshVehicleList()
                updateAddButtonVisibility()
            }
            .setErrorListener { _, message ->
                showToast(message)
            }
            .setCompleteListener { hideLoadingDialog() }
            .executeWithLoading()?.let { addDisposable(it) }
    }

    private fun updateAddButtonVisibility() {
        // Caps the list at five vehicles: four rows keep the add button and its shadow visible,
        // while five or more hide both.
        if (adapter.data.size >= 5) {
            gone(btnAddVehicle, shadowAddVehicle)
        } else {
            visible(btnAddVehicle, shadowAddVehicle)
        }
    }
}
