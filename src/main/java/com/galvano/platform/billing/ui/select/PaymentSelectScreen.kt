/*
 * Builds a payment-method picker in Compose. From top to bottom it shows a header, the app's icon
 * beside the product name, the price, and a badge over a pill button for external payment. Below
 * those come a benefit line, an "or" divider and an in-app purchase entry. Taps go to the view
 * model: the pill button calls onGalvanoPaymentSelected and the in-app entry calls
 * onInAppPaymentSelected. The app icon comes from the package manager, is drawn into a bitmap by
 * the Drawable extension and is cached with remember. The badge uses TooltipBadge, which clips a
 * Surface to the speech-bubble path built by rememberTooltipShape.
 */
package com.galvano.platform.billing.ui.select

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.billing.ui.select.model.PaymentProductInfo
import com.galvano.platform.common.database.LanguageDataAdapter

/**
 * paymentProductInfo supplies the product name, price, badge text and benefit line. alignment is
 * only compared against Center to choose the width rule, and is never passed to a layout here.
 */
@Composable
fun PaymentSelectScreen(
    modifier: Modifier = Modifier,
    viewModel: PaymentSelectViewModel = viewModel(),
    alignment: Alignment = Alignment.BottomCenter,
    paymentProductInfo: PaymentProductInfo,
) {
    // Sizes, text styles and colours all come from composition locals, so the screen needs the app
    // theme providers above it.
    val dimension = LocalAppDimensions.current
    val typography = LocalAppTypography.current
    val color = LocalAppColors.current
    // Each label below is looked up by key with getString, and the second argument is the built-in
    // text used as a fallback.
    val adapter = LanguageDataAdapter.GetInstance()

    // Shadows the modifier parameter. Center alignment gets a fixed width from the dimension
    // table, and any other alignment stretches the panel to full width. Both branches paint the
    // same background.
    val modifier = if (alignment == Alignment.Center)
        modifier
            .width(dimension.common.exteralPayment.widthSize)
            .background(color = color.payment.background)
    else
        modifier
            .fillMaxWidth()
            .background(color = color.payment.background)

    // 전체 컨테이너
    Column(
        modifier = modifier
    ) {
        // Header Section
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = dimension.common.exteralPayment.contentPadding,
                    bottom = dimension.common.exteralPayment.contentPadding,
                    start = dimension.common.exteralPayment.commonPadding,
                    end = 0.dp
                )
        ) {
            Text(
                text = adapter.getString("payment_select_method", "결제 방식 선택"),
                style = typography.externalPaymentTitle,
                modifier = Modifier.align(Alignment.CenterStart)
            )
        }

        HorizontalDivider(
            color = color.payment.line,
            thickness = 1.dp
        )

        // The package name is used as the remember key below, so the icon is only reloaded if the
        // context reports a different package.
        val context = LocalContext.current
        val packageName = context.packageName

        // remember를 사용하여 아이콘을 ImageBitmap으로 변환
        val iconBitmap = remember(packageName) {
            try {
                // getApplicationIcon throws if the package cannot be resolved. Any exception here
                // gives null, which falls through to the placeholder square.
                val icon = context.packageManager.getApplicationIcon(context.packageName)
                icon.toImageBitmap()
            } catch (_: Exception) {
                null
            }
        }

        // Product Info Section
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(dimension.common.exteralPayment.commonPadding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon box has a fixed size and a 4dp corner clip. It is transparent when a bitmap
            // exists and light gray when it is null, so the layout keeps the same width either
            // way.
            Box(
                modifier = Modifier
                    .size(dimension.common.exteralPayment.iconSize)
                    .clip(RoundedCornerShape(4.dp))
                    .background(
                        if (iconBitmap != null) Color.Transparent else Color(0xFFd9d9d9)
                    ),
                contentAlignment = Alignment.Center
            ) {
                if (iconBitmap != null) {
                    Image(
                        bitmap = iconBitmap,
                        contentDescription = "App Icon",
                        modifier = Modifier
                            .fillMaxSize()
                    )
                }
            }
            // Gap between the icon and the product name. It reuses contentPadding rather than
            // commonPadding.
            Spacer(modifier = Modifier.width(dimension.common.exteralPayment.contentPadding))
            Text(
                text = paymentProductInfo.productName,
                style = typography.externalPaymentNamePrice
            )
        }

        HorizontalDivider(
            color = color.payment.line,
            thickness = 1.dp
        )

        // Price Section
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimension.common.exteralPayment.pricePadding,
                    top = dimension.common.exteralPayment.commonPadding,
                    bottom = dimension.common.exteralPayment.commonPadding
                )
        ) {
            // Price text is indented by pricePadding instead of commonPadding, so it does not line
            // up with the header.
            Text(
                text = paymentProductInfo.productPrice,
                style = typography.externalPaymentNamePrice,
            )
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()

        ) {
            // The options column that follows is drawn 15dp higher than its slot. This lets the
            // badge at its top sit over this divider.
            HorizontalDivider(
                color = color.payment.line,
                thickness = 1.dp
            )
        }

        // Payment Options Section
        Column(
            modifier = Modifier.fillMaxWidth()
                .offset(y = (-15).dp)
        ) {
            // Benefit Badge
            TooltipBadge(
                text = paymentProductInfo.externalBenefitBadge,
                textStyle = typography.externalPaymentBenefitBadge,
                backgroud = color.payment.externalBenefitBadgeBg,
                modifier = Modifier
                    .align(Alignment.End)
                    .padding(
                        top = 0.dp,
                        bottom = 0.dp,
                        start = 0.dp,
                        end = 35.dp
                    )
            )

            // Fixed 5.5dp gap between the badge's tail and the payment button.
            Spacer(modifier = Modifier.height(5.5.dp))

            // External Payment Button
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimension.common.exteralPayment.btnsize)
                    .padding(
                        top = 0.dp,
                        bottom = 0.dp,
                        start = dimension.common.exteralPayment.commonPadding,
                        end = dimension.common.exteralPayment.commonPadding
                    )
                    .clip(RoundedCornerShape(100.dp))
                    .background(color.payment.btnExternalBackground)
                    .clickable { viewModel.onGalvanoPaymentSelected() },
                contentAlignment = Alignment.Center
            ) {
                // The text fills the button's width so that TextAlign.Center centres it within the
                // rounded pill.
                Text(
                    text = adapter.getString("payment_proceed", "결제하러 가기"),
                    style = typography.externalPaymentBtn,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
            }

            Spacer(modifier = Modifier.height(dimension.common.exteralPayment.contentPadding))

            // The benefit description is centred across the whole width and sits between two
            // spacers of contentPadding.
            Text(
                text = paymentProductInfo.externalBenefitDescription,
                style = typography.externalPaymentBenefitDescription,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth()
            )

            Spacer(modifier = Modifier.height(dimension.common.exteralPayment.contentPadding))

            // OR Divider
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = 0.dp,
                        bottom = 0.dp,
                        start = dimension.common.exteralPayment.commonPadding,
                        end = dimension.common.exteralPayment.commonPadding
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Both side dividers use weight(1f), so after the "or" label and its padding are
                // measured, the remaining width is split equally between them.
                HorizontalDivider(
                    color = color.payment.line,
                    thickness = 1.dp,
                    modifier = Modifier.weight(1f)
                )

                Text(
                    text = adapter.getString("common_or", "또는"),
                    style = typography.externalPaymentOr,
                    modifier = Modifier.padding(
                        horizontal = dimension.common.exteralPayment.orPadding
                    )
                )

                HorizontalDivider(
                    color = color.payment.line,
                    thickness = 1.dp,
                    modifier = Modifier.weight(1f)
                )
            }

            // In-App Payment Section
            Column(
                modifier = Modifier
                    .clickable { viewModel.onInAppPaymentSelected() }
                    .align(Alignment.CenterHorizontally)
            ) {
                Text(
                    text = adapter.getString("payment_purchase_in_app", "인 앱 구매하기"),
                    style = typography.externalPaymentInAppBtn,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(
                        dimension.common.exteralPayment.contentPadding
                    )
                )
                // This spacer sits inside the clickable column, so taps on the bottom padding also
                // trigger in-app selection.
                Spacer(modifier = Modifier.height(dimension.common.exteralPayment.bottomPadding))
            }
        }
    }
}

