/*
 * Connects a BaseEventViewModel's event streams to a BaseView once, during construction. The
 * object keeps no state, and only its init block matters. Message events show toasts, loading and
 * dismiss events toggle the loading dialog, and emitted disposables are handed to the view. The
 * status events are wired only when a StatusLayout is given, and the back event finishes the
 * hosting activity.
 */
package com.dorromex.xiaochebai.common.lifecycle

import android.app.Activity
import androidx.fragment.app.Fragment
import com.dorromex.lib.businessweak.observe.observeValue
import com.dorromex.xiaochebai.common.view.BaseView
import com.dorromex.xiaochebai.common.widget.StatusLayout

class CommonLifecycleViewObserver(baseAppView: BaseView, viewModel: BaseEventViewModel, layout: StatusLayout?) {
    init {
        // The nested apply lets the code name event fields of viewModel and the show, hide and add
        // calls of baseAppView without qualifiers.
        viewModel.apply {
            baseAppView.apply {
                observeValue(toastMessage) {
                    showToast(it)
                }
                observeValue(hintMessage) {
                    showToast(it)
                }

                observeValue(loadingEvent) {
                    showLoadingDialog()
                }

                observeValue(dismissEvent) {
                    hideLoadingDialog()
                }

                observeValue(disposables) {
                    addDisposable(it)
                }

                // Without a layout, this object does not observe refresh, finish, error or retry.
                if (layout != null) {
                    observeValue(refreshEvent) {
                        layout.showLoading()
                    }
                    observeValue(finishEvent) {
                        layout.showEmpty()
                    }
                    observeValue(errorEvent) {
                        // The error pair is unpacked in order, so its first value and then its
                        // second go to showError.
                        layout.showError(it.first, it.second)
                    }
                    observeValue(retryEvent) {
                        layout.showContent()
                    }
                }

                // Closes the hosting page: the activity itself, or the activity a fragment is attached to
                observeValue(backEvent) {
                    // Here this is the BaseView, so the type checks pick the page kind. A fragment
                    // with no attached activity closes nothing, and any other BaseView is left
                    // open.
                    if (this is Activity) {
                        this.finish()
                    } else if (this is Fragment) {
                        this.activity?.finish()
                    }
                }
            }
        }
    }
}
