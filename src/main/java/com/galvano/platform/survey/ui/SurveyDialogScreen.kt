package com.galvano.platform.survey.ui

import android.graphics.Bitmap
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.survey.R
import com.galvano.platform.survey.model.Survey
import com.galvano.platform.survey.ui.theme.LocalAppColors
import com.galvano.platform.survey.ui.theme.LocalAppDimensions
import com.galvano.platform.survey.ui.theme.LocalAppTypography
import kotlinx.coroutines.delay

/**
 * 인트로 화면 (설명 화면)
 */
@Composable
fun SurveyIntroView(
    surveyData: Survey,
    localize: LanguageDataAdapter,
    onStartClick: () -> Unit,
    isImageError: Boolean,
    isImageLoading: Boolean,
    rewardBitmap: Bitmap?
) {
    var showRewardToast by remember { mutableStateOf(false) }
    val typo = LocalAppTypography.current
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    // When no reward image will be shown (no reward, image error, or still loading), the box keeps
    // a floor of 20% of the screen height so the view does not collapse. For example, an 800 dp
    // screen gives 160 dp. With an image, the image sets the height and the floor is 0.
    val minHeight = if (surveyData.reward == null || isImageError || isImageLoading) screenHeight * 0.2f else 0.dp

    // 오버레이 기준 루트 컨테이너
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = minHeight),
        contentAlignment = Alignment.TopStart
    ) {
        // While loading, only a spinner is shown, centred within the same minimum height.
        if (isImageLoading) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = minHeight),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = LocalAppColors.current.backgroundEnabled)
            }
        } else {
            val dims = LocalAppDimensions.current
            // The bottom padding keeps the lower end of this column clear of the button drawn over
            // it. The inner text column uses weight(fill = false) with verticalScroll, so long
            // text scrolls inside the leftover height instead of pushing the layout past it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = minHeight)
                    .padding(bottom = dims.common.topBarHeight),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // 리워드 이미지
                if (surveyData.reward != null && !isImageError) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        contentAlignment = Alignment.Center
                    ) {
                        // If the reward exists but the bitmap is still null, this Box is laid out
                        // with no child and takes no height.
                        if (rewardBitmap != null) {
                            Image(
                                bitmap = rewardBitmap.asImageBitmap(),
                                contentDescription = "Reward",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight(),
                                alignment = Alignment.TopCenter,
                                contentScale = ContentScale.Crop // 이미지를 채우고 넘치는 부분은 잘림
                            )
                        }
                    }
                }

                // 타이틀, 설명
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f, fill = false)
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    // The title and reward description are shown under the same condition as the
                    // reward image. If the image fails, the reward text is hidden too.
                    if (surveyData.reward != null && !isImageError) {
                        Text(
                            text = surveyData.reward?.name ?: "",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = dims.common.spacerMedium)
                                .padding(top = dims.common.spacerSmall),
                            style = typo.title,
                            textAlign = TextAlign.Center
                        )

                        // Tapping anywhere in the description row toggles the usage tooltip. A
                        // second tap on the row closes it again.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = dims.common.spacerMedium)
                                .padding(top = dims.common.spacerSmall)
                                .clickable { showRewardToast = !showRewardToast },
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = surveyData.reward?.description ?: "",
                                modifier = Modifier.weight(1f, fill = false),
                                style = typo.body,
                                textAlign = TextAlign.Center
                            )
                            // Half of the small spacer separates the description from the info
                            // icon.
                            Spacer(modifier = Modifier.width(dims.common.spacerSmall / 2))
                            // The info icon follows the survey's theme, using the dark variant
                            // only for Survey.Theme.DARK.
                            Image(
                                painter = if (surveyData.themeType == Survey.Theme.DARK)
                                    painterResource(R.drawable.survey_reward_info_dark)
                                else
                                    painterResource(R.drawable.survey_reward_info),
                                contentDescription = "Info"
                            )

                            // 팝업 위치 기준점 생성
                            if (showRewardToast) {
                                // isPopupVisible starts false and is remembered inside the
                                // showRewardToast branch, so it resets each time the tooltip
                                // opens. The fade-in therefore replays on every open rather than
                                // only the first.
                                var isPopupVisible by remember { mutableStateOf(false) }
                                // LaunchedEffect(Unit) runs once per entry into this branch.
                                // Waiting 50 ms before flipping the flag lets the popup first
                                // compose at alpha 0, so the 150 ms tween has a start value to
                                // animate from.
                                LaunchedEffect(Unit) {
                                    delay(50)
                                    isPopupVisible = true
                                }
                                // 페이드 애니메이션
                                val popupAlpha by animateFloatAsState(
                                    targetValue = if (isPopupVisible) 1f else 0f,
                                    animationSpec = tween(150),
                                    label = "popupAlpha"
                                )

                                // 팝업
                                Popup(
                                    alignment = Alignment.BottomCenter,
                                    onDismissRequest = { showRewardToast = false },
                                    properties = PopupProperties(
                                        focusable = true
                                    )
                                ) {
                                    val interactionSource = remember { MutableInteractionSource() }
                                    Column(
                                        modifier = Modifier
                                            .padding(bottom = 36.dp)
                                            .padding(horizontal = dims.common.spacerLarge)
                                            .graphicsLayer { alpha = popupAlpha }
                                            .clickable(
                                                interactionSource = interactionSource,
                                                indication = null
                                            ) {
                                                // Tapping the tooltip itself closes it. indication =
                                                // null suppresses the ripple, and it needs an
                                                // explicit interaction source, which is remembered
                                                // above.
                                                showRewardToast = false
                                            },
                                        horizontalAlignment = Alignment.CenterHorizontally,
                                        verticalArrangement = Arrangement.Top
                                    ) {
                                        // The same colour fills both the bubble and the arrow, so
                                        // the two read as one shape.
                                        val tipBackColor = LocalAppColors.current.backgroundBack
                                        // 팝업 메시지
                                        Text(
                                            text = surveyData.reward?.usageInstructions ?: "",
                                            modifier = Modifier
                                                .background(tipBackColor, RoundedCornerShape(dims.common.cornerRadius / 2))
                                                .padding(dims.common.spacerSmall),
                                            style = typo.tooltip,
                                            textAlign = TextAlign.Center
                                        )

                                        // 삼각형 아래쪽 화살표
                                        Canvas(
                                            modifier = Modifier
                                                .size(16.dp, 8.dp)
                                        ) {
                                            // The path forms a downward triangle in the 16×8 dp
                                            // canvas: top-left, bottom-centre (8, 8 dp) and
                                            // top-right. This makes an arrow under the message
                                            // bubble.
                                            val path = Path().apply {
                                                moveTo(0f, 0f)
                                                lineTo(size.width / 2, size.height)
                                                lineTo(size.width, 0f)
                                                close()
                                            }
                                            drawPath(path, tipBackColor)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(dims.common.spacerLarge))
                    Text(
                        text = surveyData.description,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = dims.common.spacerSmall),
                        style = typo.body,
                        textAlign = TextAlign.Center
                    )

                    Spacer(modifier = Modifier.height(dims.common.spacerMedium))
                }
            }
        }

        // The button is declared after the content inside the Box, so it is drawn on top of it at
        // the bottom edge. It is outside the loading branch, so it stays visible and tappable
        // while the image loads.
        Button(
            onClick = onStartClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(LocalAppDimensions.current.common.buttonHeight)
                .align(Alignment.BottomCenter),
            shape = RectangleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = LocalAppColors.current.backgroundEnabled
            ),
            contentPadding = PaddingValues(0.dp) // 여백 없이
        ) {
            Text(
                text = localize.getString("survey_start", "시작하기"),
                color = LocalAppColors.current.white,
                fontSize = LocalAppDimensions.current.common.textTitle,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
