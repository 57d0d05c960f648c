// Stand-in for DslTabLayout (com.angcyo.tablayout, not served by Maven Central): the tab layout's
// selection colours and its per-tab selection callback.
package com.angcyo.tablayout

import android.view.View

open class DslTabLayoutConfig {
    var tabSelectColor: Int = 0xFF333333.toInt()

    var tabDeselectColor: Int = 0xFF999999.toInt()

    /** Called for the tab that gets selected and the one that loses it; return true when it styled the tab. */
    var onSelectItemView: (itemView: View, index: Int, select: Boolean, fromUser: Boolean) -> Boolean =
        { _, _, _, _ -> false }
}
