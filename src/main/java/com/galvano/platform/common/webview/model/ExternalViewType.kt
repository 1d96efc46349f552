/*
 * Maps integer codes to external view kinds; an unmatched code such as 5 resolves to EXTERNAL.
 */
package com.galvano.platform.common.webview.model

enum class ExternalViewType(val value: Int) {
    EXTERNAL(value = 0),
    WEBVIEW(value = 1);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ExternalViewType {
            return values().find { it.value == value }
                ?: EXTERNAL
        }
    }
}
