/*
 * Sets status bar colour and layout flags on an Activity's window, and forwards navigation-bar
 * visibility and bar heights to BarUtils.
 */
package com.dorromex.lib.util

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window

object StatusBarUtil {

    fun setTransparentStatusBar(activity: Activity) {
        // Window.statusBarColor exists only from Lollipop, so below that these calls do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            val decorView = window.decorView
            // The stable and fullscreen layout flags let content draw under the status bar, and
            // the transparent colour lets it show through.
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    fun setStatusBarColor(activity: Activity, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            window.statusBarColor = color
        }
    }

    fun setStatusBarColorRes(activity: Activity, colorRes: Int) {
        // colorRes is resolved through ResourcesUtil before being applied.
        setStatusBarColor(activity, ResourcesUtil.getColor(colorRes))
    }

    fun setNavBarVisible(window: Window, visible: Boolean) {
        com.blankj.utilcode.util.BarUtils.setNavBarVisibility(window, visible)
    }

    fun getStatusBarHeight(): Int {
        return com.blankj.utilcode.util.BarUtils.getStatusBarHeight()
    }

    fun getNavBarHeight(): Int {
        return com.blankj.utilcode.util.BarUtils.getNavBarHeight()
    }
}
