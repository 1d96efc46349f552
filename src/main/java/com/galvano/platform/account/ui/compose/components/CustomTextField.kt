/*
 * Renders a single-line text input with a floating label, an animated border, an optional
 * password-visibility toggle and an optional error line below it. Focus and whether the value is
 * empty decide if the label floats, and that flag drives an animated font size, vertical offset
 * and color, which a custom Layout in the decoration box reads to place the label above the typed
 * text. The field also records its bottom edge in window coordinates and, on each focus change,
 * passes that position and the focus flag to CallbackManager under a fixed key. A small composable
 * helper measures the label's pixel height so the resting label can be centered.
 */
package com.galvano.platform.account.ui.compose.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvano.platform.R
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager

/**
 * The caller owns the text: value comes in and edits go out through onValueChange, while focus,
 * password visibility and the measured position are kept here in remembered state. The default
 * focusRequester is a new instance on each call, so a caller that wants to move focus into the
 * field must pass its own.
 */
@Composable
fun CustomTextField(
    title: String,
    isPasswordField: Boolean = false,
    value: String,
    errorMessage: String? = null,
    onValueChange: (String) -> Unit,
    focusRequester: FocusRequester = FocusRequester(),
    onFocusClear: () -> Unit = {},
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default.copy(
        imeAction = ImeAction.Done
    ),
    keyboardActions: () -> Unit = {},
) {
    val density = LocalDensity.current
    val dimen = LocalAppDimensions.current
    val typography = LocalAppTypography.current
    val colors = LocalAppColors.current

    var isFocused by remember { mutableStateOf(false) }
    var isPasswordVisible by remember { mutableStateOf(false) }
    var positionY by remember { mutableStateOf(0.dp) }
    // The label floats while the field is focused or holds any text, so a filled field keeps its
    // label at the top even after losing focus.
    val isFloating = isFocused || value.isNotEmpty()
    // A null or empty message both count as no error.
    val isError = (errorMessage?.isNotEmpty() == true)

    // The target is the raw sp number of one of the two theme styles; for example, with a 12sp
    // title and a 16sp placeholder, the label shrinks from 16 to 12 over 200 ms when the field
    // gains focus.
    val animationTargetFontSize =
        if (isFloating) typography.editTitle.fontSize.value
        else typography.editPlaceHolder.fontSize.value
    val textLabelFontSize by animateFloatAsState(
        targetValue = animationTargetFontSize, animationSpec = tween(200),
    )

    val textFieldHeight = dimen.common.component.textFieldHeight
    // The label sits at the top when floating, otherwise it is centered vertically in the field
    val baseOffsetY: Dp =
        if (isFloating) 3.dp else {
            // The label height is measured in pixels at the current animated font size, so the
            // centering follows the label while it grows or shrinks; for example, a 56dp field
            // with a 22dp label gives (56 − 22) / 2 = 17dp.
            val contentHeightDp = getTextHeightUsingTextMeasurer(title, textLabelFontSize)
            val heightDpform = with(density) { contentHeightDp.toDp() }
            (textFieldHeight - heightDpform) / 2
        }
    // Animating the offset makes the label slide between its centered and top positions instead of
    // jumping; the measure policy below reads this value.
    val adjustedOffsetY: Dp by animateDpAsState(
        targetValue = baseOffsetY, animationSpec = tween(200)
    )
    // The error case is checked first, so an errored label keeps the alert color even while
    // floating.
    val animatedTitleColor by animateColorAsState(
        targetValue = when {
            isError -> colors.component.editAlert
            isFloating -> typography.editTitle.color
            else -> typography.editPlaceHolder.color
        }, animationSpec = tween(200)
    )
    // Without an error, the border always uses the fixed blue, whether it is drawn as an underline
    // or as a full outline.
    val animatedBorderColor by animateColorAsState(
        targetValue = when {
            isError -> colors.component.editAlert
            else -> Color(0xFF1569E6)
        }, animationSpec = tween(200)
    )
    val editTitlePlaceholderStyle = typography.editPlaceHolder
    val editTitleAlertStyle = typography.editAlert
    val editContentsStyle = typography.editContents

    Column {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimen.common.component.textFieldHeight)
                .clip(RoundedCornerShape(4.dp))
                .background(colors.component.editTextBg)
                .drawBehind {
                    // drawBehind works in pixels, so the corner radius and stroke width are
                    // converted from dp here.
                    val corner = (4).dp.toPx()
                    val stroke = (2).dp.toPx()
                    // The underline is centered at size.height − stroke/2 so the whole stroke
                    // stays inside the clipped box; for example, with a 112px height and a 4px
                    // stroke, it covers 108 to 112px.
                    if (!isFloating && !isError) {
                        // Idle state: only an underline at the bottom edge
                        drawLine(
                            color = animatedBorderColor,
                            start = Offset(0f, size.height - stroke / 2),
                            end = Offset(size.width, size.height - stroke / 2),
                            strokeWidth = stroke,
                            cap = Stroke.DefaultCap
                        )
                    } else {
                        // Insetting by half a stroke and shrinking the size by a full stroke keeps
                        // the outline inside the box bounds, so the rounded clip does not cut off
                        // its outer half.
                        val inset = stroke / 2
                        drawRoundRect(
                            color = animatedBorderColor,
                            topLeft = Offset(inset, inset),
                            size = size.copy(width = size.width - stroke, height = size.height - stroke),
                            cornerRadius = CornerRadius(corner),
                            style = Stroke(width = stroke)
                        )
                    }
                },
        ) {
            Column(
                modifier = Modifier
                    .padding(start = 8.dp, end = 8.dp)
            ) {
                // Focus handling and position tracking sit on this wrapper rather than on the
                // BasicTextField itself.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onGloballyPositioned { coordinates ->
                            val yPx = coordinates.positionInWindow().y
                            // Window position of the field's bottom, including room for the error text
                            positionY = with(density) { yPx.toDp() } +
                                dimen.common.component.textFieldHeight +
                                dimen.common.component.textFieldErrorSize
                        }
                        .focusRequester(focusRequester)
                        .onFocusChanged { focusState ->
                            isFocused = focusState.isFocused
                            if (isFocused == false) onFocusClear()
                            // This fires on both gaining and losing focus and sends the positionY
                            // captured at the last layout pass; for example, a window y of 300px
                            // at density 2 gives 150dp, plus the field height and the error-text
                            // allowance.
                            CallbackManager.triggerCallback(
                                "CustomTextFild_Position",
                                PostionData(
                                    isFocused,
                                    positionY,
                                )
                            )
                        }

                ) {
                    // singleLine keeps the input on one line, which the fixed-height container
                    // depends on.
                    BasicTextField(
                        value = value,
                        onValueChange = onValueChange,
                        modifier = Modifier
                            .fillMaxWidth(),
                        textStyle = editContentsStyle,
                        keyboardOptions = keyboardOptions,
                        keyboardActions = KeyboardActions(
                            onDone = {
                                keyboardActions()
                            },
                            onNext = {
                                keyboardActions()
                            },
                        ),
                        singleLine = true,
                        visualTransformation = if (isPasswordField && !isPasswordVisible) {
                            // Characters are masked only when this is a password field and the eye
                            // toggle is off.
                            PasswordVisualTransformation()
                        } else VisualTransformation.None,
                        decorationBox = { innerTextField ->
                            Layout(
                                content = {
                                    Text(
                                        text = title, style = when {
                                            // Text's explicit fontSize and color arguments
                                            // override the values in this style, so the animated
                                            // size and color are what appear, and the style
                                            // supplies the remaining attributes.
                                            isError -> editTitlePlaceholderStyle.copy(
                                                color = colors.component.editAlert
                                            )

                                            else -> editTitlePlaceholderStyle
                                        }, fontSize = textLabelFontSize.sp, color = animatedTitleColor
                                    )
                                    innerTextField()
                                },
                                modifier = Modifier.fillMaxWidth(),
                                // Label at the animated offset, input placed below the label
                                measurePolicy = object : MeasurePolicy {
                                    override fun MeasureScope.measure(
                                        measurables: List<Measurable>, constraints: Constraints
                                    ): MeasureResult {
                                        // The order matches the content lambda: the label first,
                                        // then the inner text field.
                                        val titleMeasurable = measurables[0]
                                        val contentMeasurable = measurables[1]
                                        // Both children are measured against the same incoming
                                        // constraints, so each may take the full width.
                                        val titlePlaceable = titleMeasurable.measure(constraints)
                                        val topPadding = 3.dp.roundToPx()
                                        val contentPlaceable =
                                            contentMeasurable.measure(constraints)
                                        val leftPadding = 0.dp.roundToPx()

                                        // This local shadows the outer textFieldHeight and is only
                                        // this layout's own height, the sum of the two children.
                                        val textFieldHeight =
                                            titlePlaceable.height + contentPlaceable.height
                                        return layout(constraints.maxWidth, textFieldHeight) {
                                            // The label's y is either 3dp when floating or the
                                            // animated centered offset at rest.
                                            titlePlaceable.placeRelative(
                                                x = leftPadding, y = adjustedOffsetY.roundToPx()
                                            )
                                            // The input always starts below the label's full
                                            // measured height plus 3dp, regardless of where the
                                            // label is currently drawn.
                                            contentPlaceable.placeRelative(
                                                x = leftPadding, y = titlePlaceable.height + topPadding
                                            )
                                        }
                                    }
                                }
                            )
                        },
                    )
                }
            }
            // The toggle appears only for a non-empty password field, and isPasswordVisible keeps
            // its last value when the text is cleared and later retyped.
            if (isPasswordField && value.isNotEmpty()) {
                // The touch target is 20dp larger than the icon and aligned to the field's end, so
                // it overlays the right edge of the text area.
                Box(
                    Modifier
                        .size(dimen.common.component.textFieldEyeSize + 20.dp)
                        .align(Alignment.CenterEnd)
                        .clickable {
                            isPasswordVisible = !isPasswordVisible
                        }
                ) {
                    // eye_off is shown while the text is visible, and eye_on while it is masked.
                    val eyeIcon = if (isPasswordVisible) {
                        painterResource(id = R.drawable.eye_off)
                    } else {
                        painterResource(id = R.drawable.eye_on)
                    }

                    Image(
                        painter = eyeIcon,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = 10.dp)
                            .size(dimen.common.component.textFieldEyeSize)
                            .align(Alignment.CenterEnd),
                        colorFilter = ColorFilter.tint(colors.component.editVisibilityIcon)
                    )
                }
            }
        }
        // The error line is shown for any non-null message, while the alert border and label color
        // above also require the message to be non-empty.
        if (errorMessage != null) {
            Text(
                modifier = Modifier,
                text = errorMessage,
                style = editTitleAlertStyle
            )
        }
    }
}

/**
 * Returns the label's laid-out height in pixels as a Float, using the given size in sp with
 * otherwise default text style; rememberTextMeasurer keeps the measurer across recompositions.
 */
@Composable
fun getTextHeightUsingTextMeasurer(text: String, fontSize: Float): Float {
    val measurer = rememberTextMeasurer()
    return measurer.measure(text = text, style = TextStyle(fontSize = fontSize.sp)).size.height.toFloat()
}
