// Stand-in for AndroidAutoSize (me.jessyan.autosize): not served by Maven Central. Scales the given
// resources' display metrics so the configured design width spans the screen width, for the units
// the UnitsManager enables; a no-op when no design width is configured.
package me.jessyan.autosize

import android.content.res.Resources
import me.jessyan.autosize.unit.Subunits

object AutoSizeCompat {
    fun autoConvertDensityOfGlobal(resources: Resources) {
        val config = AutoSizeConfig.getInstance()
        if (config.designWidthInDp <= 0) {
            return
        }
        val units = config.getUnitsManager()
        val metrics = resources.displayMetrics
        // pixels for one design unit
        val scale = metrics.widthPixels.toFloat() / config.designWidthInDp
        val fontScale = metrics.scaledDensity / metrics.density
        if (units.supportDP) {
            metrics.density = scale
            metrics.densityDpi = (scale * 160).toInt()
        }
        if (units.supportSP) {
            metrics.scaledDensity = scale * fontScale
        }
        if (units.supportSubunits == Subunits.MM) {
            // one mm is xdpi / 25.4 pixels
            metrics.xdpi = scale * 25.4f
        }
    }
}
