/*
 * Watches an owner's lifecycle and passes one Disposable to safeDisposable when untilEvent
 * arrives, and again on destroy whatever untilEvent is.
 */
package com.dorromex.lib.lifecycle.extension

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.dorromex.lib.extension.safeDisposable

import io.reactivex.disposables.Disposable

/**
 * @desc：根据生命周期控制Disposable的自动释放，不要直接使用这个类
 */
class LifecycleDisposable(private val disposable: Disposable, owner: LifecycleOwner, private val untilEvent: Lifecycle.Event) : DefaultLifecycleObserver {
    init {
        // A destroyed owner never sends onDestroy, so the Disposable would never be handed off.
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            throw IllegalStateException("Lifecycle has ended!")
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        disposable.safeDisposable()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        if (untilEvent == Lifecycle.Event.ON_PAUSE) {
            disposable.safeDisposable()
        }
    }

    /**
     * Example: with untilEvent ON_STOP, onPause does nothing, onStop calls safeDisposable, and
     * onDestroy calls it once more; any event other than pause or stop acts only at destroy.
     */
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        if (untilEvent == Lifecycle.Event.ON_STOP) {
            disposable.safeDisposable()
        }
    }
}
