/*
 * Exposure modes; fromString matches names ignoring case and yields null, not NONE, for
 * unrecognised input.
 */
package com.galvano.platform.billing.model

enum class ExternalExposureType {
    EXTERNAL_OFFERS,
    EXTERNAL_CONTENT_LINKS,
    EXTERNAL_PAYMENT_LINKS,
    NONE;

    companion object {
        fun fromString(value: String?): ExternalExposureType? =
            entries.find { it.name.equals(value, ignoreCase = true) }
    }
}
