/*
 * Maps integer codes to external link kinds, falling back to WEBSHOP when no entry's value
 * matches.
 */
package com.galvano.platform.common.webview.model

enum class ExternalLinkType(val value: Int) {
    WEBSHOP(value = 0),
    LOUNGE(value = 1);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ExternalLinkType {
            return values().find { it.value == value }
                ?: WEBSHOP
        }
    }
}
