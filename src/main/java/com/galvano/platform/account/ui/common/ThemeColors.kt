/*
 * Palette contract that both the dark and light themes implement. Every property is an Int, but
 * some are resolved color values and others are drawable or color resource ids, so callers must
 * know which kind an entry returns before applying it. Adding a property here requires adding it
 * to both implementations.
 */
package com.galvano.platform.account.ui.common

interface ThemeColors {
    // Profile Colors
    val titleColor: Int
    val bgColor: Int
    val menuBgColor: Int
    val textColor: Int
    val dividerColor: Int

    // Policy Colors
    val policyBgColor: Int
    val policyContentBgColor: Int
    val policyAgreeColor: Int
    val policyAllAgreeColor: Int
    val policyRequiredTextColor: Int
    val policyCheckBox: Int

    // Menu Colors
    val menuImage: Int
    val closeImage: Int
    val backImage: Int
    val helpImage: Int
    val clausesImage: Int

    // Button Colors
    val normalButton: Int
    val normalButtonTextColor: Int
    val normalButtonDisableColor: Int
    val normalDisableTextColor: Int
    val registerFocusTextColor: Int

    // Dialog Colors
    val dialogBgColor: Int
    val dialogButtonColor: Int
    val dialogConfirmButtonColor: Int
    val dialogContentColor: Int
    val dialogConfirmColor: Int
    val dialogCancelColor: Int
    val dialogLinkTextColor: Int
    val dialogCancelButtonColor: Int

    // WebView Colors
    val webViewBackImage: Int
    val webViewCloseImage: Int
    val customerCloseImage: Int

    // Toast Colors
    val toastBgColor: Int
    val toastTextColor: Int

    // Progress Image
    val progressImage: Int
}
