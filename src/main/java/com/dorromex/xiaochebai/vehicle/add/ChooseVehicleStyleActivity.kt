/*
 * Lets the user pick one vehicle style from the AddVehicleResultEntity passed by route, then saves
 * that choice through VehicleApi. initArguments must run before initData, because initRecyclerView
 * reads mAddVehicleResult to preselect the first style, fill the brand header and feed the
 * adapter. Taps keep a single style selected and refresh the header. Confirm sends the selected
 * style, and a successful save posts addVehicleSuccessEvent, which this activity observes itself
 * in order to finish.
 */
package com.dorromex.xiaochebai.vehicle.add

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.lib.extension.gone
import com.dorromex.lib.extension.load
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.lib.widget.CustomButton
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.xiaochebai.common.view.BaseActivity
import com.dorromex.xiaochebai.vehicle.R
import com.dorromex.xiaochebai.vehicle.api.VehicleApi
import com.dorromex.xiaochebai.vehicle.entity.AddVehicleResultEntity
import com.dorromex.xiaochebai.vehicle.entity.VehicleStyleEntity
import com.dorromex.xiaochebai.vehicle.event.VehicleEventBus
import com.dorromex.xiaochebai.vehicle.manger.VehicleManager
import com.dorromex.xiaochebai.vehicle.navigation.VehicleRouter

@Route(path = "/vehicle/chooseVehicleStyle")
class ChooseVehicleStyleActivity : BaseActivity() {
    /**
     * Set only in initArguments. The list setup, the wrong-info route and the save call all read
     * it, so reaching any of them before initArguments throws.
     */
    private lateinit var mAddVehicleResult: AddVehicleResultEntity

    private var isFromVehicleLicense: Boolean = false

    private val mVehicleStyleAdapter = VehicleStyleAdapter()

    override fun initListeners() {
        super.initListeners()

        // The observer is bound to this activity's lifecycle, so the event posted from
        // selectVehicleStyle's success listener also closes this screen.
        VehicleEventBus.addVehicleSuccessEvent().observe(this, Observer {
            finish()
        })

        findViewById<CustomTextView>(R.id.tvWrongInfo).onClick {
            VehicleRouter.vehicleLicenseAddVehicleRoute(mAddVehicleResult)
                    .navigate(this)
        }

        // Selection state lives on the entities themselves; markSelected is an extension declared
        // inside this class so it can reach the adapter.
        mVehicleStyleAdapter.setOnItemClickListener { _, _, position ->
            mVehicleStyleAdapter.data[position].markSelected(position)
        }

        findViewById<CustomButton>(R.id.btnConfirm).onClick {
            selectVehicleStyle()
        }
    }

    override fun initArguments(arguments: Bundle?) {
        super.initArguments(arguments)
        val extras = RouteExtras(this)
        // The !! throws if the route leaves out add_vehicle_result, so every caller must pass it.
        mAddVehicleResult = extras.getParcelable<AddVehicleResultEntity>("add_vehicle_result")!!
        isFromVehicleLicense = extras.getBoolean("is_from_vehicle_license")
    }

    override fun getLayoutId(): Int {
        return R.layout.vehicle_activity_choose_vehicle_style
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        StatusBarUtil.setStatusBarColorRes(this, R.color.common_white)
        StatusBarUtil.setNavBarVisible(window, true)
        // Coming from the vehicle license flow, the wrong-info entry is not offered
        if (isFromVehicleLicense) {
            gone(findViewById<CustomTextView>(R.id.tvWrongInfo))
        }

        initRecyclerView()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mVehicleStyleAdapter

        // The first style is marked before setNewData so it binds already selected and the header
        // shows its brand. An empty list leaves nothing selected and the header untouched.
        if (mAddVehicleResult.vehicleStyles.isNotEmpty()) {
            mAddVehicleResult.vehicleStyles.first().run {
                isSelected = true
                showBrandInfo(this)
            }
        }

        mVehicleStyleAdapter.setNewData(mAddVehicleResult.vehicleStyles)
    }

    private fun selectVehicleStyle() {
        // If no style is selected, the confirm tap does nothing and shows no message.
        val selectStyle = mVehicleStyleAdapter.data.find {
            it.isSelected
        } ?: return

        showLoadingDialog()
        VehicleApi
            .saveVehicleStyle(mAddVehicleResult, selectStyle)
            .setLifecycleOwner(this)
            .setSuccessListener {
                // An id of 0 gets the add-success text and any other id gets the info-improved
                // text. Both branches then refresh the vehicle list and post the plate number.
                if (mAddVehicleResult.id == 0) {
                    showMessageRes(R.string.vehicle_add_vehicle_success)
                } else {
                    showMessageRes(R.string.vehicle_improve_vehicle_info_success)
                }
                VehicleManager.refreshVehicleList()
                VehicleEventBus.addVehicleSuccessEvent().post(mAddVehicleResult.plateNo)
            }
            .setErrorListener { _: Int, msg: String ->
                showToast(msg)
            }
            .setCompleteListener {
                // Hides the dialog shown before the request started.
                hideLoadingDialog()
            }
            .executeWithLoading()
            ?.let { addDisposable(it) }
    }

    private fun showBrandInfo(entity: VehicleStyleEntity) {
        // The placeholder and the error image are both the default brand drawable, so a missing or
        // failed icon shows that drawable.
        findViewById<ImageView>(R.id.ivBrandIcon).load(entity.brandIcon, R.drawable.common_vehicle_brand_default, R.drawable.common_vehicle_brand_default)
        findViewById<CustomTextView>(R.id.tvSeries).text = entity.series
    }

    /**
     * Keeps the single-selection rule. An item that is already selected returns early with no
     * rebind. Otherwise every selected item is cleared and rebound by its index, then this one is
     * set and rebound. Example: with item 0 selected, tapping item 2 notifies 0, then 2, and the
     * header switches to item 2's brand and series.
     */
    private fun VehicleStyleEntity.markSelected(position: Int) {
        if (isSelected) {
            return
        }

        mVehicleStyleAdapter.data.forEachIndexed { index, vehicleStyle ->
            if (vehicleStyle.isSelected) {
                vehicleStyle.isSelected = false
                mVehicleStyleAdapter.notifyItemChanged(index)
            }
        }

        isSelected = true
        mVehicleStyleAdapter.notifyItemChanged(position)

        showBrandInfo(this)
    }
}
