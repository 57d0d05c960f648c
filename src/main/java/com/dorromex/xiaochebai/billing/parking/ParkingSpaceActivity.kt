/*
 * Lets the user pick a parking lot on a map, fill in a space type and number, and attach up to
 * three photos, then hands the result back to the caller. Route extras seed the view model, and
 * the form is prefilled when an existing space is passed in. A location lookup then asks the view
 * model for lots and the last space type, whether or not it succeeds. LiveData observers draw gray
 * markers for the lots, swap in a highlighted marker and slide up the bottom panel when a lot is
 * selected, and finish with RESULT_OK after a submit. The photo adapter holds URI strings, with an
 * empty string at the end as the add-photo slot while fewer than three photos exist.
 */
package com.dorromex.xiaochebai.billing.parking

import com.alibaba.android.arouter.facade.annotation.Route
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.collection.ArrayMap
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.dorromex.lib.extension.invisible
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.extension.visible
import com.dorromex.lib.location.callback.LocationCallback
import com.dorromex.lib.location.entity.LocationEntity
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.util.AnimationUtil
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.constant.ParkingSpaceTypeFormatter
import com.dorromex.xiaochebai.billing.entity.ParkingLotEntity
import com.dorromex.xiaochebai.billing.entity.ParkingSpaceEntity
import com.dorromex.xiaochebai.billing.route.BillingRoutes
import com.dorromex.xiaochebai.common.dialog.GetPhotoDialog
import com.dorromex.xiaochebai.common.map.BaseMapActivity
import com.dorromex.xiaochebai.common.tool.LocationTool
import kotlinx.android.synthetic.main.billing_activity_parking_space.*

@Route(path = "/billing/parkingSpace")
class ParkingSpaceActivity : BaseMapActivity<ParkingSpaceViewModel>() {
    // Links each gray lot marker back to its lot so a marker tap can find the entity; entries are
    // added on every list emission and never removed here.
    private val markerEntityMap: ArrayMap<Marker, ParkingLotEntity> = ArrayMap()
    // Highlighted marker for the selected lot, drawn over its gray marker; null when nothing is
    // selected.
    private var selectedMarker: Marker? = null

    // Items are photo URI strings, where an empty string is the add-photo slot.
    private val mParkingPhotoAdapter = ParkingPhotoAdapter()

    private fun initPhotoList() {
        rvParkingPhoto.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvParkingPhoto.adapter = mParkingPhotoAdapter

        rvParkingPhoto.addItemDecoration(PhotoItemDecoration())
    }

    // Reached only from the delete button on a real photo. Example: three photos and no slot,
    // delete one, and the last item is still a photo, so an empty slot is appended; if a slot was
    // already last, nothing is added.
    private fun removePhoto(position: Int) {
        mParkingPhotoAdapter.remove(position)
        // keep an empty placeholder item at the end for adding photos
        if (mParkingPhotoAdapter.data.last().isNotEmpty()) {
            mParkingPhotoAdapter.addData("")
        }
    }

    private fun addPhoto() {
        // The picker limit is three minus the real photos, e.g. one photo allows two more.
        GetPhotoDialog().show(supportFragmentManager, 3 - mParkingPhotoAdapter.data.filter {
            it.isNotEmpty()
        }.size) {
            // The slot is dropped first so new URIs land before it, then re-added only below three
            // items. Example: one photo plus slot, pick two, giving three photos and no slot.
            if (mParkingPhotoAdapter.data.last().isEmpty()) {
                mParkingPhotoAdapter.remove(mParkingPhotoAdapter.data.lastIndex)
            }
            mParkingPhotoAdapter.addData(it.map {uri ->
                uri.toString()
            })
            if (mParkingPhotoAdapter.data.size < 3) {
                mParkingPhotoAdapter.addData("")
            }
        }
    }

    // Both outcomes load lots and the last space type, but only success stores the location, shows
    // the locate button and draws the user marker.
    private fun startLocation() {
        statusLayout.showLoading()
        LocationTool.startLocation(supportFragmentManager, object : LocationCallback {
            override fun onFailure(errorCode: Int, msg: String) {
                // The location in the view model is left untouched here, so the retry button will
                // try locating again if it is still null.
                mViewModel.loadParkingLots()
                mViewModel.loadLastParkingSpaceType()
            }

            override fun onSuccess(entity: LocationEntity) {
                mViewModel.location = LatLng(entity.latitude, entity.longitude)
                visible(ibToUserLocation)
                addMarker(mViewModel.location!!, R.drawable.common_map_user_location) {}

                mViewModel.loadParkingLots()

                mViewModel.loadLastParkingSpaceType()
            }
        })
    }

