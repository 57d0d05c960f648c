/*
 * Gives subclasses a dialog pinned to the bottom of the screen with the shared bottom-dialog
 * animation, leaving layout and view model type to each subclass.
 */
package com.dorromex.xiaochebai.common.dialog

import android.view.Gravity
import com.dorromex.xiaochebai.common.R
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleDialog

abstract class BottomDialog<VM : BaseEventViewModel> : BaseLifecycleDialog<VM>() {
    override fun getAnimStyle() = R.style.CommonBottomDialogAnimation

    override fun getGravity() = Gravity.BOTTOM

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
