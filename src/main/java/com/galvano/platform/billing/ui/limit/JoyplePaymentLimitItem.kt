/*
 * One limit entry with label and price; selected defaults to false.
 */
package com.galvano.platform.billing.ui.limit

data class JoyplePaymentLimitItem(
    val label: String,
    val price: Double,
    val selected: Boolean = false
)
