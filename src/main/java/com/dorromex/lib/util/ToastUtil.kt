package com.dorromex.lib.util

import android.view.Gravity
import android.widget.TextView
import com.dorromex.lib.R
import com.blankj.utilcode.util.ToastUtils

object ToastUtil {
    init {
        // This runs once on first use of ToastUtil, so every toast after that is centred.
        ToastUtils.setGravity(Gravity.CENTER, 0, 0)
    }

    /**
     * 显示提示
     */
    fun showToast(resId: Int) {
        showMessage(ResourcesUtil.getString2(resId))
    }

    /**
     * 显示提示
     */
    fun showMessage(msg: CharSequence) {
        // A custom layout is shown, and its text view is filled after the call returns.
        val llToast = ToastUtils.l(R.layout.lib_core_layout_toast)
        llToast.findViewById<TextView>(R.id.tvToast).text = msg
    }
}
