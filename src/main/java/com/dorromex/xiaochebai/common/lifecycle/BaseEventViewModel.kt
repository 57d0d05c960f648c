/*
 * Holds one observable per screen event (toast, hint, loading, dismiss, refresh, finish, error,
 * retry, back) and hands disposables over the same way. Subclasses call the protected helpers, and
 * a screen watching these fields acts on each value without the view model holding a reference to
 * it.
 */
package com.dorromex.xiaochebai.common.lifecycle

import androidx.annotation.StringRes
import com.dorromex.lib.lifecycle.extension.post
import com.dorromex.lib.lifecycle.livedata.VersionLiveData
import com.dorromex.lib.lifecycle.viewmodel.LibBaseViewModel
import com.dorromex.lib.util.ResourcesUtil
import io.reactivex.disposables.Disposable

/**
 * Each event is a VersionLiveData posted through post, so these helpers may be called from
 * any thread and the host screen reacts to each post.
 */
open class BaseEventViewModel : LibBaseViewModel() {
    val toastMessage = VersionLiveData<CharSequence>()

    val hintMessage = VersionLiveData<CharSequence>()

    val loadingEvent = VersionLiveData<Unit>()

    val dismissEvent = VersionLiveData<Unit>()

    val disposables = VersionLiveData<Disposable>()

    val refreshEvent = VersionLiveData<Unit>()

    val finishEvent = VersionLiveData<Unit>()

    /**
     * Carries the numeric code together with its message, as paired by showError.
     */
    val errorEvent = VersionLiveData<Pair<Int, String>>()

    val retryEvent = VersionLiveData<Unit>()

    val backEvent = VersionLiveData<Unit>()

    protected fun dismissLoading() {
        dismissEvent.post(Unit)
    }

    protected fun back() {
        backEvent.post(Unit)
    }

    protected fun addViewDisposable(disposable: Disposable) {
        disposables.post(disposable)
    }

    /**
     * Resolves the string resource first and then goes through showToast, so both toast paths end
     * in toastMessage.
     */
    protected fun showToastById(@StringRes id: Int) {
        showToast(ResourcesUtil.getString(id))
    }

    protected fun showToast(msg: CharSequence) {
        toastMessage.post(msg)
    }

    protected fun retry() {
        retryEvent.post(Unit)
    }

    protected fun finish() {
        finishEvent.post(Unit)
    }

    protected fun showError(code: Int, message: String) {
        errorEvent.post(Pair(code, message))
    }

    protected fun showLoading() {
        loadingEvent.post(Unit)
    }

    protected fun refresh() {
        refreshEvent.post(Unit)
    }
}
