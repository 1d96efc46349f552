/*
 * Closed set of bus events: named actions with an optional Bundle, a logout signal, and toast
 * messages.
 */
package vn.telvazo.gamesdk.eventObserver

import android.os.Bundle

sealed class GoPlayEvent {
    data class Action(val actionName: String, val bundle: Bundle = Bundle()) : GoPlayEvent()
    object Logout : GoPlayEvent()
    data class ShowToast(val message: String) : GoPlayEvent()
}
