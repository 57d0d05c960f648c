/*
 * Wraps AndPermission runtime checks for fine location and camera, always through the application
 * context. Results come back through callbacks rather than return values.
 */
package com.dorromex.xiaochebai.common.tool

import com.dorromex.lib.util.AppUtil
import com.dorromex.xiaochebai.common.R
import com.dorromex.xiaochebai.common.view.BaseView
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

object PermissionTool {

    fun hasLocationPermission(): Boolean =
            AndPermission.hasPermissions(AppUtil.context, Permission.ACCESS_FINE_LOCATION)

    /**
     * Runs block only once camera access is granted. On denial it shows a fixed prompt on the
     * given view and never calls back.
     */
    fun requestCamera(baseView: BaseView, block: () -> Unit) {
        AndPermission.with(AppUtil.context).runtime().permission(Permission.CAMERA)
                .onGranted {
                    block()
                }
                .onDenied {
                    baseView.showMessageRes(R.string.common_permission_denied_prompt_camera)
                }
                .start()
    }

    /**
     * Unlike requestCamera, denial is passed wholly to failBlock, so the caller decides how to
     * tell the user.
     */
    fun requestLocationPermission(successBlock: () -> Unit, failBlock: () -> Unit) {
        AndPermission.with(AppUtil.context).runtime().permission(Permission.ACCESS_FINE_LOCATION)
                .onGranted {
                    successBlock()
                }
                .onDenied {
                    failBlock()
                }
                .start()
    }
}
