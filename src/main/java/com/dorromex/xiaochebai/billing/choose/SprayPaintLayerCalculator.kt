/*
 * Maps body-panel services to the drawables layered over the car picture, and builds one
 * click-area bitmap per panel. Panel areas are fractions of the picture, given for the right view
 * and mirrored for the left. setCanvasSize, turnLeft and turnRight rebuild the bitmaps for the
 * current size and side, and the turn methods also return the new layer stack. getLayerBitmaps
 * returns the one SparseArray that every rebuild clears and refills.
 */
package com.dorromex.xiaochebai.billing.choose

import android.graphics.Bitmap
import android.graphics.RectF
import android.util.SparseArray
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.entity.ServiceEntity

/**
 * 钣金喷漆车图：面板服务ID -> 车图上的图层，以及按车图尺寸缩放的点击区域。
 * 车图有左右两面，转向按钮切换。
 */
class SprayPaintLayerCalculator {
    /** 一个面板：服务ID，右侧视图中所占的比例区域，左右两面选中时的图层 */
    private class Panel(val serviceId: Int, val rightArea: RectF, val rightLayer: Int, val leftLayer: Int) {
        /** 左侧视图为右侧的镜像 */
        fun area(isRight: Boolean) = if (isRight) rightArea else RectF(1 - rightArea.right, rightArea.top, 1 - rightArea.left, rightArea.bottom)
    }

    /**
     * Each area is given as left, top, right and bottom fractions of the picture in the right
     * view.
     */
    private val panels = listOf(
        Panel(20001, RectF(0.85f, 0.45f, 1f, 0.8f), R.drawable.billing_spray_right_front_bumper, R.drawable.billing_spray_left_front_bumper),
        Panel(20002, RectF(0f, 0.45f, 0.15f, 0.8f), R.drawable.billing_spray_right_rear_bumper, R.drawable.billing_spray_left_rear_bumper),
        Panel(20003, RectF(0.6f, 0.25f, 0.85f, 0.45f), R.drawable.billing_spray_right_hood, R.drawable.billing_spray_left_hood)
    )

    /**
     * This picks both the layer drawable and the area side for every panel.
     */
    private var isRight = true
    private var width = 0
    private var height = 0
    /**
     * Maps a service id to its panel bitmap. It is empty until a positive size is set.
     */
    private val layerBitmaps = SparseArray<Bitmap>()

    fun setCanvasSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        buildLayerBitmaps()
    }

    /** 转到左侧 */
    fun turnLeft(selected: ArrayList<ServiceEntity>): ArrayList<Int> {
        isRight = false
        buildLayerBitmaps()
        // -1 matches no panel, so the chosen panels keep their list order.
        return getLayerIds(-1, selected)
    }

    /** 转到右侧 */
    fun turnRight(selected: ArrayList<ServiceEntity>): ArrayList<Int> {
        isRight = true
        buildLayerBitmaps()
        return getLayerIds(-1, selected)
    }

    fun getLayerBitmaps(): SparseArray<Bitmap> = layerBitmaps

    /**
     * 车图在下，选中面板依次在上；serviceId为刚改变的服务（-1为无），其图层画在最上面。
     * 全车喷漆(20017)选中时所有面板都画上。
     */
    fun getLayerIds(serviceId: Int, selected: ArrayList<ServiceEntity>): ArrayList<Int> {
        val selectedIds = selected.map { it.id }
        // sortedBy on a Boolean puts false first and keeps the order stable, so only the panel
        // whose id equals serviceId moves to the end and is drawn last.
        val chosen = panels.filter { it.serviceId in selectedIds || 20017 in selectedIds }
            .sortedBy { it.serviceId == serviceId }
        // The car picture for the current side goes first, so it is the bottom layer.
        val layers = arrayListOf(if (isRight) R.drawable.billing_vehicle_right else R.drawable.billing_vehicle_left)
        chosen.forEach { layers.add(if (isRight) it.rightLayer else it.leftLayer) }
        return layers
    }

    /** 每个面板一张与车图同尺寸的位图，面板区域内的像素不为0 */
    private fun buildLayerBitmaps() {
        layerBitmaps.clear()
        // Without a positive size no bitmaps exist, and the array stays empty.
        if (width <= 0 || height <= 0) {
            return
        }
        // The left view mirrors the area: 0.85..1 on the right becomes 0..0.15.
        panels.forEach { panel ->
            val area = panel.area(isRight)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // For example, area 0.85..1 by 0.45..0.8 on a 1000 x 500 canvas gives x 850..1000 and
            // y 225..400.
            val left = (area.left * width).toInt()
            val top = (area.top * height).toInt()
            // Clamping keeps rounding from pushing the area past the bitmap's edge.
            val right = (area.right * width).toInt().coerceAtMost(width)
            val bottom = (area.bottom * height).toInt().coerceAtMost(height)
            // An area that rounds to nothing leaves the bitmap fully transparent.
            if (right > left && bottom > top) {
                val pixels = IntArray((right - left) * (bottom - top)) { -0x1 }
                // The stride equals the area width because the pixel array holds exactly that
                // rectangle.
                bitmap.setPixels(pixels, 0, right - left, left, top, right - left, bottom - top)
            }
            layerBitmaps.put(panel.serviceId, bitmap)
        }
    }
}
