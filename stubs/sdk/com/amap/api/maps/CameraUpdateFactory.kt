// Stand-in for AMap's camera updates (com.amap.api:3dmap): each computes the camera it moves to from
// the map view's camera and size.
package com.amap.api.maps

import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import kotlin.math.ln
import kotlin.math.min

class CameraUpdate internal constructor(internal val move: (camera: CameraPosition, view: MapView) -> CameraPosition)

object CameraUpdateFactory {
    /** A null target leaves the camera where it is. */
    @JvmStatic
    fun changeLatLng(latLng: LatLng?) = CameraUpdate { camera, _ -> CameraPosition(latLng ?: camera.target, camera.zoom) }

    @JvmStatic
    fun zoomTo(zoom: Float) = CameraUpdate { camera, _ -> CameraPosition(camera.target, zoom.coerceIn(MIN_ZOOM, MAX_ZOOM)) }

    /**
     * The largest zoom at which the bounds fit in the view less the paddings, with the bounds' centre
     * at the centre of what is left; a view not laid out yet only centres on the bounds.
     */
    @JvmStatic
    fun newLatLngBoundsRect(bounds: LatLngBounds, paddingLeft: Int, paddingRight: Int, paddingTop: Int, paddingBottom: Int) =
        CameraUpdate { camera, view ->
            val sw = WebMercator.toWorld(bounds.southwest, 0f)
            val ne = WebMercator.toWorld(bounds.northeast, 0f)
            val centre = WebMercator.fromWorld(WebMercator.Px((sw.x + ne.x) / 2, (sw.y + ne.y) / 2), 0f)
            val width = view.width - paddingLeft - paddingRight
            val height = view.height - paddingTop - paddingBottom
            if (width <= 0 || height <= 0) return@CameraUpdate CameraPosition(centre, camera.zoom)
            // At zoom 0 the bounds span ne.x - sw.x by sw.y - ne.y pixels; each zoom level doubles that.
            val zoom = min(ln(width / (ne.x - sw.x)), ln(height / (sw.y - ne.y))).div(ln(2.0)).toFloat().coerceIn(MIN_ZOOM, MAX_ZOOM)
            val target = WebMercator.toWorld(centre, zoom)
            val c = view.centre()
            target.offset(c.x - (paddingLeft + width / 2.0), c.y - (paddingTop + height / 2.0))
            CameraPosition(WebMercator.fromWorld(target, zoom), zoom)
        }

    private const val MIN_ZOOM = 3f
    private const val MAX_ZOOM = 20f
}
