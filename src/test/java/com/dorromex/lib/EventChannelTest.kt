/*
 * Checks two event-bus behaviours under Robolectric. The first is a sticky, auto-unsubscribing
 * observer on a LiveEventBus-backed channel; the second is that the pay module's event holders
 * deliver only to their own observers. Every post is followed by idling the main looper, because
 * the assertions read what observers received there.
 */
package com.dorromex.lib

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.lifecycle.bus.LiveEvent
import com.dorromex.xiaochebai.pay.event.PayEvent
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.TestOwner
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper

@RunWith(AppTestRunner::class)
class EventChannelTest {
    @Test
    fun autoUnsubscribingObserverGetsOnlyNewEventsUntilItsOwnerIsDestroyed() {
        // The observer below must not be handed this earlier value, so seen stays empty after
        // subscribing.
        val channel: EventChannel<String> = LiveEvent(LiveEventBus.get("test-login", String::class.java))
        channel.post("stale login")
        ShadowLooper.idleMainLooper()

        val owner = TestOwner()
        val seen = ArrayList<String>()
        channel.observeStickyAutoUnsubscribe(owner, Observer { seen.add(it) })
        ShadowLooper.idleMainLooper()
        assertEquals(emptyList<String>(), seen)

        channel.post("logged in")
        ShadowLooper.idleMainLooper()
        // Moving the owner to DESTROYED ends the subscription, so "again" is never added and only
        // "logged in" is seen.
        owner.registry.currentState = Lifecycle.State.DESTROYED
        channel.post("again")
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("logged in"), seen)
    }

    @Test
    fun moduleEventHoldersReachTheirOwnObserversOnly() {
        val owner = TestOwner()
        val paid = ArrayList<String>()
        var closed = false
        PayEvent.paySuccessEvent.observe(owner, Observer { paid.add(it) })
        // closed must stay false, because a post to paySuccessEvent must not reach closePayEvent's
        // observer.
        PayEvent.closePayEvent.observe(owner, Observer { closed = true })

        PayEvent.paySuccessEvent.post("order-1")
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("order-1"), paid)
        assertEquals(false, closed)
    }
}
