/*
 * Holds one shared map from string keys to callbacks: code registers a handler under a key, and
 * other code fires it by that key with optional data. The constants supply the keys.
 */
package com.galvano.platform.account.ui.compose.utils

object CallbackManager {

    const val TITLE_Text = "TITLE_Text"
    const val Policy_Close = "Policy_Close"
    const val Activity_Close = "Activity_Close"
    const val Hide_Back = "Hide_Back"
    const val CustomTextFild_Position = "CustomTextFild_Position"

    private val callbacks = mutableMapOf<String, (Any?) -> Unit>()

    fun registerCallback(key: String, callback: (Any?) -> Unit) {
        // Registering again under the same key replaces the earlier callback, so each key holds at
        // most one handler.
        callbacks[key] = callback
    }

    fun unregisterCallback(key: String) {
        callbacks.remove(key)
    }

    fun triggerCallback(key: String, data: Any? = null) {
        // Does nothing when no callback is registered for the key, or after it has been
        // unregistered.
        callbacks[key]?.invoke(data)
    }
}
