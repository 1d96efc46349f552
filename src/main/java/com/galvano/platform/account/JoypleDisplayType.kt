/*
 * Display-style enum whose parser ignores case and falls back to BAR.
 */
package com.galvano.platform.account

enum class JoypleDisplayType {
    BAR,
    ICON;

    companion object {
        @JvmStatic
        fun valueOfDisplay(displayType: String): JoypleDisplayType {
            // Because of uppercasing, "icon" gives ICON, while unrecognized text such as "tab"
            // gives BAR instead of throwing.
            return when (displayType.uppercase()) {
                "BAR" -> {
                    BAR
                }

                "ICON" -> {
                    ICON
                }

                else ->
                    BAR
            }
        }
    }
}
