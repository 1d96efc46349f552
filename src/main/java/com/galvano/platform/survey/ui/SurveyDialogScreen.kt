/*
 * Renders a bottom-sheet survey dialog in Compose that moves between intro, policy consent,
 * per-question and completion screens. SurveyDialogScreen owns the flow state: the current screen,
 * the current question index and the reward image download. It passes that state and its callbacks
 * down to SurveyIntroView, SurveyPolicyScreen, SurveyQuestionView and SurveyCompleteView. The
 * Survey object is shared mutable state: the dialog writes the question index back to it, and the
 * policy screen writes agreedPolicies and isShowPolicy to it. The caller's onSubmit receives that
 * same object on the last question. The policy screen builds its checkbox rows with PolicyItem,
 * and two factory functions return button label content for a RowScope.
 */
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
import android.graphics.BitmapFactory
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.compose.foundation.layout.fillMaxSize
import android.content.res.Configuration
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.LayoutDirection
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.policy.model.PolicyType
import com.galvano.platform.survey.model.SurveyPolicy
import java.util.Locale
import androidx.compose.foundation.layout.RowScope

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
    // Toggled by tapping the reward description row. While it is true the usage-instructions popup
    // is composed, and any dismissal of the popup sets it back to false.
    var showRewardToast by remember { mutableStateOf(false) }
    val typo = LocalAppTypography.current
    // Read from the current Configuration, so this height and the minimum derived from it follow
    // rotation and resizing.
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    // The minimum applies only when no reward image will be shown: no reward, a failed load, or a
    // load still running. For example, on an 800dp-tall screen the area is at least 160dp, so the
    // spinner or text does not collapse. When an image is shown, the image and text set the height
    // instead.
    val minHeight = if (surveyData.reward == null || isImageError || isImageLoading) screenHeight * 0.2f else 0.dp

    // 오버레이 기준 루트 컨테이너
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = minHeight),
        contentAlignment = Alignment.TopStart
    ) {
        // While the reward image loads, a centered spinner replaces the image, title and
        // description. The start button below sits outside this branch, so it stays composed and
        // clickable.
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
            // Read here because only the non-loading branch needs the spacing and bar dimensions.
            val dims = LocalAppDimensions.current
            // The bottom padding equal to topBarHeight keeps the text from sitting under the start
            // button. That button is aligned to the bottom of the same outer Box and overlaps this
            // column.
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
                    // The image area exists only when there is a reward and its download has not
                    // failed. With isImageLoading false and no error, rewardBitmap is normally set
                    // by then.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        contentAlignment = Alignment.Center
                    ) {
                        // If the bitmap is null at this point, the box stays empty and takes no
                        // height.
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
                    // Reward name and description use the same condition as the image, so a failed
                    // image download also hides all reward text and the info tooltip.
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

                        // Tapping the row flips the flag, so a second tap on the row closes the
                        // tooltip as well as the popup's own dismissal paths.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = dims.common.spacerMedium)
                                .padding(top = dims.common.spacerSmall)
                                .clickable { showRewardToast = !showRewardToast },
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight with fill = false lets long text wrap while leaving room for
                            // the info icon, without stretching short text.
                            Text(
                                text = surveyData.reward?.description ?: "",
                                modifier = Modifier.weight(1f, fill = false),
                                style = typo.body,
                                textAlign = TextAlign.Center
                            )
                            // Half of spacerSmall separates the description from the info icon.
                            Spacer(modifier = Modifier.width(dims.common.spacerSmall / 2))
                            // The icon variant follows the survey's own theme type rather than a
                            // theme parameter passed to this view.
                            Image(
                                painter = if (surveyData.themeType == Survey.Theme.DARK)
                                    painterResource(R.drawable.survey_reward_info_dark)
                                else
                                    painterResource(R.drawable.survey_reward_info),
                                contentDescription = "Info"
                            )

                            // 팝업 위치 기준점 생성
                            if (showRewardToast) {
                                // This state lives inside the showRewardToast branch. It is
                                // discarded when the popup closes, so every reopening starts at
                                // false and replays the fade-in.
                                var isPopupVisible by remember { mutableStateOf(false) }
                                // Keyed on Unit, this runs once each time the branch enters
                                // composition. The 50ms delay lets the popup first appear at alpha
                                // 0, so the switch to 1 animates over 150ms instead of showing at
                                // full opacity.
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
                                    // A remembered source with indication set to null below makes
                                    // a tap anywhere on the tooltip close it without a ripple.
                                    val interactionSource = remember { MutableInteractionSource() }
                                    // The 36dp bottom padding lifts the bubble above the popup's
                                    // bottom-center anchor, and graphicsLayer applies the animated
                                    // alpha to the whole bubble and arrow.
                                    Column(
                                        modifier = Modifier
                                            .padding(bottom = 36.dp)
                                            .padding(horizontal = dims.common.spacerLarge)
                                            .graphicsLayer { alpha = popupAlpha }
                                            .clickable(
                                                interactionSource = interactionSource,
                                                indication = null
                                            ) {
                                                // Closing here and through onDismissRequest both
                                                // clear the same flag, so the branch leaves
                                                // composition and its popup state resets.
                                                showRewardToast = false
                                            },
                                        horizontalAlignment = Alignment.CenterHorizontally,
                                        verticalArrangement = Arrangement.Top
                                    ) {
                                        // The same color fills the bubble and the arrow, so the
                                        // two read as one shape.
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
                                            // The triangle has its base along the top edge and its
                                            // tip at the bottom center. On the 16x8dp canvas the
                                            // points are (0,0), (8dp,8dp) and (16dp,0), so it
                                            // points down from the bubble.
                                            val path = Path().apply {
                                                moveTo(0f, 0f)
                                                lineTo(size.width / 2, size.height)
                                                lineTo(size.width, 0f)
                                                close()
                                            }
                                            // drawPath with only a color fills the closed triangle
                                            // rather than stroking it.
                                            drawPath(path, tipBackColor)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The survey description below is always shown, whether or not a reward exists
                    // or its image failed.
                    Spacer(modifier = Modifier.height(dims.common.spacerLarge))
                    Text(
                        text = surveyData.description,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = dims.common.spacerSmall),
                        style = typo.body,
                        textAlign = TextAlign.Center
                    )

                    // The trailing spacer keeps the last text line off the padded bottom edge when
                    // the column scrolls.
                    Spacer(modifier = Modifier.height(dims.common.spacerMedium))
                }
            }
        }

        // The start button is drawn in the outer Box after the content and aligned to the bottom.
        // It therefore overlays the column's bottom padding and is shown even while the image is
        // loading.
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
            // The label is looked up by the survey_start key from the adapter passed in by the
            // dialog.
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
    // This indexes straight into the list, so currentIndex must lie in 0 until questions.size or
    // this line throws.
    val question = surveyData.questions[currentIndex]
    // Dimensions and colors are read once from the theme locals and used by all three sections
    // below.
    val dimens = LocalAppDimensions.current
    val colors = LocalAppColors.current

    // Three stacked parts: the header card, the scrolling content that takes the remaining height
    // through weight, and the button row. The weight only works because the dialog gives this view
    // a fixed height.
    Column {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.surveyBg, RoundedCornerShape(topStart = dimens.common.cornerRadius, topEnd = dimens.common.cornerRadius))
                .padding(dimens.common.spacerMedium)
        ) {
            // 헤더
            val qIndex = currentIndex + 1
            // The counter is 1-based: index 2 of 5 questions shows "3/5".
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                Text("$qIndex/${surveyData.questions.size}", modifier = Modifier.align(Alignment.CenterStart), color = colors.defaultText)
                // The close button calls the dialog's onClose directly, since the dialog hides its
                // own close icon on this screen.
                IconButton(onClick = onClose, modifier = Modifier.align(Alignment.CenterEnd).size(dimens.common.iconSizeClose)) {
                    Image(
                        painter = painterResource(if (isDarkTheme) R.drawable.btn_exit_survey_white else R.drawable.btn_exit_survey_black),
                        contentDescription = "Close"
                    )
                }
            }

            // A small gap separates the counter row from the progress bar.
            Spacer(modifier = Modifier.height(dimens.common.spacerSmall))

            // 프로그레스 바
            val progress = qIndex.toFloat() / surveyData.questions.size
            // Progress is the 1-based position over the total, so the bar is never empty on a
            // question. The first of 4 shows 0.25 and the last shows 1.0.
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

        // The child reports each answer change through the lambda that bumps dataChangedTrigger.
        // That counter is a key of the validity effect below, so bumping it forces the question to
        // be rechecked.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(dimens.common.spacerMedium)
        ) {
            // key(currentIndex) gives each question its own composition. State remembered inside
            // SurveyQuestionItem is therefore dropped when the index changes instead of carrying
            // over to the next question.
            key(currentIndex) {
                // The question object is passed in, so whatever the item changes lives on the
                // survey's question rather than in this view.
                SurveyQuestionItem(question, isDarkTheme, localize, { dataChangedTrigger++ })
            }
        }

        // 하단 버튼
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The back button is always enabled. What it does on the first question is decided by
            // the caller's onBack.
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
                // Both bottom buttons share the same height and weight, so each takes half the
                // row.
                Text(localize.getString("survey_back", "이전"), fontSize = dimens.common.textTitleLarge)
            }

            // This is remembered without a key. After a question change it keeps the previous
            // value for one frame, until the effect below runs. It is seeded from the question
            // when first composed.
            val isNextEnabled = remember { mutableStateOf(SurveyUtil.isQuestionValid(question)) }

            // 질문이 바뀌거나 콘텐츠 변경 트리거시 유효성 체크
            LaunchedEffect(currentIndex, dataChangedTrigger) {
                // This re-runs after the index or the trigger changes. The check receives only the
                // question object, so it reflects an answer only once the item has stored that
                // answer on the question.
                isNextEnabled.value = SurveyUtil.isQuestionValid(question)
            }

            // Next stays disabled until the validity check passes. disabledContentColor keeps the
            // label white over the disabled background.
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
                // On the last question the same button reads as submit, but it still calls onNext.
                // The caller decides whether to step forward or submit.
                val btnText = if (currentIndex == surveyData.questions.size - 1)
                    localize.getString("survey_submit", "제출하기")
                else
                    localize.getString("survey_next", "다음")
                Text(btnText, fontSize = dimens.common.textTitleLarge)
            }
        }
    }
}

