package com.dorromex.xiaochebai.common.lifecycle

import androidx.annotation.StringRes
import com.dorromex.lib.lifecycle.extension.postSafely
import com.dorromex.lib.lifecycle.livedata.VersionLiveData
import com.dorromex.lib.lifecycle.viewmodel.LibBaseViewModel
import com.dorromex.lib.util.ResourcesUtil
import io.reactivex.disposables.Disposable

/**
 * Each event is a VersionLiveData posted through postSafely, so these helpers may be called from
 * any thread and the host screen reacts to each post.
 */
open class BaseEventViewModel : LibBaseViewModel() {
    val toastMessage = VersionLiveData<CharSequence>()

    val hintMessage = VersionLiveData<CharSequence>()

    val loadingEvent = VersionLiveData<Unit>()

    val dismissEvent = VersionLiveData<Unit>()

    /**
     * Disposables are handed to the observing screen instead of being kept here, so their disposal
     * follows whatever that screen does with them.
     */
    val disposables = VersionLiveData<Disposable>()

    val refreshEvent = VersionLiveData<Unit>()

    val finishEvent = VersionLiveData<Unit>()

    /**
     * The pair carries the error code first and the message second, in the order given to
     * showError.
     */
    val errorEvent = VersionLiveData<Pair<Int, String>>()

    val retryEvent = VersionLiveData<Unit>()

    val backEvent = VersionLiveData<Unit>()

    protected fun dismissLoading() {
        dismissEvent.postSafely(Unit)
    }

    protected fun back() {
        backEvent.postSafely(Unit)
    }

    protected fun addDisposable2(disposable: Disposable) {
        disposables.postSafely(disposable)
    }

    protected fun showToastById(@StringRes id: Int) {
        showToast(ResourcesUtil.getString2(id))
    }

    protected fun showToast(msg: CharSequence) {
        toastMessage.postSafely(msg)
    }

    protected fun retry() {
        retryEvent.postSafely(Unit)
    }

    protected fun finish() {
        finishEvent.postSafely(Unit)
    }

    protected fun showError(code: Int, message: String) {
        errorEvent.postSafely(Pair(code, message))
    }

    protected fun showLoading() {
        loadingEvent.postSafely(Unit)
    }

    protected fun refresh() {
        refreshEvent.postSafely(Unit)
    }
}
