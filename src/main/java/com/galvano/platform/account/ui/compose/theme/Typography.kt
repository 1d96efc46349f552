/*
 * Builds one AppTypography from a size scale and a theme's AppColors. Each slot is a base sp size
 * times the scale, a color from the theme or fixed white, and a bold or normal weight. Every call
 * makes new TextStyle objects, so a change of theme or device class needs a new call.
 */
package com.galvano.platform.account.ui.compose.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

import com.weltatec.basics.ui.theme.AppColors

/**
 * The text styles of the account, policy and payment screens for a theme's colors: tablets get
 * larger text and extra-narrow phones smaller.
 */
fun provideAppTypography(isTablet: Boolean, colors: AppColors, isSmall: Boolean): AppTypography {
    // Tablet wins when both flags are set: the 17 sp title becomes 20.4 sp on a tablet and 15.3 sp
    // on a small phone, and the smallest 11 sp styles become 13.2 or 9.9 sp.
    val scale = when {
        isTablet -> 1.2f
        isSmall -> 0.9f
        else -> 1f
    }
    // Only size, color and weight are set; every other TextStyle field keeps its default. Sp sizes
    // still follow the user's font scale on top of this one.
    fun style(size: Float, color: Color, bold: Boolean = false): TextStyle = TextStyle(
        fontSize = TextUnit(size * scale, androidx.compose.ui.unit.TextUnitType.Sp),
        color = color,
        fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal
    )
    // Shorthands only: emailSubContents and emailBottomContents read colors.email.subContents
    // directly, the same color as sub.
    val text = colors.title.text
    val sub = colors.email.subContents
    // accountSubBottomBtn and bubbleBadge are white in every theme; all the other colors follow
    // the AppColors passed in.
    return AppTypography(
        title = style(17f, colors.title.text, true),
        menuContent = style(14f, colors.menu.content),
        loginContent = style(14f, text),
        loginBtn = style(15f, colors.login.btnText, true),
        loginDivider = style(12f, colors.login.dividerText),
        emailAccount = style(15f, colors.email.account, true),
        emailContents = style(14f, text),
        emailSubContents = style(12f, colors.email.subContents),
        emailLinkContents = style(12f, colors.email.findCheck),
        emailBottomContents = style(12f, colors.email.subContents),
        emailBtn = style(15f, colors.email.bootomBtnText, true),
        editTitle = style(12f, sub),
        editPlaceHolder = style(14f, colors.countryPlaceHolder),
        editContents = style(14f, text),
        editAlert = style(11f, colors.component.editAlert),
        facebookContents = style(14f, text),
        facebookSubContents = style(12f, sub),
        countrySelectContents = style(14f, colors.policySelectCountryTitle),
        countryContents = style(14f, text),
        policyContents = style(13f, colors.policyContents),
        policyBtn = style(15f, colors.policyAgreeTitle, true),
        immediateContents = style(13f, colors.onlyPolicyContents),
        policyTitleContents = style(15f, colors.policyTitle, true),
        countryInputContents = style(14f, text),
        countryInputPlaceHolderContents = style(14f, colors.countryPlaceHolder),
        accountContent = style(14f, colors.account.currentLoginText),
        accountCurrentLogin = style(14f, colors.account.currentLoginBrand, true),
        accountUserKey = style(13f, colors.account.currentLoginText),
        accountLinkBtn = style(13f, text),
        accountEmailChangePassword = style(13f, colors.account.changePassword),
        accountSubBottomBtn = style(15f, Color.White, true),
        linkContent = style(13f, text),
        paymentLimitContext = style(14f, text),
        paymentLimitCountryContext = style(14f, text),
        countryReset = style(13f, colors.policyAllAgree),
        dropdownItem = style(14f, text),
        externalPaymentTitle = style(17f, colors.payment.title, true),
        externalPaymentNamePrice = style(15f, colors.payment.productNamePrice),
        externalPaymentBtn = style(15f, colors.payment.btnExternalText, true),
        externalPaymentInAppBtn = style(14f, colors.payment.btnInappText),
        externalPaymentBenefitBadge = style(11f, colors.payment.externalBenefitBadge, true),
        externalPaymentBenefitDescription = style(12f, colors.payment.externalBenefitDescription),
        externalPaymentOr = style(12f, colors.payment.orText),
        bubbleBadge = style(11f, Color.White, true),
    )
}