/**
 * Hosts the whole dialog as a state machine over SurveyDialogState. INTRO moves to POLICY or
 * QUESTION once onStartSurvey returns true. POLICY moves to QUESTION, or ends through onComplete.
 * QUESTION steps through the questions and calls onSubmit on the last one, and a successful submit
 * shows COMPLETE. The screen starts from initialState, and every change is reported through
 * onStateChanged. The height depends on the screen: the intro grows up to 90% of the screen
 * height, the question and complete screens are fixed at 55%, and the policy screen wraps its
 * content. The reward image is downloaded here and handed to the intro.
 */
@Composable
fun SurveyDialogScreen(
    surveyData: Survey,
    onClose: () -> Unit,
    onSubmit: (data: Survey, onResult: (isSuccess: Boolean) -> Unit) -> Unit,
    onStartSurvey: () -> Boolean,
    onComplete: () -> Unit = onClose,
    isTabletMode: Boolean = false,
    initialState: SurveyDialogState = SurveyDialogState.INTRO,
    onStateChanged: (SurveyDialogState) -> Unit = {}
) {

    // 현재 데이터젯 언어셋 적용
    val localize = LanguageDataAdapter.GetInstance()

    // 상태 관리
    var currentState by remember { mutableStateOf(initialState) }
    // This starts from the index stored on the survey, so a restored QUESTION state resumes there.
    // Starting from the intro or the policy screen resets it to 0 below.
    var currentQuestionIndex by remember { mutableStateOf(surveyData.currentQuestionIndex) }

    // SurveyData의 currentQuestionIndex와 동기화
    LaunchedEffect(currentQuestionIndex) {
        // The index is written back after each change, so the survey object tracks the visible
        // question once the effect has run. Callers such as onSubmit or onClose can read it from
        // there.
        surveyData.currentQuestionIndex = currentQuestionIndex
    }

    // 리워드 이미지 상태 관리
    var isImageError by remember { mutableStateOf(false) }
    // This starts true only when a reward exists, so the intro shows the spinner from the first
    // frame instead of briefly laying out the text. A reward without an imageURL is set back to
    // false by the load effect.
    var isImageLoading by remember { mutableStateOf(surveyData.reward != null) }
    // Null until a decode succeeds, and it stays null after a failure.
    var rewardBitmap by remember { mutableStateOf<Bitmap?>(null) }

    // 다이얼로그 높이 설정 (Intro, Policy 화면은 wrap_content, Question, Complete 화면은 고정 높이)
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp

    // The dark flag is derived from the survey's theme type and drives drawable and text color
    // choices in the child screens.
    val isDarkTheme = surveyData.themeType == Survey.Theme.DARK

    // 테마 색상 결정
    val backgroundColor = LocalAppColors.current.bottomSheet
    // textColor is only passed to the complete view. The other screens pick their own colors from
    // isDarkTheme.
    val textColor = if (isDarkTheme) LocalAppColors.current.white else LocalAppColors.current.black

    // Dimensions are read once and shared by the height rules, corner radius and close-button
    // spacing below.
    val dimensions = LocalAppDimensions.current

    // 공통 둥근 모서리 반경
    val cornerRadius = dimensions.common.cornerRadius

    // 태블릿에서는 화면 너비의 60%만 사용, 하단 정렬 적용
    val modifier = if (isTabletMode) {
        // On tablets the sheet uses 60% of the width. The outer Box centers it horizontally at the
        // bottom.
        Modifier.fillMaxWidth(0.6f)
    } else {
        Modifier.fillMaxWidth()
    }

    // 상태에 따른 Modifier 설정
    val contentModifier = when(currentState) {
        // The intro has two height rules, depending on whether a reward image is actually on
        // screen.
        SurveyDialogState.INTRO -> {
            // 인트로 화면에서 이미지가 있을 때 최대 90% 높이로 제한
            if (surveyData.reward != null && !isImageError && !isImageLoading) {
                // With an image visible, the height follows the content up to 90% of the screen.
                // On an 800dp screen that is at most 720dp, and longer text scrolls inside the
                // intro's text column.
                Modifier
                    .wrapContentHeight()
                    .heightIn(max = screenHeight * 0.90f) // 최대 90% 높이로 제한
            } else {
                // Without an image (none, failed or still loading) there is also a floor of 20%,
                // which is 160dp on an 800dp screen. This matches the intro's own minimum.
                Modifier
                    .wrapContentHeight()
                    .defaultMinSize(minHeight = screenHeight * 0.2f)
                    .heightIn(max = screenHeight * 0.90f) // 최대 90% 높이로 제한
            }
        }
        SurveyDialogState.QUESTION, SurveyDialogState.COMPLETE -> {
            // The fixed 55% height gives the question view's weighted content area a bounded
            // height to fill and scroll. On an 800dp screen that is 440dp.
            Modifier.height(screenHeight * 0.55f) // 화면 높이의 55%로 고정
        }
        SurveyDialogState.POLICY -> {
            // The policy screen sizes itself and handles its own scrolling in landscape.
            Modifier.wrapContentHeight()
        }
    }

    // 이미지 로딩 함수
    suspend fun loadImage(imageUrl: String) {
        // The flag is set true again even if it already was, so a changed URL shows the spinner
        // again.
        isImageLoading = true
        // The network read and the decode run off the main thread.
        withContext(Dispatchers.IO) {
            try {
                // The URL stream is opened directly. use closes it after decoding, and also when
                // decoding throws.
                val url = java.net.URL(imageUrl)
                // BitmapFactory.decodeStream returns null for data it cannot decode instead of
                // throwing, so null is handled as an error below.
                val bitmap = url.openStream().use { inputStream -> BitmapFactory.decodeStream(inputStream) }

                // State writes switch back to the main dispatcher before touching Compose state.
                withContext(Dispatchers.Main) {
                    rewardBitmap = bitmap
                    // A null result counts as an error, which hides the reward section in the
                    // intro.
                    if (bitmap == null) isImageError = true
                    isImageLoading = false
                }
            } catch (e: Exception) {
                // An exception from opening or reading the URL ends loading and marks the error.
                // The intro then drops the image and the reward texts.
                withContext(Dispatchers.Main) {
                    isImageError = true
                    isImageLoading = false
                }
            }
        }
    }

    // 이미지 로드
    LaunchedEffect(surveyData.reward?.imageURL) {
        // The effect is keyed on the URL, so the load runs once per distinct URL and is cancelled
        // if the dialog leaves composition mid-load.
        surveyData.reward?.imageURL?.let { imageUrl ->
            loadImage(imageUrl)
        } ?: run {
            // 이미지 URL이 없으므로 로딩 상태를 false로 설정
            isImageLoading = false
        }
    }

    // 상태 변경 시 콜백 호출
    LaunchedEffect(currentState) {
        // This runs once with the initial state on first composition and again after every state
        // change.
        onStateChanged(currentState)
    }

    // 화면 레이아웃 구성
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The outer width modifier (full or 60%) applies here, so the close button and the sheet
        // share the same width.
        Column(
            modifier = modifier
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top
        ) {
            // 닫기 버튼 - Box 바깥 최상단에 배치 (INTRO와 POLICY 상태일 때만 표시)
            if (currentState == SurveyDialogState.INTRO || currentState == SurveyDialogState.POLICY) {
                // A 40dp close button sits above the sheet, aligned to the end, and appears only
                // on the intro and policy screens. The question view has its own close button.
                IconButton(
                    onClick = onClose,
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(bottom = dimensions.common.spacerSmall)
                        .size(40.dp)
                ) {
                    // This is the Material Close icon, separate from the themed drawable the
                    // question header uses.
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "Close"
                    )
                }
            }

            // 메인 컨텐츠 - 둥근 모서리와 상태에 따른 높이 적용
            Column(
                modifier = contentModifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(
                        topStart = cornerRadius,
                        topEnd = cornerRadius
                    ))
                    .background(backgroundColor),
                verticalArrangement = Arrangement.Top
            ) {

                // 상태에 따른 컨텐츠
                when (currentState) {
                    // The intro is shown until its start button succeeds.
                    SurveyDialogState.INTRO -> {
                        // onStartClick asks onStartSurvey first, and a false result leaves the
                        // intro showing. When it returns true, a survey with personal data whose
                        // policy has not been accepted yet goes to POLICY. Any other survey goes
                        // straight to QUESTION at index 0.
                        SurveyIntroView(
                            surveyData = surveyData,
                            localize = localize,
                            onStartClick = {
                                val result = onStartSurvey()
                                if (result) {
                                    // 개인정보 수집 동의가 필요한 경우 정책 화면으로 이동
                                    if (surveyData.hasPersonalData && !surveyData.isShowPolicy) {
                                        currentState = SurveyDialogState.POLICY
                                    } else {
                                        // 정책 동의가 필요하지 않은 경우 바로 질문 화면으로
                                        currentState = SurveyDialogState.QUESTION
                                        // The reset discards any index that was restored from the
                                        // survey.
                                        currentQuestionIndex = 0
                                    }
                                }
                            },
                            isImageError,
                            isImageLoading,
                            rewardBitmap
                        )
                    }
                    // This branch wires the back and next navigation for the current question.
                    SurveyDialogState.QUESTION -> {
                        // The index is passed positionally, and surveyData must already hold at
                        // least one question.
                        val currentQuestion = currentQuestionIndex
                        SurveyQuestionView(
                            surveyData = surveyData,
                            currentQuestion,
                            isDarkTheme,
                            localize = localize,
                            onClose = onClose,
                            onBack = {
                                    if (currentQuestionIndex > 0) {
                                        // Back steps down one question. At index 0 it returns to
                                        // the policy screen only for surveys with personal data;
                                        // otherwise it leaves the state unchanged.
                                        currentQuestionIndex -= 1
                                    } else {
                                            // 정책이 있는 경우에만 정책 화면으로 돌아감
                                            if (surveyData.hasPersonalData) {
                                                // Going back to POLICY recomposes
                                                // SurveyPolicyScreen, which re-reads agreedPolicies
                                                // from the survey, so earlier choices show as
                                                // checked.
                                                currentState = SurveyDialogState.POLICY
                                            }
                                    }
                            },
                            onNext = {
                                // 다음 버튼 동작: 마지막 문항이면 제출
                                if(currentQuestionIndex < surveyData.questions.size - 1)
                                    currentQuestionIndex += 1
                                else
                                {
                                    // On the last question the same survey object is submitted.
                                    // The state changes to COMPLETE only on success. On failure
                                    // the question stays on screen, and next can be pressed to
                                    // submit again.
                                    onSubmit(surveyData) { isSuccess ->
                                        if(isSuccess) {
                                            // 제출 성공 시 완료 화면으로 이동
                                            currentState = SurveyDialogState.COMPLETE
                                        }
                                    }
                                }
                            }
                        )
                    }
                    SurveyDialogState.COMPLETE -> {
                        // textColor is passed positionally, and the default Start alignment keeps
                        // the message at the top start.
                        SurveyCompleteView(
                            textColor,
                            localize = localize,
                            onConfirm = onComplete
                        )
                    }
                    SurveyDialogState.POLICY -> {
                        // onAgree marks isShowPolicy, so a later start from the intro skips the
                        // policy screen. The ALL display type ends this dialog through onComplete
                        // instead of showing questions here.
                        SurveyPolicyScreen(
                            surveyData = surveyData,
                            onAgree = {
                                // 개인정보 수집 동의 시 showPolicy 값 업데이트
                                surveyData.isShowPolicy = true

                                // 정책 동의 후 설문 타입에 따른 분기 처리
                                if (surveyData.questionDisplayType == Survey.DisplayType.ALL) {
                                    // In ALL mode the questions are not shown in this dialog.
                                    onComplete() // 전체 설문 응답 모드
                                } else {
                                    currentState = SurveyDialogState.QUESTION // 한 문항씩 응답 모드
                                    // In one-at-a-time mode consent always restarts from the first
                                    // question.
                                    currentQuestionIndex = 0
                                }
                            },
                            localize = localize,
                            isDarkTheme = isDarkTheme
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows the submission-complete message and a confirm button that calls onConfirm.
 * horizontalAlignment drives both layout and text. With CenterHorizontally the texts fill the
 * width, are center-aligned and the message block centers vertically. Any other value keeps the
 * message at the top, aligned to the start.
 */
@Composable
fun SurveyCompleteView(
    textColor: Color,
    localize: LanguageDataAdapter,
    onConfirm: () -> Unit,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
) {
    val dimensions = LocalAppDimensions.current
    val colors = LocalAppColors.current
    // Only an exact CenterHorizontally counts as centered. End still aligns the column's children
    // to the end, but the text itself stays start-aligned.
    val centered = horizontalAlignment == Alignment.CenterHorizontally
    val textAlignment = if (centered) TextAlign.Center else TextAlign.Start
    // Full width is needed for TextAlign.Center to center across the line. Otherwise each text
    // wraps its own content.
    val textModifier = if (centered) Modifier.fillMaxWidth() else Modifier

    // fillMaxSize fills the dialog's fixed 55% height. The weighted message area takes the rest,
    // which keeps the button at the bottom.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = horizontalAlignment
    ) {
        // Message area
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(dimensions.common.spacerMedium),
            verticalArrangement = if (centered) Arrangement.Center else Arrangement.Top,
            horizontalAlignment = horizontalAlignment
        ) {
            // Title and body use different keys and sizes, and the body uses the theme's gray
            // instead of textColor.
            Text(
                text = localize.getString(
                    "survey_terms_submit_title",
                    "제출이 완료되었습니다."
                ),
                modifier = textModifier,
                color = textColor,
                fontSize = dimensions.common.textTitle,
                fontWeight = FontWeight.Bold,
                textAlign = textAlignment
            )
            // The spacer between the two texts uses the shared small gap.
            Spacer(modifier = Modifier.height(dimensions.common.spacerSmall))
            Text(
                text = localize.getString(
                    "survey_terms_submit_content",
                    "설문조사에 참여해주셔서 감사합니다."
                ),
                modifier = textModifier,
                color = colors.textGray,
                fontSize = dimensions.common.textBodyLarge,
                textAlign = textAlignment
            )
        }

        // The confirm button spans the full width with no corner rounding, matching the other
        // bottom buttons in the dialog.
        Button(
            onClick = onConfirm,
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensions.common.buttonHeight),
            shape = RectangleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = colors.backgroundEnabled
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            Text(
                text = localize.getString(
                    "survey_ok",
                    "확인"
                ),
                fontSize = dimensions.common.textTitle
            )
        }
    }
}

/**
 * Consent screen for four agreement flags, seeded from survey.agreedPolicies and shown as
 * PolicyItem rows. Every change is written back to the survey as a full four-entry list. The two
 * required items, age and privacy, gate the Agree button. Agree all sets every shown item before
 * calling onAgree. The extra-privacy row appears only when the account ID is collected, and the
 * promo row also needs the game language to be "ko". Landscape places the title and the checkboxes
 * side by side.
 */
@Composable
fun SurveyPolicyScreen(
    surveyData: Survey,
    onAgree: () -> Unit,
    localize: LanguageDataAdapter = LanguageDataAdapter.GetInstance(),
    isDarkTheme: Boolean = true
) {
    val dimensions = LocalAppDimensions.current
    val appColors = LocalAppColors.current
    // textColor is used for the title, and grayColor for the subtitle.
    val textColor = (if (isDarkTheme) appColors.white else appColors.black)
    val grayColor = appColors.textGray
    
    // 체크박스 영역 배경 색상 설정
    val privacyBoxColor = Color(if (isDarkTheme) 0xFF383838 else 0xFFF0F0F0)

    val initialAgreedPolicies = surveyData.agreedPolicies
    
    // Each flag is looked up by policy type, and a missing entry starts unchecked. remember has no
    // keys, so the survey's list is read only when this screen first enters composition.
    val isAgeAgreed = remember { mutableStateOf(initialAgreedPolicies.find { it.type == PolicyType.YOUTH_POLICY }?.agreed ?: false) }
    val isPrivacyAgreed = remember { mutableStateOf(initialAgreedPolicies.find { it.type == PolicyType.PRIVACY }?.agreed ?: false) }
    val isExtraPrivacyAgreed = remember { mutableStateOf(initialAgreedPolicies.find { it.type == PolicyType.PERSONAL_INFO_COLLECTION_AD }?.agreed ?: false) }
    val isPromoAgreed = remember { mutableStateOf(initialAgreedPolicies.find { it.type == PolicyType.AD }?.agreed ?: false) }
    
    // A non-null type shows the detail dialog for that policy, and null hides it.
    val showPolicyDialog = remember { mutableStateOf<PolicyType?>(null) }

    val configuration = LocalConfiguration.current
    // Orientation selects between the two layouts at the bottom of this function.
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    // 계정id값 수집하는 건만 추가 개인정보 수집 항목 표시
    val showExtraPrivacy = surveyData.personalInfoList.any { it == Survey.PersonalInfo.ACCOUNT_ID }
    // The language comes from the shared game-info manager. A null language makes the "ko" check
    // below false, which hides the promo row.
    val language = JoypleGameInfoManager.GetInstance().getJoypleLanguage() ?: ""

    // 대한민국 게임이면서 계정id값 수집하는 건만 프로모션 수신 항목 표시
    val showPromo = showExtraPrivacy && language.lowercase(Locale.ROOT) == "ko"

    // Rebuilds the list from the four flags, all four types every time, including rows that are
    // hidden. A hidden item is therefore saved with whatever its flag holds, which is its seeded
    // value or false.
    fun saveAgreedPolicies() {
        val newAgreedPolicies = listOf(
            SurveyPolicy(type = PolicyType.YOUTH_POLICY, agreed = isAgeAgreed.value),
            SurveyPolicy(type = PolicyType.PRIVACY, agreed = isPrivacyAgreed.value),
            SurveyPolicy(type = PolicyType.PERSONAL_INFO_COLLECTION_AD, agreed = isExtraPrivacyAgreed.value),
            SurveyPolicy(type = PolicyType.AD, agreed = isPromoAgreed.value)
        )
        // This replaces the survey's list rather than merging into it.
        surveyData.agreedPolicies = newAgreedPolicies
    }

    // Saves after any flag change, so the choices are already on the survey even if the screen is
    // left without pressing a button.
    LaunchedEffect(isAgeAgreed.value, isPrivacyAgreed.value, isExtraPrivacyAgreed.value, isPromoAgreed.value) {
        saveAgreedPolicies()
    }

    // These are stored as composable lambdas, so the same pieces can be placed in either the
    // landscape or the portrait layout below.
    val titleSubtitleContent = @Composable {
        Text(
            text = localize.getString("survey_terms_agreement", "약관 동의"),
            color = textColor,
            fontSize = dimensions.common.textTitleLarge,
            fontWeight = FontWeight.Bold
        )
        // The fixed small spacer separates the title from the subtitle.
        Spacer(modifier = Modifier.height(dimensions.common.spacerFixedSmall))
        Text(
            text = localize.getString("survey_terms_title", "설문 조사 참여 및 보상 지급을 위한\n약관 동의가 필요합니다."),
            color = grayColor,
            fontSize = dimensions.common.textBody,
            lineHeight = dimensions.common.lineHeightMedium
        )
    }
    
    // The checkbox group sits in one rounded box whose background color depends on the theme.
    val checkboxesContent = @Composable {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(privacyBoxColor, RoundedCornerShape(dimensions.common.cornerRadius))
                .padding(vertical = dimensions.common.spacerFixedMediumSmall)
        ) {
            // The age row is required and has no detail arrow.
            PolicyItem(
                text = localize.getString("survey_terms_16_years", "(필수) 만 14세 이상입니다."),
                isRequired = true,
                isChecked = isAgeAgreed.value,
                onCheckedChange = { isAgeAgreed.value = it },
                isDarkTheme = isDarkTheme,
                localize = localize
            )

            // The privacy row is required, and its arrow opens the privacy detail dialog through
            // showPolicyDialog.
            PolicyItem(
                text = localize.getString("survey_terms_personal", "(필수) 개인정보 수집/이용 동의"),
                isRequired = true,
                isChecked = isPrivacyAgreed.value,
                onCheckedChange = { isPrivacyAgreed.value = it },
                hasArrow = true,
                onArrowClick = { showPolicyDialog.value = PolicyType.PRIVACY },
                isDarkTheme = isDarkTheme,
                localize = localize
            )

            // 계정id값 수집 게임에 추가 개인정보 체크박스 항목 추가
            if (showExtraPrivacy) {
                // Unchecking extra privacy also clears promo when promo is shown. For example,
                // with both on, turning extra privacy off leaves both off.
                PolicyItem(
                    text = localize.getString("survey_terms_optional_personal", "(선택) 추가 개인정보 수집/이용 동의"),
                    isRequired = false,
                    isChecked = isExtraPrivacyAgreed.value,
                    onCheckedChange = {
                        isExtraPrivacyAgreed.value = it
                        // 추가 개인정보 동의 해제 시 프로모션 수신 동의도 해제
                        if (showPromo && !it) isPromoAgreed.value = false
                    },
                    hasArrow = true,
                    onArrowClick = { showPolicyDialog.value = PolicyType.PERSONAL_INFO_COLLECTION_AD },
                    isDarkTheme = isDarkTheme,
                    localize = localize
                )
            }

            // Checking promo also checks extra privacy, so these rows never leave promo on while
            // extra privacy is off.
            if (showPromo) {
                PolicyItem(
                    text = localize.getString("survey_terms_promotion", "(선택) 혜택 및 프로모션 정보 수신 동의"),
                    isRequired = false,
                    isChecked = isPromoAgreed.value,
                    onCheckedChange = {
                        isPromoAgreed.value = it
                        // 프로모션 수신 동의 시 추가 개인정보 동의도 함께 체크
                        if (it) isExtraPrivacyAgreed.value = true
                    },
                    hasArrow = true,
                    onArrowClick = { showPolicyDialog.value = PolicyType.AD },
                    isIndented = true,
                    isDarkTheme = isDarkTheme,
                    localize = localize
                )
            }
        }
    }
    
    val buttonsContent = @Composable {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensions.common.spacerMedium)
                .padding(bottom = dimensions.common.spacerMedium),
            horizontalArrangement = Arrangement.spacedBy(dimensions.common.spacerFixedSmall),
            verticalAlignment = Alignment.Top
        ) {
            // canProceed needs both required flags, and the optional flags do not affect it.
            val canProceed = isAgeAgreed.value && isPrivacyAgreed.value
            // The Agree button's background depends on canProceed and the theme, so it looks
            // inactive until both required items are checked.
            val refuseBgColor = if (canProceed) {
                if (isDarkTheme) Color(0xFFFFFFFF) else Color(0xFF56585C)
            } else if (isDarkTheme) {
                Color(0xFF4F4F4F)
            } else {
                Color(0xFFC5C5C5)
            }
            
            // The label color follows the same canProceed split as the background.
            val refuseTextColor = if (canProceed) {
                if (isDarkTheme) Color.Black else Color.White
            } else {
                Color(0xFF888888)
            }

            // The Agree button stays enabled but does nothing unless canProceed is true. When it
            // is, the button saves and then calls onAgree. The save is explicit because the effect
            // above runs only after recomposition, while onAgree may switch screens at once.
            Button(
                onClick = { if (canProceed) { saveAgreedPolicies(); onAgree() } },
                modifier = Modifier
                    .weight(0.35f)
                    .height(dimensions.common.policyButtonHeight),
                shape = RoundedCornerShape(dimensions.common.cornerRadius),
                colors = ButtonDefaults.buttonColors(
                    containerColor = refuseBgColor,
                    disabledContainerColor = refuseBgColor
                ),
                contentPadding = PaddingValues(0.dp)
            ) {
                Text(localize.getString("survey_terms_agree", "동의"), color = refuseTextColor, maxLines = 1)
            }

            // Agree all sets the required flags and the shown optional ones; hidden ones keep
            // their values. It then saves and proceeds without checking canProceed.
            Button(
                onClick = {
                    // 표시된 모든 항목 동의 처리
                    isAgeAgreed.value = true
                    isPrivacyAgreed.value = true
                    if (showExtraPrivacy) isExtraPrivacyAgreed.value = true
                    if (showPromo) isPromoAgreed.value = true
                    saveAgreedPolicies()
                    onAgree()
                },
                modifier = Modifier
                    .weight(0.65f)
                    .height(dimensions.common.policyButtonHeight),
                shape = RoundedCornerShape(dimensions.common.cornerRadius),
                colors = ButtonDefaults.buttonColors(
                    containerColor = appColors.backgroundEnabled
                ),
                contentPadding = PaddingValues(0.dp)
            ) {
                Text(localize.getString("survey_terms_agree_all", "전체 동의"), maxLines = 1)
            }
        }
    }

    // Landscape puts the title and checkboxes in one row, with the buttons below it.
    if (isLandscape) {
        Column(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
            // weight with fill = false lets the row shrink to its content while staying inside the
            // column's height.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f, fill = false)
                    .padding(horizontal = dimensions.common.spacerMedium)
                    .padding(top = dimensions.common.spacerFixedExtraLarge),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The title takes 35% of the row and the checkboxes take 65%, the same split as
                // the two buttons.
                Column(modifier = Modifier.weight(0.35f)) {
                    titleSubtitleContent()
                }

                Spacer(modifier = Modifier.width(dimensions.common.spacerFixedSmall))
                
                // In landscape the checkbox side scrolls when it is taller than the space
                // available.
                Column(
                    modifier = Modifier
                        .weight(0.65f)
                        .verticalScroll(rememberScrollState())
                ) {
                    checkboxesContent()
                }
            }
            // A fixed gap separates the content row from the buttons.
            Spacer(modifier = Modifier.height(dimensions.common.spacerFixedMedium))
            buttonsContent()
        }
    } else {
        // Portrait stacks the title, the checkboxes and the buttons, with no scrolling inside this
        // screen.
        Column(modifier = Modifier.wrapContentHeight().fillMaxWidth()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensions.common.spacerMedium)
                    .padding(top = dimensions.common.spacerMedium)
            ) {
                titleSubtitleContent()
                Spacer(modifier = Modifier.height(dimensions.common.spacerFixedLarge))
                checkboxesContent()
                Spacer(modifier = Modifier.height(dimensions.common.spacerFixedLarge))
            }
            // The buttons carry their own horizontal and bottom padding, so they are placed
            // outside the padded column.
            buttonsContent()
        }
    }

    // The detail dialog is composed after the layout while a type is set, and its dismiss callback
    // clears the type.
    showPolicyDialog.value?.let { policyType ->
        PolicyDetailDialog(
            policyType,
            surveyData,
            { showPolicyDialog.value = null },
            isDarkTheme,
            localize
        )
    }
}

