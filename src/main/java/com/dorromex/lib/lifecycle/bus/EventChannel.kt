package com.dorromex.lib.lifecycle.bus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

interface EventChannel<T> {
    /**
     * Receives values posted from now on, whatever the owner's state, and stays subscribed until
     * the owner is destroyed.
     */
    fun observeStickyAutoUnsubscribe(owner: LifecycleOwner, observer: Observer<T>)

    fun observe(owner: LifecycleOwner, observer: Observer<T>)

    fun post(value: T)
}
