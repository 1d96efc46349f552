/*
 * Single-method callback that receives a GoPlayEvent; because it is a fun interface, a Kotlin
 * lambda can implement it.
 */
package vn.telvazo.gamesdk.eventObserver

fun interface EventBusListener {
    fun onEvent(event: GoPlayEvent)
}
