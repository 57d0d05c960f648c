/*
 * Fluent contract for configuring and starting a request: each setter returns the call for
 * chaining, and the start methods return a Disposable or null.
 */
package com.dorromex.lib.net.request

import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.Disposable

interface RequestCall<D> {
    companion object

    val request: BaseRequest<*>

    fun setCompleteListener(listener: () -> Unit): RequestCall<D>

    fun setErrorListener(listener: ((code: Int, message: String) -> Unit)): RequestCall<D>

    fun setLifecycleOwner(owner: LifecycleOwner): RequestCall<D>

    fun execute(): Disposable?

    fun executeWithLoading(): Disposable?

    fun setSuccessListener(listener: (D) -> Unit): RequestCall<D>
}
