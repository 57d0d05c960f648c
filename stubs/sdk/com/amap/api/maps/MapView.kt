// Stand-in for AMap's 3D map view (com.amap.api:3dmap, whose renderer is a native library that does
// not load on the JVM). It draws no map: a plain view with a solid background that holds the camera
// (target, zoom), the circles and the markers, shows each marker as a child view of its icon at its
// place on the Web Mercator plane (the camera target at the point set by setPointToCenter, else the
// view's centre), and passes a tap on a marker and a drag of the map to the map's listeners.
package com.amap.api.maps

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sinh
import kotlin.math.tan

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    // AMap's own start: Beijing at zoom 10.
    internal var camera = CameraPosition(LatLng(39.90923, 116.397428), 10f)
    internal var pointToCenter: Point? = null
    internal val markers = ArrayList<Marker>()
    internal val circles = ArrayList<CircleOptions>()

    val map = AMap(this)

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false

    init {
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9))
    }

    // The real view starts, pauses and frees its renderer in these; this one holds no native state,
    // and once destroyed it reports no more camera moves.
    fun onCreate(savedInstanceState: Bundle?) {}
    fun onResume() {}
    fun onPause() {}
    fun onSaveInstanceState(outState: Bundle) {}
    fun onDestroy() = map.handler.removeCallbacksAndMessages(null)

    /** Where the camera target shows in the view. */
    internal fun centre(): Point = pointToCenter ?: Point(width / 2, height / 2)

    /** Puts each marker's view with its anchor (bottom centre, AMap's default) on its position. */
    internal fun placeMarkers() {
        val c = centre()
        val t = WebMercator.toWorld(camera.target, camera.zoom)
        markers.forEach {
            val p = WebMercator.toWorld(it.position, camera.zoom)
            it.view.translationX = (c.x + p.x - t.x - it.view.measuredWidth / 2.0).toFloat()
            it.view.translationY = (c.y + p.y - t.y - it.view.measuredHeight).toFloat()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        placeMarkers()
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> startTouch(event)
            MotionEvent.ACTION_MOVE -> followFinger(event)
        }
        return dragging
    }

    // A drag moves the map with the finger: the target moves the other way by the distance dragged,
    // and the finished move is reported when the finger lifts.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only a one-finger drag moves the camera; the pinch zoom and rotation the real map takes
        // from gestures never happen here.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> startTouch(event)
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                followFinger(event)
                if (dragging) {
                    val t = WebMercator.toWorld(camera.target, camera.zoom)
                    t.offset(lastX - event.x.toDouble(), lastY - event.y.toDouble())
                    lastX = event.x
                    lastY = event.y
                    map.cameraMoved(CameraPosition(WebMercator.fromWorld(t, camera.zoom), camera.zoom))
                    if (event.actionMasked == MotionEvent.ACTION_UP) map.cameraSettled()
                }
            }
        }
        return true
    }

    private fun startTouch(event: MotionEvent) {
        downX = event.x
        downY = event.y
        lastX = event.x
        lastY = event.y
        dragging = false
    }

    /** Past the touch slop, the touch is a drag until the finger lifts. */
    private fun followFinger(event: MotionEvent) {
        dragging = dragging || hypot(event.x - downX, event.y - downY) > touchSlop
    }
}

/** Web Mercator: the world is a square of 256 x 2^zoom pixels, x east from 180°W, y south from 85°N. */
internal object WebMercator {
    class Px(var x: Double, var y: Double) {
        fun offset(dx: Double, dy: Double) {
            x += dx
            y += dy
        }
    }

    fun size(zoom: Float) = 256 * 2.0.pow(zoom.toDouble())

    fun toWorld(latLng: LatLng, zoom: Float): Px {
        val phi = Math.toRadians(latLng.latitude)
        return Px((latLng.longitude + 180) / 360 * size(zoom), (1 - ln(tan(phi) + 1 / cos(phi)) / PI) / 2 * size(zoom))
    }

    fun fromWorld(p: Px, zoom: Float): LatLng {
        return LatLng(Math.toDegrees(atan(sinh(PI * (1 - 2 * p.y / size(zoom))))), p.x / size(zoom) * 360 - 180)
    }
}
