/*
 * Theme enum with two lookups. valueOfTheme maps exact names to DARK or LIGHT, and getThemeColors
 * builds the matching ThemeColors for a context.
 */
package com.galvano.platform.account

import android.content.Context
import com.galvano.platform.account.ui.common.DarkTheme
import com.galvano.platform.account.ui.common.LightTheme
import com.galvano.platform.account.ui.common.ThemeColors

enum class JoypleThemeType {
    DARK,
    LIGHT;

    companion object {
        @JvmStatic
        fun valueOfTheme(themeType: String): JoypleThemeType {
            // Matching is case-sensitive: "light" falls back to DARK, and only "LIGHT" gives
            // LIGHT.
            return when (themeType) {
                "DARK" -> {
                    DARK
                }

                "LIGHT" -> {
                    LIGHT
                }

                else ->
                    DARK
            }
        }

        @JvmStatic
        fun getThemeColors(type: JoypleThemeType, context: Context): ThemeColors {
            // The when covers every enum constant, so adding a theme requires a new branch here.
            val themeColors: ThemeColors = when (type) {
                DARK -> DarkTheme(context)
                LIGHT -> LightTheme(context)
            }

            return themeColors
        }
    }
}
