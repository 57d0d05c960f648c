/*
 * Base for activities that show an AMap map. It finds the MapView, forwards the activity's create,
 * resume, pause, save and destroy callbacks to it, and applies a custom style read from assets.
 * initArguments must run before initData, because it calls onCreate on the map view and assigns
 * mAMap, which setupMapStyle and both addMarker overloads need. Reading mAMap earlier throws for
 * an uninitialised lateinit.
 */
package com.dorromex.xiaochebai.common.map

import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.dorromex.xiaochebai.common.R
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleActivity

abstract class BaseMapActivity<VM : BaseEventViewModel> : BaseLifecycleActivity<VM>() {
    /**
     * Found on first use through findMapView, so the content view must already be set when
     * initArguments first touches it.
     */
    private val mMapView by lazy { findMapView() }

    protected lateinit var mAMap: AMap

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)
        mMapView.onCreate(bundle)
        mAMap = mMapView.map
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        setupMapStyle()
    }

    protected open fun findMapView(): MapView {
        return findViewById(R.id.mapView)
    }

    /**
     * The block runs after position and icon are set, so it can override either before the marker
     * is added.
     */
    protected fun addMarker(latLng: LatLng, @DrawableRes iconResId: Int, block: (MarkerOptions.() -> Unit)? = null): Marker {
        val markerOptions = MarkerOptions()
        markerOptions.position(latLng)
        markerOptions.icon(BitmapDescriptorFactory.fromResource(iconResId))
        block?.invoke(markerOptions)
        return mAMap.addMarker(markerOptions)
    }

    /**
     * Same as the resource variant, except that the given view is rendered into the icon bitmap.
     */
    protected fun addMarker(latLng: LatLng, view: View,
        block: (MarkerOptions.() -> Unit)? = null
    ): Marker {
        val markerOptions = MarkerOptions()
        markerOptions.position(latLng)
        markerOptions.icon(BitmapDescriptorFactory.fromView(view))
        block?.invoke(markerOptions)
        return mAMap.addMarker(markerOptions)
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView.onSaveInstanceState(outState)
    }

    private fun setupMapStyle() {
        val styleOption = CustomMapStyleOptions().apply {
            setEnable(true)
            // Each style file is read fully into memory. use closes the stream even if reading
            // fails, and a missing asset throws.
            val style = resources.assets.open("amap/style.data")
            setStyleData(style.use { it.readBytes() })
            val styleExtra = resources.assets.open("amap/style_extra.data")
            setStyleExtraData(styleExtra.use { it.readBytes() })
        }
        mAMap.setCustomMapStyle(styleOption)

        mAMap.uiSettings.isZoomControlsEnabled = false
    }
}