/**
 * One tappable consent row: a checkbox image, a label and an optional arrow that opens details.
 * Tapping anywhere on the row calls onCheckedChange with the inverse of isChecked. The row holds
 * no state of its own, so the caller must update isChecked. The label is split around the
 * localized required or optional marker, so the marker can be highlighted when the item is
 * required.
 */
@Composable
fun PolicyItem(
    text: String,
    isRequired: Boolean,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    hasArrow: Boolean = false,
    onArrowClick: () -> Unit = {},
    isIndented: Boolean = false,
    isDarkTheme: Boolean,
    localize: LanguageDataAdapter = LanguageDataAdapter.GetInstance()
) {
    val dimensions = LocalAppDimensions.current.common
    // Indented rows, such as the promo row, start further in to show they depend on the row above.
    val startPadding = if (isIndented) dimensions.spacerFixedExtraLarge else dimensions.spacerFixedMedium

    // The marker text is looked up by key, so it must match the wording used inside the row labels
    // for the split below to apply.
    val requiredText = if (isRequired) {
        localize.getString("survey_required", "(필수)")
    } else {
        localize.getString("survey_optional", "(선택)")
    }

    val annotatedText = buildAnnotatedString {
        // 텍스트에 "(필수)"/"(선택)" 접두어가 있으면 필수 항목일 때만 강조 표시
        if (text.contains(requiredText)) {
            // limit = 2 splits at the first occurrence only, which always gives two parts. For
            // example, "A (marker) B" becomes "A " and " B".
            val partText = text.split(requiredText, limit = 2)
            append(partText[0])
            // Only a required marker is highlighted with the theme's required color and medium
            // weight. An optional marker keeps the plain style.
            if (isRequired) {
                withStyle(style = SpanStyle(color = LocalAppColors.current.required, fontWeight = FontWeight.Medium)) {
                    append(requiredText)
                }
            } else {
                append(requiredText)
            }
            // The text after the marker is appended unstyled, so only the marker itself stands
            // out.
            append(partText[1])
        } else {
            // A label without the marker is shown as-is, with no highlight.
            append(text)
        }
    }

    // The click is attached before the padding, so the padded area is also tappable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onCheckedChange(!isChecked) }
            .padding(
                start = startPadding, 
                top = dimensions.spacerFixedTiny,
                end = dimensions.spacerFixedMediumSmall, 
                bottom = dimensions.spacerFixedTiny
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The checked drawable is the same in both themes, and only the unchecked drawable changes
        // with the theme.
        Image(
            painter = painterResource(
                if (isChecked) {
                    R.drawable.checkbox_on_new_light
                } else {
                    if (isDarkTheme) R.drawable.checkbox_off_new_dark else R.drawable.checkbox_off_new_light
                }
            ),
            contentDescription = null,
            modifier = Modifier.size(dimensions.iconSizeFixedCheckbox)
        )
        
        Spacer(modifier = Modifier.width(dimensions.spacerFixedSmall))
        
        // weight(1f) lets the label take the space left between the checkbox and the arrow and
        // wrap there.
        Text(
            text = annotatedText,
            modifier = Modifier.weight(1f),
            color = if (isDarkTheme) Color.White else Color.Black,
            fontSize = dimensions.textBody
        )

        if (hasArrow) {
            val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl

            // The arrow box has its own clickable. Tapping the arrow opens the details through
            // onArrowClick instead of toggling the row's checkbox.
            Box(
                modifier = Modifier
                    .size(dimensions.iconSizeFixedSmall)
                    .clickable { onArrowClick() },
                contentAlignment = Alignment.Center
            ) {
                // scaleX of -1 mirrors the arrow in right-to-left layouts, so it points toward the
                // end of the line.
                Image(
                    painter = painterResource(
                        if (isDarkTheme) R.drawable.arrow_right else R.drawable.arrow_right_dark
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size(dimensions.iconSizeFixedArrow)
                        .graphicsLayer { scaleX = if (isRtl) -1f else 1f }
                )
            }
        }
    }
}

/**
 * Returns a RowScope content lambda, for example for a Button's content slot, that shows the label
 * under survey_btn_agree_all_start in white bold at the typography's button size. The string is
 * looked up each time the lambda runs in composition.
 */
fun AgreeAllText(localize: LanguageDataAdapter): @Composable RowScope.() -> Unit = {
    val labelText = localize.getString("survey_btn_agree_all_start", "전체 동의하고 시작하기")

    Text(text = labelText, color = Color.White, fontSize = LocalAppTypography.current.button.fontSize,
        fontWeight = FontWeight.Bold)
}

/**
 * Same shape as AgreeAllText, but it shows the survey_btn_agree label in a caller-supplied color.
 */
fun AgreeButtonText(localize: LanguageDataAdapter, leftBtnText: Color,
): @Composable RowScope.() -> Unit = {
    val labelText = localize.getString("survey_btn_agree", "동의")

    Text(text = labelText, color = leftBtnText, fontSize = LocalAppTypography.current.button.fontSize,
        fontWeight = FontWeight.Bold)
}
