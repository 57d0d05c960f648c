// Stand-in for AndroidAutoSize (me.jessyan.autosize): not served by Maven Central. Holds the
// settings AutoSizeCompat reads; with no design width configured it changes nothing.
package me.jessyan.autosize

import me.jessyan.autosize.unit.UnitsManager

class AutoSizeConfig private constructor() {
    private val unitsManager = UnitsManager()

    // Width of the design draft in dp; 0 means not configured.
    var designWidthInDp: Int = 0

    // The stand-in writes no log, so the flag has nothing to switch.
    fun setLog(log: Boolean): AutoSizeConfig = this

    fun getUnitsManager(): UnitsManager = unitsManager

    companion object {
        private val instance = AutoSizeConfig()

        fun getInstance(): AutoSizeConfig = instance
    }
}
