/*
 * Gives owners an optional no-op hook that runs after ViewModel and page setup.
 */
package com.dorromex.lib.lifecycle.view

import com.dorromex.lib.lifecycle.viewmodel.LibBaseViewModel

interface ViewModelOwner<VM : LibBaseViewModel> {

    // 在ViewModel创建并完成页面初始化后调用
    fun onViewModelReady() {
    }
}
