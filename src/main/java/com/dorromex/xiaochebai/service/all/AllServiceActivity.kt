/*
 * Shows a fixed set of service codes in a three-column grid. A tap first goes through
 * VehicleTool.requireVehicle, and only inside its callback opens the route that ServiceRoutes
 * builds for that code.
 */
package com.dorromex.xiaochebai.service.all

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorromex.xiaochebai.common.view.BaseActivity
import com.dorromex.xiaochebai.service.R
import com.dorromex.xiaochebai.service.route.ServiceRoutes
import com.dorromex.xiaochebai.vehicle.tool.VehicleTool

/**
 * All vehicle services in a grid; a service opens its page for the default vehicle.
 */
@Route(path = "/service/allService")
class AllServiceActivity : BaseActivity() {
    private val serviceAdapter = ServiceAdapter()

    override fun getLayoutId() = R.layout.service_activity_all_service

    override fun initView() {
        super.initView()
        // These codes are shown in this order, and each one is passed unchanged to the route
        // builder.
        serviceAdapter.setNewData(listOf("L001", "W001", "V001", "V002", "V003", "V004"))
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(this@AllServiceActivity, 3)
            adapter = serviceAdapter
        }
    }

    override fun initListeners() {
        super.initListeners()
        serviceAdapter.setOnItemClickListener { _, _, position ->
            VehicleTool.requireVehicle(this) {
                // The row's code is read when tapped. If vehicleServiceRoute returns null, the tap
                // opens nothing.
                ServiceRoutes.vehicleServiceRoute(serviceAdapter.data[position], -1)?.navigate(this)
            }
        }
    }
}
