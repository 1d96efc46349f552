/*
 * Holds the per-screen sizes for the account UI and three ready-made sets built from them: phone,
 * a narrow phone variant, and tablet. getAppropriateDimensions chooses among these three values.
 * The narrow variant is derived from the phone set with copy(), so it depends on the phone set
 * being defined above it. All three use the same group structure. Only the numbers differ, so
 * layouts read one field path and get a device-specific value.
 */
package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

/**
 * Has nine nested groups, one per screen or component area, followed by ten flat Dp values for the
 * policy screens and the country button. As a data class it gets structural equality and copy().
 * copy() is shallow, so MobileExtraNarrowDimensions shares the same nested group instances as
 * MobileCommonDimensions in every group except exteralPayment. The field name exteralPayment must
 * be used exactly as spelled wherever copy() or named arguments refer to it. Adding a field here
 * forces each of the two CommonDimensions(...) constructions to supply it. The narrow copy
 * inherits the phone value automatically.
 */
data class CommonDimensions(
    val title: TitleDimensions,
    val menu: MenuDimensions,
    val login: LoginDimensions,
    val account: AccountDimensions,
    val email: EmailDimensions,
    val facebook: FacebookDimensions,
    val component: ComponentDimensions,
    val paymentLimit: PaymentLimitDimensions,
    val exteralPayment: ExteralPaymentDimensions,
    val countryBtnHeight: Dp,
    val policyContentHeight: Dp,
    val policySpacing: Dp,
    val policyBtnHeight: Dp,
    val policyPaddingStartEnd: Dp,
    val policyDefaultSpacer: Dp,
    val policyDefaultRadius: Dp,
    val policyMainSize: Dp,
    val onlyPolicyContentHeight: Dp,
    val onlyPolicySpacer: Dp
)

/**
 * Phone sizes. The login and account groups are passed by position, so their values must stay in
 * the order of the constructor parameters. Since nearly all of them are Dp, a reordered or
 * inserted parameter still compiles and quietly shifts every later value. In account, only the two
 * DpSize entries would fail to type-check. MobileExtraNarrowDimensions copies this object and
 * overrides only the external payment sizes. Any other change here carries over to it.
 */
val MobileCommonDimensions = CommonDimensions(
    title = TitleDimensions(heightSize = 45.dp, btnsize = 24.dp),
    menu = MenuDimensions(contentSize = 70.dp, iconSize = 24.dp, topPadding = 6.dp, startPadding = 10.dp, textPadding = 6.dp, spacing = 16.dp),
    login = LoginDimensions(
        24.dp,
        270.dp,
        54.dp,
        3.dp,
    ),
    account = AccountDimensions(
        9.dp,
        6.dp,
        18.dp,
        6.dp,
        10.dp,
        14.dp,
        6.dp,
        6.dp,
        13.dp,
        32.dp,
        1.5.dp,
        10.dp,
        44.dp,
        6.dp,
        104.dp,
        45.dp,
        9.dp,
        57.dp,
        16.dp,
        24.dp,
        16.dp,
        194.dp,
        18.dp,
        6.dp,
        99.dp,
        10.dp,
        9.dp,
        40.dp,
        25.dp,
        24.dp,
        16.dp,
        DpSize(285.dp, 40.dp),
        6.dp,
        DpSize(68.dp, 29.dp),
    ),
    email = EmailDimensions(
        contentWidthSize = 340.dp, contentPadding = 16.dp, bottomContentSize = 45.dp, bottomContentPadding = 24.dp,
        findContentPadding = 16.dp, findCheckSize = 16.dp, btnHeight = 40.dp, loginScreen1Padding = 9.dp,
        loginScreen2Padding = 16.dp, joinPasswordScreen1Padding = 9.dp, joinPasswordScreen2Padding = 16.dp,
        joinScreenPadding = 16.dp, findScreenPadding = 16.dp
    ),
    facebook = FacebookDimensions(subContentPadding = 8.dp, btnPadding = 8.dp, btnHeight = 40.dp),
    component = ComponentDimensions(
        textFieldHeight = 45.dp, textFieldMargin = 9.dp, textFieldEyeSize = 18.dp, textFieldErrorSize = 33.dp,
        botomContentsPadding = 12.dp, dropdownItemSize = 45.dp, dropdownItemHeaderPadding = 10.dp, dropdownItemPadding = 16.dp
    ),
    paymentLimit = PaymentLimitDimensions(contentPadding = 9.dp, contentTopPadding = 16.5.dp),
    exteralPayment = ExteralPaymentDimensions(
        widthSize = 460.dp, closeSize = 24.dp, commonPadding = 16.dp, contentPadding = 9.dp, btnsize = 45.dp,
        pricePadding = 16.dp, orPadding = 24.dp, iconSize = 40.dp, bottomPadding = 35.dp
    ),
    countryBtnHeight = 40.dp,
    policyContentHeight = 190.dp,
    policySpacing = 8.dp,
    policyBtnHeight = 40.dp,
    policyPaddingStartEnd = 16.dp,
    policyDefaultSpacer = 20.dp,
    policyDefaultRadius = 4.dp,
    policyMainSize = 340.dp,
    onlyPolicyContentHeight = 175.dp,
    onlyPolicySpacer = 5.dp
)

