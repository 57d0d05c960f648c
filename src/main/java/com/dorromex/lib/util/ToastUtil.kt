/*
 * Shows toasts from a string resource or from text, using a custom layout. The object's init sets
 * centre gravity on utilcode's shared default maker once, on first access, so every toast shown
 * here is centred.
 */
package com.dorromex.lib.util

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.dorromex.lib.R
import com.blankj.utilcode.util.ToastUtils

object ToastUtil {
    init {
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
    }

    /**
     * 显示提示
     */
    fun showToast(resId: Int) {
        showMessage(ResourcesUtil.getString(resId))
    }

    /**
     * 显示提示
     */
    fun showMessage(msg: CharSequence) {
        // A custom layout is shown, with its text view filled.
        val llToast = View.inflate(AppUtil.context, R.layout.lib_core_layout_toast, null)
        llToast.findViewById<TextView>(R.id.tvToast).text = msg
        ToastUtils.getDefaultMaker().show(llToast)
    }
}
