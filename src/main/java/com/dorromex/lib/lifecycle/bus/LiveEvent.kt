/*
 * Adapts a LiveEventBus Observable to EventChannel, passing observe and post straight through and
 * adding an owner-independent subscription that a lifecycle callback removes when the owner is
 * destroyed.
 */
package com.dorromex.lib.lifecycle.bus

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.jeremyliao.liveeventbus.core.Observable

/**
 * @desc：EventChannel默认实现，基于LiveEventBus处理事件传递
 */
internal class LiveEvent<T>(libObservable: Observable<T>) : EventChannel<T> {
    private val observable: Observable<T> = libObservable

    override fun observeStickyAutoUnsubscribe(owner: LifecycleOwner, observer: Observer<T>) {
        // A destroyed lifecycle sends no further onDestroy, so registering here would leave the
        // forever observer attached.
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        observable.observeForever(observer)
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                // Removes the same observer instance that was added forever.
                observable.removeObserver(observer)
            }
        })
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<T>) {
        observable.observe(owner, observer)
    }

    override fun post(value: T) {
        observable.post(value)
    }
}