    // The status bar is transparent, so the spacer view takes its height, the title bar is pushed
    // down by the same amount, and the status layout is padded by that plus 45dp so its content
    // starts below the title.
    private fun applyStatusBarHeight() {
        val statusBarHeight = StatusBarUtil.getStatusBarHeight()
        viewStatusBar.apply {
            val params = layoutParams
            params.height = statusBarHeight
            layoutParams = params
        }
        titleLayout.apply {
            val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = statusBarHeight
            setLayoutParams(layoutParams)
        }
        statusLayout.apply {
            setPadding(paddingLeft, statusBarHeight + ResourcesUtil.getDimensionPixelSize(R.dimen.dp_45), paddingRight, paddingBottom)
        }
    }

    // The name is updated on every selection, but the panel only slides in when hidden; the locate
    // button is raised by the panel's height so it stays above it.
    private fun showParkingLotInfo(parkingLot: ParkingLotEntity) {
        tvParkingLotName.text = parkingLot.name

        if (llParkingSpace.isVisible) {
            return
        }

        visible(llParkingSpace)
        AnimationUtil.slideInUp(llParkingSpace)

        if (ibToUserLocation.isVisible) {
            AnimationUtil.translateToY(ibToUserLocation, -llParkingSpace.height.toFloat(), interpolator = DecelerateInterpolator())
        }
    }

    // The panel becomes invisible rather than gone, so it keeps its measured height, which the
    // camera bottom padding and the button offset both use.
    private fun hideParkingSpaceLayout() {
        AnimationUtil.slideOutDown(llParkingSpace) {
            invisible(llParkingSpace)
        }

        if (ibToUserLocation.isVisible) {
            AnimationUtil.translateToY(ibToUserLocation, 0f, interpolator = AccelerateDecelerateInterpolator())
        }
    }

    // The previous highlight is destroyed first, so at most one highlighted marker exists.
    private fun showParkingLotMarker(entity: ParkingLotEntity) {
        selectedMarker?.destroy()

        selectedMarker = addActiveMarker(LatLng(entity.latitude, entity.longitude), entity)
    }

    // Green name and activated icon; setToTop keeps it above the gray marker at the same
    // coordinates.
    @SuppressLint("InflateParams")
    private fun addActiveMarker(location: LatLng, entity: ParkingLotEntity): Marker {
        val markerView = layoutInflater.inflate(R.layout.billing_include_parking_lot_marker, null, false)
        markerView.findViewById<CustomTextView>(R.id.tvName).text = entity.name
        markerView.findViewById<CustomTextView>(R.id.tvName).setTextColor(ResourcesUtil.getColor(R.color.common_green_12))
        markerView.findViewById<ImageView>(R.id.ivIcon).setImageResource(R.drawable.billing_parking_lot_activated)

        return addMarker(location, markerView).apply {
            setToTop()
        }
    }

    // Gray name and inactivated icon, left at normal stacking so a highlighted marker covers it.
    @SuppressLint("InflateParams")
    private fun createInactiveMarker(location: LatLng, data: ParkingLotEntity): Marker {
        val markerView = layoutInflater.inflate(R.layout.billing_include_parking_lot_marker, null, false)
        markerView.findViewById<CustomTextView>(R.id.tvName).text = data.name
        markerView.findViewById<CustomTextView>(R.id.tvName).setTextColor(ResourcesUtil.getColor(R.color.common_gray_90))
        markerView.findViewById<ImageView>(R.id.ivIcon).setImageResource(R.drawable.billing_parking_lot_inactivated)

        return addMarker(location, markerView)
    }

