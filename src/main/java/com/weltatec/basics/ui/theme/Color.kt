/*
 * Declares two complete colour sets, DarkColor and LightColor, as AppColors values built from the
 * same groups: default, title, menu, login, account, email, component and payment, plus the flat
 * policy and country fields. Both sets use the private Blue for actions and Alert for warnings, so
 * changing either constant changes both themes together. Text on Blue, such as bootomBtnText,
 * btnExternalText and policyClickableAgreeTitle, is white in both sets. A few entries have the
 * same literal in both themes: login.btnText, countryPlaceHolder and payment.externalBenefitBadge,
 * so a theme-specific change to one of them has to be made in both sets.
 */
package com.weltatec.basics.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Blue fills the action elements of both themes: the bottom buttons of account and email,
 * email.findCheck, dropdownItemCheck, the external payment button, policyClickableAgree and
 * policyAllAgree. If one theme needs a different action colour, those fields in that set need
 * their own value instead of this one.
 */
private val Blue = Color(0xFF1569E6)
/**
 * Alert marks errors and required items in both themes: component.editAlert, the background of the
 * external benefit badge (whose text is white), and policyRequiredTitle. Because it is private,
 * like Blue, code elsewhere reaches it only through the two sets below.
 */
private val Alert = Color(0xFFE25A4A)

/** The dark theme: light text on dark grey surfaces, blue for actions. */
val DarkColor = AppColors(
    default = DefaultColors(background = Color(0xFF2A292F)),
    title = TitleColors(text = Color(0xFFEAEAEA), background = Color(0xFF313036), setttingBackground = Color(0xFF2A292F), line = Color(0xFF42404A)),
    menu = MenuColors(content = Color(0xFFEAEAEA), background = Color(0xFF313036)),
    login = LoginColors(btnText = Color(0xFF222222), dividerText = Color(0xFF9A9A9C), dividerLine = Color(0xFF555659)),
    account = AccountColors(
        background = Color(0xFF2A292F), subContentBackground = Color(0xFF313036), withDrawIcon = Color(0xFF9A9A9C),
        helpIcon = Color(0xFF9A9A9C), copyBtnBackground = Color(0xFF42404A), changePasswordBackground = Color(0xFF42404A),
        changePassword = Color(0xFFEAEAEA), bootomBtnBackground = Blue, currentLoginText = Color(0xFFEAEAEA),
        currentLoginBrand = Color(0xFFCCCCCC)
    ),
    email = EmailColors(account = Color(0xFFEAEAEA), findCheck = Blue, subContents = Color(0xFFCCCCCC), bootomBtnBackground = Blue, bootomBtnText = Color.White),
    component = ComponentColors(
        editTextBg = Color(0xFF3A3A3A), editAlert = Alert, editVisibilityIcon = Color(0xFF9A9A9C),
        dropdownItemBg = Color(0xFF313036), dropdownItemCheck = Blue, dropdownArrow = Color(0xFFCCCCCC)
    ),
    payment = PaymentColors(
        background = Color(0xFF2A292F), line = Color(0xFF42404A), title = Color(0xFFEAEAEA), iconBg = Color(0xFF313036),
        productNamePrice = Color(0xFFEAEAEA), externalBenefitBadge = Color.White, externalBenefitBadgeBg = Alert,
        externalBenefitDescription = Color(0xFFCCCCCC), btnExternalBackground = Blue, btnExternalText = Color.White,
        btnInappText = Color(0xFFCCCCCC), orText = Color(0xFF9A9A9C), btnClose = Color(0xFFEAEAEA)
    ),
    policyAndCountryBackground = Color(0xFF2A292F),
    policyBackground = Color(0xFF313036),
    policyContents = Color(0xFF42404A),
    policyAgree = Color(0xFF555659),
    policyClickableAgree = Blue,
    policyAllAgree = Blue,
    policyTitle = Color(0xFFEAEAEA),
    policyAgreeTitle = Color(0xFFCCCCCC),
    policyClickableAgreeTitle = Color.White,
    policyDefaultTitle = Color(0xFFEAEAEA),
    policyRequiredTitle = Alert,
    policySelectCountryTitle = Color(0xFFEAEAEA),
    onlyPolicyContents = Color(0xFFCCCCCC),
    countryPlaceHolder = Color(0xFF9A9A9C),
)

/** The light theme: dark text on light surfaces, the same blue and alert colours. */
val LightColor = AppColors(
    default = DefaultColors(background = Color(0xFFF4F5F7)),
    title = TitleColors(text = Color(0xFF222222), background = Color.White, setttingBackground = Color(0xFFF4F5F7), line = Color(0xFFD0D3D8)),
    menu = MenuColors(content = Color(0xFF222222), background = Color.White),
    login = LoginColors(btnText = Color(0xFF222222), dividerText = Color(0xFF6B7075), dividerLine = Color(0xFFD0D3D8)),
    account = AccountColors(
        background = Color(0xFFF4F5F7), subContentBackground = Color.White, withDrawIcon = Color(0xFF6B7075),
        helpIcon = Color(0xFF6B7075), copyBtnBackground = Color(0xFFE4E6EA), changePasswordBackground = Color(0xFFE4E6EA),
        changePassword = Color(0xFF222222), bootomBtnBackground = Blue, currentLoginText = Color(0xFF222222),
        currentLoginBrand = Color(0xFF424242)
    ),
    email = EmailColors(account = Color(0xFF222222), findCheck = Blue, subContents = Color(0xFF424242), bootomBtnBackground = Blue, bootomBtnText = Color.White),
    component = ComponentColors(
        editTextBg = Color.White, editAlert = Alert, editVisibilityIcon = Color(0xFF6B7075),
        dropdownItemBg = Color.White, dropdownItemCheck = Blue, dropdownArrow = Color(0xFF424242)
    ),
    payment = PaymentColors(
        background = Color(0xFFF4F5F7), line = Color(0xFFD0D3D8), title = Color(0xFF222222), iconBg = Color.White,
        productNamePrice = Color(0xFF222222), externalBenefitBadge = Color.White, externalBenefitBadgeBg = Alert,
        externalBenefitDescription = Color(0xFF424242), btnExternalBackground = Blue, btnExternalText = Color.White,
        btnInappText = Color(0xFF424242), orText = Color(0xFF6B7075), btnClose = Color(0xFF222222)
    ),
    policyAndCountryBackground = Color(0xFFF4F5F7),
    policyBackground = Color.White,
    policyContents = Color(0xFFE4E6EA),
    policyAgree = Color(0xFFB8BCC2),
    policyClickableAgree = Blue,
    policyAllAgree = Blue,
    policyTitle = Color(0xFF222222),
    policyAgreeTitle = Color(0xFF424242),
    policyClickableAgreeTitle = Color.White,
    policyDefaultTitle = Color(0xFF222222),
    policyRequiredTitle = Alert,
    policySelectCountryTitle = Color(0xFF222222),
    onlyPolicyContents = Color(0xFF424242),
    countryPlaceHolder = Color(0xFF9A9A9C),
)
