/*
 * A MutableLiveData that counts every setValue and postValue and wraps each observer so that it
 * only receives values set after it subscribed. The observers map links each caller's observer to
 * its VersionObserver wrapper, which blocks duplicate registration and lets removeObserver find
 * the wrapper.
 */
package com.dorromex.lib.lifecycle.livedata

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * @desc：LiveData版本控制，避免生命周期变化导致数据错乱
 */
open class VersionLiveData<T> : MutableLiveData<T>() {
    private val observers = hashMapOf<Observer<in T>, VersionObserver<T>>()

    private var version: Int = 0
        set(value) {
            field = value
        }

    fun getVersion(): Int {
        return version
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Returning before the map is filled keeps a destroyed owner from leaving an entry that
        // would later block the same observer.
        if (owner.lifecycle.currentState === Lifecycle.State.DESTROYED) {
            return
        }
        // The same observer is registered only once, even under another owner.
        if (observers.containsKey(observer)) {
            return
        }

        val versionObserver = VersionObserver(observer, this)
        observers[observer] = versionObserver

        super.observe(owner, versionObserver)
    }

    override fun observeForever(observer: Observer<in T>) {
        if (observers.containsKey(observer)) {
            return
        }
        val versionObserver = VersionObserver(observer, this)

        observers[observer] = versionObserver

        super.observeForever(versionObserver)
    }

    override fun postValue(value: T) {
        version++
        super.postValue(value)
    }

    override fun removeObserver(observer: Observer<in T>) {
        // A wrapper passed in directly is unregistered and its map entry is located through
        // getObserver; unknown observers go straight to the superclass.
        if (observer is VersionObserver<*>) {
            super.removeObserver(observer)
            observers.remove((observer as VersionObserver<T>).getObserver())
        } else {
            if (observers.containsKey(observer)) {
                val versionObserver = observers[observer]
                if (versionObserver != null) {
                    super.removeObserver(versionObserver)
                }
                observers.remove(observer)
            } else {
                super.removeObserver(observer)
            }
        }
    }

    override fun setValue(value: T) {
        version++
        super.setValue(value)
    }

    private class VersionObserver<T>(private var observer: Observer<in T>, private var liveData: VersionLiveData<T>) : Observer<T> {
        private var startVersion: Int = 0

        init {
            // Example: with version 3 at subscription, redelivery of the current value is skipped
            // because 3 is not above 3; the next setValue makes the version 4, and that value
            // passes.
            startVersion = liveData.getVersion()
        }

        fun getObserver(): Observer<in T> {
            return observer
        }

        override fun onChanged(value: T) {
            if (liveData.getVersion() > startVersion) {
                observer.onChanged(value)
            }
        }
    }
}
