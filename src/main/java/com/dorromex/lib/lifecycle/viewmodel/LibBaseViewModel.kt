/*
 * Subclasses register Rx subscriptions with addDisposable; when the ViewModel is cleared, each one
 * is disposed through safeDisposable and the list is emptied, so a later clear finds nothing.
 */
package com.dorromex.lib.lifecycle.viewmodel

import androidx.lifecycle.ViewModel
import com.dorromex.lib.extension.safeDisposable
import io.reactivex.disposables.Disposable

open class LibBaseViewModel : ViewModel() {
    private val disposableList by lazy { ArrayList<Disposable>() }

    protected fun addDisposable(disposable: Disposable) {
        disposableList.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        disposableList.forEach {
            it.safeDisposable()
        }
        disposableList.clear()
    }
}
