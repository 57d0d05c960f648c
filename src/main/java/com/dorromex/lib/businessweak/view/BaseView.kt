package com.dorromex.lib.businessweak.view

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

/**
 * 公共的View接口，提供该VM持有的View必须实现的公共方法
 */
interface BaseView {
    /**
     * 获取生命周期接口
     */
    val lifecycleOwner: LifecycleOwner

    /**
     * 获取Fragment管理类
     */
    val hostFragmentManager: FragmentManager

    /**
     * 显示操作结果提示Toast
     *
     * @param message 提示信息
     */
    fun showToast(message: CharSequence)

    /**
     * 通过id显示提示信息
     *
     * @param messageRes 提示信息的资源id
     */
    fun showMessageRes(messageRes: Int)

    /**
     * 显示Loading对话框
     *
     * @param message 提示信息
     */
    fun showLoadingDialog(message: String = "")

    /**
     * 关闭Loading对话框
     */
    fun hideLoadingDialog()
}