    // parkingSpace is null when no existing space is passed, which leaves the form empty.
    override fun initArguments(arguments: Bundle?) {
        super.initArguments(arguments)
        with(RouteExtras(this)) {
            mViewModel.shopId = getInt("shop_id")
            mViewModel.parkingSpace = getParcelable("parking_space")
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        StatusBarUtil.setTransparentStatusBar(this)
        StatusBarUtil.setNavBarVisible(window, true)

        applyStatusBarHeight()

        initPhotoList()

        CustomTextView.addStyleListeners(
            tvParkingSpaceType, etParkingNumber
        )

        // setNewData replaces the whole photo list with the saved URIs, which carry no empty slot.
        mViewModel.parkingSpace?.apply {
            tvParkingSpaceType.text = ParkingSpaceTypeFormatter.getParkingSpaceTypeText(parkingSpaceType)
            etParkingNumber.setText(parkingNumber)
            mParkingPhotoAdapter.setNewData(parkingPhotoList)
        }
    }

    // Adds the empty slot when fewer than three photos are listed, e.g. two prefilled photos
    // become two plus a slot.
    override fun loadData() {
        super.loadData()
        startLocation()

        if (mParkingPhotoAdapter.data.size < 3) {
            mParkingPhotoAdapter.addData("")
        }
    }

    override fun initListeners() {
        super.initListeners()
        // The button is only shown after a successful fix, so a location is set by then; the map
        // centers on it at zoom 16.
        ibToUserLocation.onClick {
            mAMap.apply {
                moveCamera(CameraUpdateFactory.changeLatLng(mViewModel.location))
                moveCamera(CameraUpdateFactory.zoomTo(16f))
            }
        }

        // With a known location, only the data is reloaded and the early return skips relocating;
        // otherwise location runs again.
        statusLayout.setOnErrorLayoutRefreshClickListener {
            mViewModel.location?.apply {
                mViewModel.loadParkingLots()

                mViewModel.loadLastParkingSpaceType()

                return@setOnErrorLayoutRefreshClickListener
            }
            startLocation()
        }

        // Tapping the highlighted marker clears the selection and tapping a gray lot selects it.
        // Any other marker, such as the user marker, is not in the map and returns false, leaving
        // the tap to the map's default handling.
        mAMap.setOnMarkerClickListener {
            if (it == selectedMarker) {
                mViewModel.clearSelectedParkingLot()
                return@setOnMarkerClickListener true
            }

            val entity = markerEntityMap[it]
            if (entity != null) {
                mViewModel.onParkingLotSelected(entity)
                return@setOnMarkerClickListener true
            }
            return@setOnMarkerClickListener false
        }

        flParkingSpaceType.onClick {
            BillingRoutes.showParkingSpaceTypeDialog(supportFragmentManager) { mViewModel.selectParkingSpaceType(it) }
        }

        // The icon acts only on the empty slot, opening the picker, and delete acts only on a real
        // photo.
        mParkingPhotoAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mParkingPhotoAdapter.data[position]
            when (view.id) {
                R.id.ivIcon -> {
                    if (item.isEmpty()) {
                        addPhoto()
                    }
                }
                R.id.ibDelete -> {
                    if (item.isNotEmpty()) {
                        removePhoto(position)
                    }
                }
            }
        }

        // Empty slots are filtered out so only real photo URIs are submitted.
        btnConfirm.onClick {
            val parkingNumber = etParkingNumber.text.toString()
            val parkingPhotoList = mParkingPhotoAdapter.data.filter {
                it.isNotEmpty()
            }
            mViewModel.submit(parkingNumber, parkingPhotoList)
        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // Each emission adds gray markers and fits the camera to all lots. The top padding clears
        // the title bar (its margin plus height) and the bottom padding clears the panel height,
        // each plus 50dp.
        mViewModel.parkingLotListLiveData.observe(this, Observer { list ->
            val builder = LatLngBounds.builder()
            list.forEach { entity ->
                val location = LatLng(entity.latitude, entity.longitude)
                markerEntityMap[createInactiveMarker(location, entity)] = entity
                builder.include(location)
            }
            val padding = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_50)
            mAMap.moveCamera(
                CameraUpdateFactory.newLatLngBoundsRect(
                    builder.build(), padding, padding,
                    ((titleLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                            + titleLayout.height + padding,
                    llParkingSpace.height + padding
                )
            )
        })

        // Null means no selection, so the highlight is removed and the panel hidden; otherwise the
        // lot is highlighted and shown.
        mViewModel.parkingLotLiveData.observe(this, Observer {
            if (it == null) {
                selectedMarker?.destroy()
                selectedMarker = null

                hideParkingSpaceLayout()
            } else {
                showParkingLotMarker(it)
                showParkingLotInfo(it)
            }
        })

        mViewModel.parkingSpaceTypeText.observe(this, Observer {
            tvParkingSpaceType.text = it
        })

        // The saved space goes back under "parking_space", the same key initArguments reads.
        mViewModel.submitEvent.observe(this, Observer {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("parking_space", it)
            })
            finish()
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.billing_activity_parking_space
    }
}