// Mobile dimensions with a narrower external payment layout
val MobileExtraNarrowDimensions = MobileCommonDimensions.copy(
    exteralPayment = MobileCommonDimensions.exteralPayment.copy(
        widthSize = 420.dp,
        bottomPadding = 30.dp,
        contentPadding = 8.dp,
        iconSize = 35.dp,
        orPadding = 20.dp,
        pricePadding = 14.dp,
        btnsize = 40.dp,
    )
)

/**
 * Tablet set, chosen whenever isTablet is true, whether or not the screen is narrow. It has no
 * narrow counterpart. The same positional risk as the phone set applies here. login takes four
 * values and account takes thirty-four, with DpSize in positions 32 and 34. The two lists must
 * stay aligned entry by entry with the phone lists. Most sizes grow by about 20 to 25 percent, for
 * example exteralPayment widthSize 540 against 460 on phone and 420 on narrow phone.
 * policySpacing, policyPaddingStartEnd, policyDefaultSpacer and policyDefaultRadius keep the phone
 * values. onlyPolicyContentHeight equals policyContentHeight here (230), while on phone it is
 * smaller (175 against 190).
 */
val TabletCommonDimensions = CommonDimensions(
    title = TitleDimensions(heightSize = 55.dp, btnsize = 30.dp),
    menu = MenuDimensions(contentSize = 90.dp, iconSize = 30.dp, topPadding = 8.dp, startPadding = 14.dp, textPadding = 8.dp, spacing = 18.dp),
    login = LoginDimensions(
        24.dp,
        336.dp,
        68.dp,
        6.dp,
    ),
    account = AccountDimensions(
        10.dp,
        9.dp,
        22.dp,
        8.dp,
        14.dp,
        18.dp,
        8.dp,
        8.dp,
        13.dp,
        44.dp,
        3.5.dp,
        14.dp,
        54.dp,
        8.dp,
        126.dp,
        58.dp,
        10.dp,
        67.dp,
        20.5.dp,
        34.dp,
        20.dp,
        238.dp,
        22.dp,
        8.dp,
        124.dp,
        14.dp,
        11.dp,
        48.dp,
        30.dp,
        34.dp,
        20.dp,
        DpSize(352.dp, 48.dp),
        8.dp,
        DpSize(88.dp, 37.dp),
    ),
    email = EmailDimensions(
        contentWidthSize = 420.dp, contentPadding = 20.dp, bottomContentSize = 56.dp, bottomContentPadding = 34.dp,
        findContentPadding = 20.dp, findCheckSize = 20.dp, btnHeight = 50.dp, loginScreen1Padding = 10.dp,
        loginScreen2Padding = 20.dp, joinPasswordScreen1Padding = 10.dp, joinPasswordScreen2Padding = 20.dp,
        joinScreenPadding = 20.dp, findScreenPadding = 20.dp
    ),
    facebook = FacebookDimensions(subContentPadding = 10.dp, btnPadding = 10.dp, btnHeight = 48.dp),
    component = ComponentDimensions(
        textFieldHeight = 56.dp, textFieldMargin = 10.dp, textFieldEyeSize = 22.dp, textFieldErrorSize = 42.dp,
        botomContentsPadding = 10.dp, dropdownItemSize = 56.dp, dropdownItemHeaderPadding = 14.dp, dropdownItemPadding = 20.dp
    ),
    paymentLimit = PaymentLimitDimensions(contentPadding = 10.dp, contentTopPadding = 21.dp),
    exteralPayment = ExteralPaymentDimensions(
        widthSize = 540.dp, closeSize = 30.dp, commonPadding = 22.dp, contentPadding = 10.dp, btnsize = 55.dp,
        pricePadding = 20.dp, orPadding = 28.dp, iconSize = 48.dp, bottomPadding = 45.dp
    ),
    countryBtnHeight = 50.dp,
    policyContentHeight = 230.dp,
    policySpacing = 8.dp,
    policyBtnHeight = 50.dp,
    policyPaddingStartEnd = 16.dp,
    policyDefaultSpacer = 20.dp,
    policyDefaultRadius = 4.dp,
    policyMainSize = 420.dp,
    onlyPolicyContentHeight = 230.dp,
    onlyPolicySpacer = 10.dp
)