/**
 * Draws the text on a Surface clipped to the bubble shape, with the tail pointing down at the
 * horizontal centre.
 */
@Composable
fun TooltipBadge(
    text: String,
    textStyle: TextStyle,
    backgroud: Color,
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current
    // The tail height of 7dp must match the extra 7dp in the text's bottom padding. Otherwise the
    // text would extend into the tail area.
    val bubbleShape = rememberTooltipShape(
        density = density,
        cornerRadiusDp = 4.dp,
        tailHeightDp = 7.dp,
        tailWidthDp = 10.dp
    )

    Surface(
        modifier = modifier,
        shape = bubbleShape,
        color = backgroud
    ) {
        // Bottom padding is 8dp plus 7dp: the 8dp mirrors the top padding and the 7dp reserves the
        // tail height below the rectangular body.
        Text(
            text = text,
            style = textStyle,
            modifier = Modifier.padding(
                start = 12.dp,
                end = 12.dp,
                top = 8.dp,
                bottom = 8.dp + 7.dp
            )
        )
    }
}

/**
 * The shape is remembered on all four inputs, so a new Shape object is created only when one of
 * them changes. The density parameter serves only as a key, because createOutline receives its own
 * density.
 */
@Composable
fun rememberTooltipShape(
    density: Density,
    cornerRadiusDp: Dp,
    tailHeightDp: Dp,
    tailWidthDp: Dp
) = remember(density, cornerRadiusDp, tailHeightDp, tailWidthDp) {
    object : Shape {
        override fun createOutline(
            size: Size,
            layoutDirection: LayoutDirection,
            density: Density
        ): Outline {
            // This density is the createOutline argument, which shadows the outer parameter. Dp
            // values are converted at the density of the current layout.
            val radiusPx = with(density) { cornerRadiusDp.toPx() }
            val tailHeightPx = with(density) { tailHeightDp.toPx() }
            val tailWidthPx = with(density) { tailWidthDp.toPx() }
            val halfTailWidth = tailWidthPx / 2

            // Example: a 100x40px badge at density 1 gives a radius of 4, a tail height of 7 and a
            // tail width of 10. The body therefore ends at y=33 and the tail runs from (55,33) to
            // (50,40) to (45,33).
            val mainBodyBottom = size.height - tailHeightPx

            val path = Path().apply {
                // The path starts just past the top-left corner's arc and goes clockwise in screen
                // coordinates: top edge, right side, bottom with the tail, left side.
                moveTo(radiusPx, 0f)
                lineTo(size.width - radiusPx, 0f)
                // Each corner arc uses a 2r by 2r square in that corner. Angles are measured from
                // the positive x axis with y pointing down, so 270 to 360 covers the top-right
                // corner.
                arcTo(
                    rect = Rect(size.width - 2 * radiusPx, 0f, size.width, 2 * radiusPx),
                    startAngleDegrees = 270f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )
                lineTo(size.width, mainBodyBottom - radiusPx)
                // The bottom corners end at mainBodyBottom rather than at size.height, so they
                // round the body and the tail hangs below them.
                arcTo(
                    rect = Rect(
                        size.width - 2 * radiusPx,
                        mainBodyBottom - 2 * radiusPx,
                        size.width,
                        mainBodyBottom
                    ),
                    startAngleDegrees = 0f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )
                // Three segments form the tail triangle, centred at width/2 and halfTailWidth wide
                // on each side, with its tip on the bottom edge of the bounds.
                lineTo(size.width / 2 + halfTailWidth, mainBodyBottom)
                lineTo(size.width / 2, size.height)
                lineTo(size.width / 2 - halfTailWidth, mainBodyBottom)
                lineTo(radiusPx, mainBodyBottom)
                // The bottom-left arc from 90 to 180 degrees leads into the left edge. The
                // top-left arc then runs from 180 to 270 degrees back toward the start point.
                arcTo(
                    rect = Rect(0f, mainBodyBottom - 2 * radiusPx, 2 * radiusPx, mainBodyBottom),
                    startAngleDegrees = 90f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )
                lineTo(0f, radiusPx)
                arcTo(
                    rect = Rect(0f, 0f, 2 * radiusPx, 2 * radiusPx),
                    startAngleDegrees = 180f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )
                close()
            }

            // A Generic outline is needed because the tail makes the shape neither a rectangle nor
            // a rounded rectangle.
            return Outline.Generic(path)
        }
    }
}

/**
 * Rasterizes any Drawable into an ARGB_8888 bitmap at its intrinsic size. A dimension that is not
 * positive, such as the -1 reported by drawables without an intrinsic size, falls back to 100px.
 */
fun Drawable.toImageBitmap(): ImageBitmap {
    // createBitmap은 최소 1x1 크기를 가져야 하므로 예외 처리 필요
    val bitmap = Bitmap.createBitmap(
        if (intrinsicWidth > 0) intrinsicWidth else 100,
        if (intrinsicHeight > 0) intrinsicHeight else 100,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    // A drawable draws within its bounds, so they are set to the full bitmap before drawing.
    // Without this, the drawable would render at whatever bounds it already had.
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    // The Android Bitmap is wrapped as a Compose ImageBitmap so that Image can display it.
    return bitmap.asImageBitmap()
}
