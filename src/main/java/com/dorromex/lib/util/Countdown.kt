/*
 * Wraps RxJava timers in two helpers: a countdown that ticks once a second and a task run once
 * after a delay. Each optional lambda goes into a small private Function, Consumer or Action that
 * forwards only when the lambda is present, so a null callback does nothing. Both return the
 * subscription's Disposable, which the caller keeps in order to cancel.
 */
package com.dorromex.lib.util

import com.dorromex.lib.extension.applyScheduler
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

object Countdown {
    /**
     * Ticks count, count-1 and so on down to 0, then completes; for count 3 the caller gets 3 at
     * once, then 2, 1 and 0 one second apart, then onComplete.
     */
    fun startCountdown(
        count: Int,
        onTick: ((time: Int) -> Unit)? = null,
        onError: ((e: Throwable) -> Unit)? = null,
        onComplete: (() -> Unit)? = null
    ): Disposable? {
        // A zero or negative count completes at once with no tick and schedules nothing, hence the
        // null return.
        if (count <= 0) {
            onComplete?.invoke()
            return null
        }
        // The starting value is reported here right away, so interval's first value, which the
        // mapper turns into count again, is skipped.
        onTick?.invoke(count)
        return Observable.interval(0, 1, TimeUnit.SECONDS)
            .skip(1)
            .map(CountdownMapper(count))
            .applyScheduler<Int>()
            .take(count.toLong())
            .subscribe(CountdownTickConsumer(onTick), CountdownErrorConsumer(onError), CountdownCompleteAction(onComplete))
    }

    /**
     * 延时执行任务
     */
    fun runDelayed(
        delay: Long,
        taskBlock: () -> Unit,
        onError: ((Throwable) -> Unit)? = null,
        unit: TimeUnit = TimeUnit.SECONDS
    ): Disposable {
        // The empty string only carries the delay; DelayTaskConsumer ignores it and runs the task.
        return Observable.just("")
            .delay(delay, unit)
            .applyScheduler<String>()
            .subscribe(DelayTaskConsumer(taskBlock), DelayErrorConsumer(onError))
    }

    /**
     * Maps interval's n to count minus n; after skip(1), n runs from 1 to count, so take(count)
     * yields count-1 down to 0.
     */
    private class CountdownMapper(val times: Int) : io.reactivex.functions.Function<Long, Int> {
        override fun apply(it: Long): Int {
            return times - it.toInt()
        }
    }

    private class CountdownTickConsumer(val onTick: ((time: Int) -> Unit)?) : io.reactivex.functions.Consumer<Int> {
        override fun accept(it: Int) {
            onTick?.invoke(it)
        }
    }

    private class CountdownErrorConsumer(val onError: ((e: Throwable) -> Unit)?) : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(it: Throwable) {
            onError?.invoke(it)
        }
    }

    private class CountdownCompleteAction(val onComplete: (() -> Unit)?) : io.reactivex.functions.Action {
        override fun run() {
            onComplete?.invoke()
        }
    }

    private class DelayTaskConsumer(val task: () -> Unit) : io.reactivex.functions.Consumer<String> {
        override fun accept(t: String?) {
            task.invoke()
        }
    }

    private class DelayErrorConsumer(val onError: ((Throwable) -> Unit)?) : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            onError?.invoke(t!!)
        }

    }
}
