// Stand-in for AMap's marker icons (com.amap.api:3dmap): a drawable resource, or a view drawn into a
// bitmap when the icon is made; a marker shows its icon in an ImageView.
package com.amap.api.maps.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView

class BitmapDescriptor internal constructor(private val resId: Int, private val bitmap: Bitmap?) {
    internal fun newView(context: Context) = ImageView(context).apply {
        if (bitmap != null) setImageBitmap(bitmap) else setImageResource(resId)
    }
}

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromResource(resId: Int) = BitmapDescriptor(resId, null)

    @JvmStatic
    fun fromView(view: View): BitmapDescriptor {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(view.measuredWidth.coerceAtLeast(1), view.measuredHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return BitmapDescriptor(0, bitmap)
    }
}
