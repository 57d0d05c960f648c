// Stand-in for AMap's map (com.amap.api:3dmap): the map of a MapView stand-in. It keeps the view's
// camera, markers and circles and the style and settings the app gives, and calls the app's marker
// click and camera listeners as the real map does; nothing is drawn.
package com.amap.api.maps

import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions

class AMap internal constructor(private val view: MapView) {
    internal val handler = Handler(Looper.getMainLooper())
    private var markerClickListener: OnMarkerClickListener? = null
    private var cameraChangeListener: OnCameraChangeListener? = null
    private var style: CustomMapStyleOptions? = null
    private var settling = false

    val uiSettings = UiSettings()

    fun addMarker(options: MarkerOptions): Marker {
        val marker = Marker(view, options.position, options.icon.newView(view.context))
        marker.view.setOnClickListener { markerClickListener?.onMarkerClick(marker) }
        view.markers.add(marker)
        view.addView(marker.view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return marker
    }

    /**
     * Returns nothing, unlike AMap, whose addCircle gives back a Circle; the options are only kept
     * and never drawn.
     */
    fun addCircle(options: CircleOptions) {
        view.circles.add(options)
    }

    /**
     * Sets the camera now. As the real map does after drawing the move, the finished move is reported
     * from the main looper: once for the moves made until then, with the camera they end at.
     */
    fun moveCamera(update: CameraUpdate) {
        cameraMoved(update.move(view.camera, view))
        if (!settling) {
            settling = true
            handler.post { cameraSettled() }
        }
    }

    fun setPointToCenter(x: Int, y: Int) {
        view.pointToCenter = Point(x, y)
        view.placeMarkers()
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener) {
        markerClickListener = listener
    }

    fun setOnCameraChangeListener(listener: OnCameraChangeListener) {
        cameraChangeListener = listener
    }

    fun setCustomMapStyle(options: CustomMapStyleOptions) {
        style = options
    }

    internal fun cameraMoved(position: CameraPosition) {
        view.camera = position
        view.placeMarkers()
        cameraChangeListener?.onCameraChange(position)
    }

    internal fun cameraSettled() {
        settling = false
        cameraChangeListener?.onCameraChangeFinish(view.camera)
    }

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    interface OnCameraChangeListener {
        fun onCameraChange(position: CameraPosition)
        fun onCameraChangeFinish(position: CameraPosition)
    }
}
