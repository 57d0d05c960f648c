// Stand-in for AndroidAutoSize's Subunits (me.jessyan.autosize): not served by Maven Central.
package me.jessyan.autosize.unit

enum class Subunits {
    NONE,
    MM
}
