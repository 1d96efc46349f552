package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

/**
 * Phone sizes. The login and account groups are passed by position, so their values must stay in
 * the order of the constructor parameters. Since nearly all of them are Dp, a reordered or
 * inserted parameter still compiles and quietly shifts every later value. In account, only the two
 * DpSize entries would fail to type-check. MobileExtraNarrowDimensions copies this object and
 * overrides only the external payment card sizes. Any other change here carries over to it,
 * including rowHorizonPadding of 0.dp.
 */
val MobileCommonDimensions = CommonDimensions(
    title = TitleDimensions(
        logoWidth = 48.dp,
        logoHeight = 45.dp
    ),
    menu = MenuDimensions(
        gameMenuWidth = 70.dp,
        gameMenuHeight = 43.dp,
        gameMenuSplitter = 16.dp,
        gameMenuIndicator = 6.dp,
        gameMenuPadding = 6.dp,
        gameMenuImagePadding = 10.dp,
    ),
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
        mainFrameWidth = 340.dp,
        mainFrameBorderRadius = 16.dp,
        keyVisualFrameHeight = 84.dp,
        titleFrameMarginTop = 9.dp,
        resultFrameMarginTop = 16.dp,
        topSubframeHeight = 45.dp,
        buttonWidth = 40.dp,
        bottomFrameTextMarginBottom = 24.dp,
        buttonHeight = 16.dp,
        mainHorizonPadding = 10.dp,
        temailRefundBtnPadding = 16.dp,
        PwResultFrameMarginTop = 16.dp,
        checkMarginTop = 16.dp,
    ),
    facebook = FacebookDimensions(
        symbolSize = 24.dp,
        textLeftPadding = 8.dp,
        buttonHeight = 40.dp,
    ),
    components = ComponentDimensions(
        textFieldHeight = 45.dp,
        textFieldMargin = 9.dp,
        textFieldEyeSize = 18.dp,
        textFieldErrorSize = 33.dp,
        botomContentsPadding = 12.dp,
        dropdownItemSize = 45.dp,
        dropdownItemHeaderPadding = 10.dp,
        dropdownItemPadding = 16.dp,
    ),
    paymentLimit = PaymentLimitDimensions(
        reactivationIndicatorSize = 9.dp,
        reactivationMessageTopPadding = 16.5.dp,
    ),
    exteralPayment = ExteralPaymentDimensions(
        payDetailCardWidth = 460.dp,
        PayDetailPaddingTop = 35.dp,
        cardMarginTop = 16.dp,
        cardPadding = 9.dp,
        cardRoundSize = 40.dp,
        titleBottomPadding = 24.dp,
        titlePadding = 16.dp,
        priceboxheight = 45.dp,
        rowHorizonPadding = 0.dp
    ),
    headerHeight = 45.dp,
    logoSize = 175.dp,
    dividerHeight = 5.dp,
    buttonHeight = 40.dp,
    smallPadding = 16.dp,
    tinyPadding = 8.dp,
    borderWidth = 4.dp,
    contentWidth = 340.dp,
    illustrationHeight = 190.dp,
    largePadding = 20.dp
)

// Mobile dimensions with a narrower external payment layout
val MobileExtraNarrowDimensions = MobileCommonDimensions.copy(
    exteralPayment = MobileCommonDimensions.exteralPayment.copy(
        payDetailCardWidth = 420.dp,
        PayDetailPaddingTop = 30.dp,
        cardMarginTop = 16.dp,
        cardPadding = 8.dp,
        cardRoundSize = 35.dp,
        titleBottomPadding = 20.dp,
        titlePadding = 14.dp,
        priceboxheight = 40.dp,
    )
)

/**
 * Tablet counterpart of MobileCommonDimensions with the same field layout, so a new field needs a
 * value in both. The positional login and account lists follow the same order rule and match the
 * mobile lists entry for entry. For example, the second login value is 270.dp on mobile and 336.dp
 * here. smallPadding, tinyPadding, borderWidth and largePadding are equal on both, so only the
 * remaining values differ by device.
 */
val TabletCommonDimensions = CommonDimensions(
    title = TitleDimensions(
        logoWidth = 58.dp,
        logoHeight = 56.dp
    ),
    menu = MenuDimensions(
        gameMenuWidth = 90.dp,
        gameMenuHeight = 54.dp,
        gameMenuSplitter = 18.dp,
        gameMenuIndicator = 8.dp,
        gameMenuPadding = 8.dp,
        gameMenuImagePadding = 14.dp,
    ),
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
        mainFrameWidth = 420.dp,
        mainFrameBorderRadius = 20.dp,
        keyVisualFrameHeight = 104.dp,
        titleFrameMarginTop = 10.dp,
        resultFrameMarginTop = 20.dp,
        topSubframeHeight = 56.dp,
        buttonWidth = 48.dp,
        bottomFrameTextMarginBottom = 34.dp,
        buttonHeight = 20.dp,
        mainHorizonPadding = 14.dp,
        temailRefundBtnPadding = 20.dp,
        PwResultFrameMarginTop = 20.dp,
        checkMarginTop = 20.dp,
    ),
    facebook = FacebookDimensions(
        symbolSize = 30.dp,
        textLeftPadding = 10.dp,
        buttonHeight = 48.dp,
    ),
    components = ComponentDimensions(
        textFieldHeight = 56.dp,
        textFieldMargin = 10.dp,
        textFieldEyeSize = 22.dp,
        textFieldErrorSize = 42.dp,
        botomContentsPadding = 10.dp,
        dropdownItemSize = 56.dp,
        dropdownItemHeaderPadding = 14.dp,
        dropdownItemPadding = 20.dp,
    ),
    paymentLimit = PaymentLimitDimensions(
        reactivationIndicatorSize = 10.dp,
        reactivationMessageTopPadding = 21.dp,
    ),
    exteralPayment = ExteralPaymentDimensions(
        payDetailCardWidth = 540.dp,
        PayDetailPaddingTop = 45.dp,
        cardMarginTop = 20.dp,
        cardPadding = 10.dp,
        cardRoundSize = 48.dp,
        titleBottomPadding = 28.dp,
        titlePadding = 22.dp,
        priceboxheight = 55.dp,
        rowHorizonPadding = 13.dp
    ),
    headerHeight = 55.dp,
    logoSize = 230.dp,
    dividerHeight = 10.dp,
    buttonHeight = 50.dp,
    smallPadding = 16.dp,
    tinyPadding = 8.dp,
    borderWidth = 4.dp,
    contentWidth = 420.dp,
    illustrationHeight = 230.dp,
    largePadding = 20.dp
)
