/*
 * Extends the library view contract with addDisposable, which takes an RxJava Disposable from
 * callers.
 */
package com.dorromex.xiaochebai.common.view

import com.dorromex.lib.businessweak.view.BaseView as LibBaseView
import io.reactivex.disposables.Disposable

interface BaseView : LibBaseView {

    /**
     * 添加停止请求事件
     */
    fun addDisposable(disposable: Disposable)
}
