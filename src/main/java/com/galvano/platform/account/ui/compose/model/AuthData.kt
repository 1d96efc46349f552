/*
 * Maps an AuthType to the label, colors, border and icon a provider's sign-in or link button uses.
 * Each getter is a plain when over authType: text getters look up localized strings through
 * LanguageDataAdapter with a built-in fallback, while colors, border and drawables are fixed.
 * displayType only affects icon choice, where VTC and LINE switch between a BAR drawable and an
 * icon drawable. JOYPLE and EMAIL share one label, color and icon, and unlisted types reach an
 * else branch with empty text or a default value.
 */
package com.galvano.platform.account.ui.compose.model

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galvano.platform.R
import com.galvano.platform.account.JoypleDisplayType
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.database.LanguageDataAdapter

/**
 * displayType defaults to ICON, so callers that omit it get the icon variants from getIconRes().
 */
data class AuthData(val authType: AuthType, val displayType: JoypleDisplayType = JoypleDisplayType.ICON) {
    /**
     * Brand names here are fixed and not localized; any unlisted type yields an empty string,
     * which LinkAuthData stores as brandText.
     */
    fun getBrandText(): String {
        return when (authType) {
            AuthType.GUEST -> "Guest"
            AuthType.JOYPLE -> "Email"
            AuthType.APPLE -> "Apple"
            AuthType.GOOGLE -> "Google"
            AuthType.FACEBOOK -> "Facebook"
            AuthType.X -> "X"
            AuthType.VTC -> "VTC"
            AuthType.LINE -> "LINE"
            AuthType.DISCORD -> "Discord"
            AuthType.EMAIL -> "Email"
            else -> ""
        }
    }

    /**
     * Each key's second argument is the text returned when no localized entry exists, and the
     * adapter singleton is fetched on every call.
     */
    fun getLoginText(): String {
        val languageDataAdapter = LanguageDataAdapter.GetInstance()
        val koText = when (authType) {
            AuthType.GUEST -> languageDataAdapter.getString("ui_profile_sign_in_guest", "Sign in with GUEST")
            AuthType.JOYPLE, AuthType.EMAIL -> languageDataAdapter.getString("ui_profile_sign_in_email", "Sign in with Email")
            AuthType.APPLE -> languageDataAdapter.getString("ui_profile_sign_in_apple", "Sign in with Apple")
            AuthType.GOOGLE -> languageDataAdapter.getString("ui_profile_sign_in_google", "Sign in with Google")
            // FACEBOOK reads the facebook_sign_in_termination_notice key rather than a
            // ui_profile_sign_in_ key, so its button shows that notice instead of a sign-in label.
            AuthType.FACEBOOK -> languageDataAdapter.getString("facebook_sign_in_termination_notice", "페이스북 지원 종료")
            AuthType.X -> languageDataAdapter.getString("ui_profile_sign_in_x", "Sign in with X")
            AuthType.VTC -> languageDataAdapter.getString("ui_profile_sign_in_vtc", "Sign in with GoPlayID")
            AuthType.LINE -> languageDataAdapter.getString("ui_profile_sign_in_line", "Sign in with Line")
            AuthType.DISCORD -> languageDataAdapter.getString("ui_profile_sign_in_discord", "Sign in with Discord")
            else -> ""
        }
        return koText
    }

    /**
     * There is no GUEST branch here, so a GUEST AuthData falls to else and gets an empty link
     * label.
     */
    fun getLinkText(): String {
        val languageDataAdapter = LanguageDataAdapter.GetInstance()
        return when (authType) {
            AuthType.JOYPLE, AuthType.EMAIL -> languageDataAdapter.getString("ui_profile_link_email", "Email 연결")
            AuthType.APPLE -> languageDataAdapter.getString("ui_profile_link_apple", "Apple 연결")
            AuthType.GOOGLE -> languageDataAdapter.getString("ui_profile_link_google", "Google 연결")
            AuthType.FACEBOOK -> languageDataAdapter.getString("ui_profile_link_facebook", "Facebook 연결")
            AuthType.X -> languageDataAdapter.getString("ui_profile_link_x", "X 연결")
            AuthType.VTC -> languageDataAdapter.getString("ui_profile_link_vtc", "VTC 연결")
            AuthType.LINE -> languageDataAdapter.getString("ui_profile_link_line", "Line 연결")
            AuthType.DISCORD -> languageDataAdapter.getString("ui_profile_link_discord", "Discord 연결")
            else -> ""
        }
    }

    /**
     * Only APPLE and GOOGLE get dark text; every other type, unlisted ones included, gets white.
     */
    fun getTextColor(): Color {
        return when (authType) {
            AuthType.GUEST,
            AuthType.JOYPLE,
            AuthType.EMAIL,
            AuthType.FACEBOOK,
            AuthType.X,
            AuthType.VTC,
            AuthType.LINE,
            AuthType.DISCORD -> Color.White

            AuthType.APPLE -> Color.Black
            AuthType.GOOGLE -> Color(0xFF1F1F1F)

            else -> Color.White
        }
    }

    /**
     * Unlisted types fall back to a background color that no named provider uses.
     */
    fun getBgColor(): Color {
        return when (authType) {
            AuthType.GUEST -> Color(0xFF9C9C9C)
            AuthType.JOYPLE, AuthType.EMAIL -> Color(0xFF2756CD)
            AuthType.APPLE -> Color(0xFFFFFFFF)
            AuthType.GOOGLE -> Color(0xFFF2F2F2)
            AuthType.FACEBOOK -> Color(0xFF3B579D)
            AuthType.X -> Color(0xFF000000)
            AuthType.VTC -> Color(0xFF01AEF0)
            AuthType.LINE -> Color(0xFF06C755)
            AuthType.DISCORD -> Color(0xFF5865F2)
            else -> Color(0xFF4385F4)
        }
    }

    /**
     * Only APPLE gets a 1 dp black outline; every other type returns null, so callers must handle
     * a missing border.
     */
    fun getBorder(): BorderStroke? {
        return when (authType) {
            AuthType.APPLE -> BorderStroke(
                width = 1.dp,
                color = Color.Black
            )

            else -> null
        }
    }

    @DrawableRes
    fun getIconRes(): Int {
        return getIconRes(displayType)
    }

    /**
     * type matters only for VTC and LINE, where BAR selects the bar drawable and any other value
     * selects the _icon drawable; unlisted auth types fall back to logo_google.
     */
    @DrawableRes
    fun getIconRes(type: JoypleDisplayType): Int {
        return when (authType) {
            AuthType.GUEST -> R.drawable.logo_guest
            AuthType.JOYPLE, AuthType.EMAIL -> R.drawable.logo_email
            AuthType.APPLE -> R.drawable.logo_apple
            AuthType.GOOGLE -> R.drawable.logo_google
            AuthType.FACEBOOK -> R.drawable.logo_facebook
            AuthType.X -> R.drawable.logo_x
            AuthType.VTC -> if (type == JoypleDisplayType.BAR) R.drawable.logo_vtc else R.drawable.logo_vtc_icon
            AuthType.LINE -> if (type == JoypleDisplayType.BAR) R.drawable.logo_line_divider else R.drawable.logo_line_icon
            AuthType.DISCORD -> R.drawable.logo_discord
            else -> R.drawable.logo_google
        }
    }
}
