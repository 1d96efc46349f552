package com.galvano.platform.message.model

/**
 * Whether a push consent option is shown and, if so, on or off; value is what the push server
 * stores as "status".
 */
enum class PushStatus(val value: Int) {
    ShowAndActive(1),
    ShowAndDeactive(0),
    Hide(2)
}
