/*
 * Immutable login settings record; theme falls back to DARK when a caller omits it.
 */
package com.galvano.platform.account

data class JoypleAuthInfo(
    val lineChannelId: String?,
    val discordClientId: Long,
    val ui: List<JoypleUIInfo>,
    val theme: JoypleThemeType = JoypleThemeType.DARK
)
