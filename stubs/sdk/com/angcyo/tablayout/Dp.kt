// Stand-in for DslTabLayout (com.angcyo.tablayout, not served by Maven Central): the screen
// density, used as `n * dp` for n dp in pixels.
package com.angcyo.tablayout

import android.content.res.Resources

val dp: Float
    get() = Resources.getSystem().displayMetrics.density
