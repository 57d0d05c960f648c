// Stand-in for AndroidAutoSize's UnitsManager (me.jessyan.autosize): not served by Maven Central.
// Records which units AutoSizeCompat scales.
package me.jessyan.autosize.unit

class UnitsManager {
    internal var supportDP = true
    internal var supportSP = true
    internal var supportSubunits = Subunits.NONE

    fun setSupportDP(support: Boolean): UnitsManager {
        supportDP = support
        return this
    }

    fun setSupportSP(support: Boolean): UnitsManager {
        supportSP = support
        return this
    }

    fun setSupportSubunits(subunits: Subunits): UnitsManager {
        supportSubunits = subunits
        return this
    }
}
