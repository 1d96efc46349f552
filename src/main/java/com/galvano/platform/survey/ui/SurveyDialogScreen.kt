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
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.key
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import com.galvano.platform.survey.model.Question
import com.galvano.platform.survey.ui.theme.LocalAppColors
import com.galvano.platform.survey.ui.theme.LocalAppDimensions
import com.galvano.platform.survey.util.SurveyUtil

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

// Shows one survey question: the header with its page counter and close button,
// the progress bar, the question itself and the back and next buttons.
@Composable
fun SurveyQuestionView(
    surveyData: Survey,
    currentIndex: Int,
    isDarkTheme: Boolean,
    localize: LanguageDataAdapter,
    onClose: () -> Unit,
    onBack: () -> Unit,
    onNext: () -> Unit
) {
    // currentIndex must lie in 0 until questions.size, and the list must not be empty, or this
    // lookup throws before anything is drawn.
    val question = surveyData.questions[currentIndex]
    val dimens = LocalAppDimensions.current
    val colors = LocalAppColors.current

    Column {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.surveyBg, RoundedCornerShape(topStart = dimens.common.cornerRadius, topEnd = dimens.common.cornerRadius))
                .padding(dimens.common.spacerMedium)
        ) {
            // 헤더
            val qIndex = currentIndex + 1
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // The counter is one-based, e.g. index 0 of 4 questions shows "1/4".
                Text("$qIndex/${surveyData.questions.size}", modifier = Modifier.align(Alignment.CenterStart), color = colors.defaultText)
                IconButton(onClick = onClose, modifier = Modifier.align(Alignment.CenterEnd).size(dimens.common.iconSizeClose)) {
                    Image(
                        painter = painterResource(if (isDarkTheme) R.drawable.btn_exit_survey_white else R.drawable.btn_exit_survey_black),
                        contentDescription = "Close"
                    )
                }
            }

            Spacer(modifier = Modifier.height(dimens.common.spacerSmall))

            // 프로그레스 바
            val progress = qIndex.toFloat() / surveyData.questions.size
            // Progress counts the current question as reached, e.g. the 3rd of 5 gives 0.6, so the
            // bar is never empty and is full on the last question.
            LinearProgressIndicator(
                progress = progress,
                modifier = Modifier.fillMaxWidth().height(dimens.common.progressBarHeight).clip(RoundedCornerShape(dimens.common.cornerRadius / 2)),
                color = colors.backgroundEnabled,
                trackColor = Color.White
            )
        }

        // 콘텐츠 영역
        // 콘텐츠 변경 알림용 트리거
        var dataChangedTrigger by remember { mutableStateOf(0) }

        // The weight gives the question all height left by the header and buttons, so the buttons
        // stay at the bottom and long content scrolls.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(dimens.common.spacerMedium)
        ) {
            // Keying on currentIndex discards the previous question's composition, so state
            // remembered inside SurveyQuestionItem never carries over to the next question.
            key(currentIndex) {
                // Editing an answer leaves currentIndex unchanged, so this counter is the only
                // signal that restarts the validity check below.
                SurveyQuestionItem(question, isDarkTheme, localize, { dataChangedTrigger++ })
            }
        }

        // 하단 버튼
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Button(
                onClick = onBack,
                modifier = Modifier.weight(1f).height(dimens.common.buttonHeight),
                shape = RectangleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = colors.backgroundBack,
                    disabledContainerColor = colors.backgroundBack
                ),
                contentPadding = PaddingValues(0.dp)
            ) {
                Text(localize.getString("survey_back", "이전"), fontSize = dimens.common.textTitleLarge)
            }

            // The initial value is computed once, on first composition; after that only the effect
            // below updates it.
            val isNextEnabled = remember { mutableStateOf(SurveyUtil.isQuestionValid(question)) }

            // 질문이 바뀌거나 콘텐츠 변경 트리거시 유효성 체크
            LaunchedEffect(currentIndex, dataChangedTrigger) {
                // This runs after composition, and writing the state recomposes the next button
                // with the new enabled flag.
                isNextEnabled.value = SurveyUtil.isQuestionValid(question)
            }

            Button(
                onClick = onNext,
                modifier = Modifier.weight(1f).height(dimens.common.buttonHeight),
                enabled = isNextEnabled.value,
                shape = RectangleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = colors.backgroundEnabled,
                    disabledContainerColor = colors.backgroundDisabled,
                    disabledContentColor = colors.white
                ),
                contentPadding = PaddingValues(0.dp)
            ) {
                // On the last index the same onNext callback is shown as submit, so the caller
                // must treat that call as the final step.
                val btnText = if (currentIndex == surveyData.questions.size - 1)
                    localize.getString("survey_submit", "제출하기")
                else
                    localize.getString("survey_next", "다음")
                Text(btnText, fontSize = dimens.common.textTitleLarge)
            }
        }
    }
}
