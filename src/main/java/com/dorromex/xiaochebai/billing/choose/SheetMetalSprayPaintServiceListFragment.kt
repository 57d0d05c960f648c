/*
 * Passes taps on the vehicle image, with their coordinates, and the image's size to the view
 * model, and the turn buttons rotate the vehicle through it. The view model answers with drawable
 * ids, which are stacked as layers into the image. It also sends services, and each one opens a
 * specification dialog whose choice goes back to the view model. Selected-count change events make
 * the view model refresh the layer ids.
 */
package com.dorromex.xiaochebai.billing.choose

import com.alibaba.android.arouter.facade.annotation.Route
import android.annotation.SuppressLint
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import com.dorromex.lib.extension.load
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.eventbus.BillingEvents
import com.dorromex.xiaochebai.billing.route.BillingRoutes
import kotlinx.android.synthetic.main.billing_fragment_sheet_metal_spray_paint_service_list.*

@Route(path = "/billing/sheetMetalSprayPaintServiceList")
class SheetMetalSprayPaintServiceListFragment : BaseServiceListFragment<SheetMetalSprayPaintServiceListViewModel>() {

  private var touchX: Int = 0
  private var touchY: Int = 0

  override fun getLayoutId(): Int {
    return R.layout.billing_fragment_sheet_metal_spray_paint_service_list
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun initView() {
    super.initView()
    // Remember the touch position for the click handler
    ivVehicle.setOnTouchListener { _, event ->
      touchX = event.x.toInt()
      touchY = event.y.toInt()
      // Returning false leaves the touch unconsumed, so the click listener below still fires and
      // reads the stored position.
      false
    }
    ivVehicle.setOnClickListener {
      mViewModel.handleVehicleImageClick(touchX, touchY)
    }
    ibVehicleTurnLeft.setOnClickListener {
      mViewModel.turnVehicleLeft()
    }
    ibVehicleTurnRight.setOnClickListener {
      mViewModel.turnVehicleRight()
    }
  }

  override fun initData(savedInstanceState: Bundle?) {
    super.initData(savedInstanceState)
    ivVehicle.load(R.drawable.billing_vehicle_right)
  }

  override fun notifyFirstVisible() {
    super.notifyFirstVisible()
    // Posting delays the read until the view has been laid out, so width and height are the
    // measured size rather than 0.
    ivVehicle.post {
      mViewModel.setCanvasSize(ivVehicle.width, ivVehicle.height)
    }
  }

  override fun onViewModelReady() {
    super.onViewModelReady()

    BillingEvents.selectedServiceCountChangedEvent().observe(this, {
      mViewModel.refreshLayerIds(it)
    })

    mViewModel.getLayerIdsData().observe(this, {
      val layers = it.map { id ->
        ResourcesUtil.getDrawable(id)!!
      }
      // Zero insets make every layer fill the whole image bounds, so the layers overlay each other
      // exactly. The !! above requires every id to resolve to a drawable.
      LayerDrawable(layers.toTypedArray()).apply {
        layers.forEachIndexed { index, drawable ->
          this.setLayerInset(index, 0, 0, 0, 0)
        }
      }.also { layerDrawable ->
        ivVehicle.setImageDrawable(layerDrawable)
      }
    })

    mViewModel.getServiceData().observe(this, {
      BillingRoutes.showChooseSpecificationDialog(childFragmentManager, it) { service, specification, count ->
        service.isCountChangedByClickVehicleImage = true
        mViewModel.chooseSpecification(service, specification!!, count)
      }
    })
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

}
