/*
 * Launch modes; fromString matches names ignoring case and returns null for unrecognised input.
 */
package com.galvano.platform.billing.model

enum class ExternalPaymentLaunchType {
    IN_APP_WEBVIEW,
    EXTERNAL_BROWSER;

    companion object {
        fun fromString(value: String?): ExternalPaymentLaunchType? =
            entries.find { it.name.equals(value, ignoreCase = true) }
    }
}
