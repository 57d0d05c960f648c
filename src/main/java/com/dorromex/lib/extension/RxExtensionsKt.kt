/*
 * applyScheduler subscribes and unsubscribes on one scheduler, io by default, and delivers items
 * on another, the main thread by default. safeDisposable calls dispose only while the disposable
 * is not yet disposed.
 */
package com.dorromex.lib.extension

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 *  @描述: 配置默认的线程
 */

fun <T> Observable<T>.applyScheduler(subscribeScheduler: Scheduler = Schedulers.io(),
                             observeScheduler: Scheduler = AndroidSchedulers.mainThread()): Observable<T> {
  return this.subscribeOn(subscribeScheduler)
          .observeOn(observeScheduler)
          .unsubscribeOn(subscribeScheduler)
}

fun Disposable.safeDisposable() {
  if (!this.isDisposed) {
    this.dispose()
  }
}
