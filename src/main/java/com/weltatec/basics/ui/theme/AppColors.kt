/*
 * Bundles the app's color groups into one immutable value, with one nested color class per screen
 * area. The policy and country colors sit directly on this class instead of in their own group.
 */
package com.weltatec.basics.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class AppColors(
    val default: DefaultColors,
    val title: TitleColors,
    val menu: MenuColors,
    val login: LoginColors,
    val account: AccountColors,
    val email: EmailColors,
    val component: ComponentColors,
    val payment: PaymentColors,
    //Policy Screen
    val policyAndCountryBackground: Color,
    val policyBackground: Color,
    val policyContents: Color,
    val policyAgree: Color,
    val policyClickableAgree: Color,
    val policyAllAgree: Color,
    val policyTitle: Color,
    val policyAgreeTitle: Color,
    val policyClickableAgreeTitle: Color,
    val policyDefaultTitle: Color,
    val policyRequiredTitle: Color,
    val policySelectCountryTitle: Color,
    val onlyPolicyContents: Color,
    val countryPlaceHolder: Color,
)
