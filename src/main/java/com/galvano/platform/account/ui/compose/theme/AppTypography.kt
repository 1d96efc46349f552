/*
 * Holds, in one immutable value, a separate text style for each text role in the account screens,
 * including login, email, text fields, country selection, policy, account details, payment limits,
 * external payment offers and badges.
 */
package com.galvano.platform.account.ui.compose.theme

import androidx.compose.ui.text.TextStyle

/**
 * Each of the 44 properties is a required constructor parameter with no default, so adding a field
 * forces every construction site to supply it. As a data class it compares by all fields, and
 * copy(title = ...) replaces one style while keeping the other 43.
 */
data class AppTypography(
    val title: TextStyle,
    val menuContent: TextStyle,
    val loginContent: TextStyle,
    val loginBtn: TextStyle,
    val loginDivider : TextStyle,
    val emailAccount : TextStyle,
    val emailContents : TextStyle,
    val emailSubContents : TextStyle,
    val emailLinkContents : TextStyle,
    val emailBottomContents : TextStyle,
    val emailBtn : TextStyle,
    val editTitle : TextStyle,
    val editPlaceHolder : TextStyle,
    val editContents : TextStyle,
    val editAlert : TextStyle,
    val facebookContents : TextStyle,
    val facebookSubContents : TextStyle,
    val countrySelectContents : TextStyle,
    val countryContents : TextStyle,
    val policyContents : TextStyle,
    val policyBtn : TextStyle,
    val immediateContents : TextStyle,
    val policyTitleContents : TextStyle,
    val countryInputContents: TextStyle,
    val countryInputPlaceHolderContents: TextStyle,
    val accountContent : TextStyle,
    val accountCurrentLogin : TextStyle,
    val accountUserKey : TextStyle,
    val accountLinkBtn : TextStyle,
    val accountEmailChangePassword : TextStyle,
    val accountSubBottomBtn : TextStyle,
    val linkContent : TextStyle,
    val paymentLimitContext : TextStyle,
    val paymentLimitCountryContext : TextStyle,
    val countryReset : TextStyle,
    val dropdownItem : TextStyle,
    val externalPaymentTitle : TextStyle,
    val externalPaymentNamePrice : TextStyle,
    val externalPaymentBtn : TextStyle,
    val externalPaymentInAppBtn : TextStyle,
    val externalPaymentBenefitBadge : TextStyle,
    val externalPaymentBenefitDescription : TextStyle,
    val externalPaymentOr : TextStyle,
    val bubbleBadge : TextStyle,
        )
