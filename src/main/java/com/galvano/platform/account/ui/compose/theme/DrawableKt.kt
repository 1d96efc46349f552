/*
 * Defines the dark and light drawable sets that JoypleTheme selects by theme type; the JvmName
 * annotation names the JVM facade class holding these properties DrawableKt.
 */
@file:JvmName("DrawableKt")

package com.galvano.platform.account.ui.compose.theme

import com.galvano.platform.R

/**
 * Dark set, also the fallback value of LocalAppDrawable when no provider is above the reader.
 */
val DarkDrawableColor = Drawable(
    menuTerms = R.drawable.account_terms_dark,
    menuPrivacy = R.drawable.account_privacy_dark,
    policy_checkbox_on = R.drawable.checkbox_on_new_light,
    policy_checkbox_off = R.drawable.checkbox_off_new_dark,
    policy_arrow_up = R.drawable.arrow_up_new_dark,
    policy_arrow_down = R.drawable.arrow_down_new_dark,
    policy_arrow_right = R.drawable.arrow_right_dark,
    policy_country_check = R.drawable.country_checkbox_dark
)

/**
 * Light set, provided only for JoypleThemeType.LIGHT.
 */
val LightDrawableColor = Drawable(
    menuTerms = R.drawable.account_terms,
    menuPrivacy = R.drawable.account_privacy,
    policy_checkbox_on = R.drawable.checkbox_on_new_light,
    policy_checkbox_off = R.drawable.checkbox_off_new_light,
    policy_arrow_up = R.drawable.arrow_up_new_light,
    policy_arrow_down = R.drawable.arrow_down_new_light,
    policy_arrow_right = R.drawable.arrow_right,
    policy_country_check = R.drawable.country_checkbox_light
)
