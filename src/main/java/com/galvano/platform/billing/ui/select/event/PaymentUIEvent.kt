/*
 * Maps payment choices to Int codes and names, and both lookups fall back to CANCEL instead of
 * throwing.
 */
package com.galvano.platform.billing.ui.select.event

enum class PaymentUIEvent(val value: Int) {
    MARKET(1),
    EXTERNAL(2),
    CANCEL(3);

    companion object {
        @JvmStatic
        fun fromInt(value: Int): PaymentUIEvent {
            return PaymentUIEvent.values().firstOrNull { it.value == value } ?: PaymentUIEvent.CANCEL
        }

        @JvmStatic
        fun fromString(value: String?): PaymentUIEvent {
            // Matching ignores case, so "market" gives MARKET, while null or unknown text gives
            // CANCEL.
            return PaymentUIEvent.values().firstOrNull { it.name.equals(value, ignoreCase = true) }
                ?: PaymentUIEvent.CANCEL
        }
    }
}
