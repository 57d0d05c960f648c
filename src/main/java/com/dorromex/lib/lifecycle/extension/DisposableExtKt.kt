/*
 * Ties a Disposable to an owner's lifecycle, handing it off at untilEvent or, at the latest, on
 * destroy.
 */
package com.dorromex.lib.lifecycle.extension

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import io.reactivex.disposables.Disposable

fun Disposable.attachLifecycle(owner: LifecycleOwner, untilEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY) {
    owner.lifecycle.addObserver(LifecycleDisposable(this, owner, untilEvent))
}
