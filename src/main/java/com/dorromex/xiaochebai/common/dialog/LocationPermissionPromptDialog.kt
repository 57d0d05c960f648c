/*
 * Asks the user to grant location access in the system settings and reports the outcome through
 * two callbacks. Back presses and outside taps cannot cancel the dialog. It ends either through
 * the close button, which reports denial, or when onResume finds the permission granted, such as
 * after the user returns from settings.
 */
package com.dorromex.xiaochebai.common.dialog

import android.widget.ImageButton
import androidx.fragment.app.FragmentManager
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.xiaochebai.common.R
import com.dorromex.xiaochebai.common.tool.PermissionTool
import com.dorromex.xiaochebai.common.view.BaseDialog
import com.blankj.utilcode.util.AppUtils

class LocationPermissionPromptDialog : BaseDialog() {
    private lateinit var mPermissionGrantedListener: () -> Unit
    private lateinit var mPermissionDeniedListener: () -> Unit

    override fun getLayoutId(): Int = R.layout.common_dialog_location_permission_prompt

    override fun isDialogCancelable(): Boolean = false

    override fun isCanceledOnTouchOutside(): Boolean = false

    override fun getWidth(): Int = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_295)

    override fun onResume() {
        super.onResume()

        // This check also runs on first display, so a permission that is already granted closes
        // the dialog at once and reports success.
        if (PermissionTool.hasLocationPermission()) {
            dismissSafely()
            mPermissionGrantedListener()
        }
    }

    override fun initView() {
        super.initView()

        requireView().findViewById<ImageButton>(R.id.ibClose).onClick {
            dismissSafely()
            mPermissionDeniedListener()
        }
        requireView().findViewById<CustomTextView>(R.id.tvGoSetting).onClick {
            AppUtils.launchAppDetailsSettings()
        }
    }

    /**
     * The listeners are lateinit, so showing the dialog through the base show leaves them unset,
     * and the first callback then throws.
     */
    fun show(fm: FragmentManager, grantedListener: () -> Unit, deniedListener: () -> Unit) {
        mPermissionGrantedListener = grantedListener
        mPermissionDeniedListener = deniedListener
        super.show(fm)
    }
}
