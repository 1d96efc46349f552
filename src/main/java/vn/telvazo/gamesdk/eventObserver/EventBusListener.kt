package vn.telvazo.gamesdk.eventObserver

/**
 * Single callback; implementers branch on whichever GoPlayEvent they are handed.
 */
interface EventBusListener {
    fun onEventFire(event: GoPlayEvent)
}
