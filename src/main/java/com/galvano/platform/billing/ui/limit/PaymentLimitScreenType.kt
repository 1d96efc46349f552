package com.galvano.platform.billing.ui.limit

// Screens shown by PaymentMainScreen
enum class PaymentLimitScreenType {
    /**
     * Also the screen shown when the screen stack is empty.
     */
    PaymentLimit,
    PaymentLimitCountry,
    Country
}
