package com.galvano.platform.survey.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.survey.model.Survey
import com.galvano.platform.survey.ui.theme.LocalAppColors
import com.galvano.platform.survey.ui.theme.LocalAppDimensions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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
    // remember reads surveyData only on first composition, so a reopened dialog resumes at the
    // stored question; later changes to surveyData.currentQuestionIndex are not picked up.
    var currentQuestionIndex by remember { mutableStateOf(surveyData.currentQuestionIndex) }

    // SurveyData의 currentQuestionIndex와 동기화
    LaunchedEffect(currentQuestionIndex) {
        // Writes progress back to the shared survey object after each index change, so the host
        // sees where the user stopped.
        surveyData.currentQuestionIndex = currentQuestionIndex
    }

    // 리워드 이미지 상태 관리
    var isImageError by remember { mutableStateOf(false) }
    // Starts as loading when a reward exists, so the intro does not briefly lay out as if there
    // were no image before the load effect runs.
    var isImageLoading by remember { mutableStateOf(surveyData.reward != null) }
    var rewardBitmap by remember { mutableStateOf<Bitmap?>(null) }

    // 다이얼로그 높이 설정 (Intro, Policy 화면은 wrap_content, Question, Complete 화면은 고정 높이)
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp

    // Only DARK uses white text; every other theme uses black.
    val isDarkTheme = surveyData.themeType == Survey.Theme.DARK

    // 테마 색상 결정
    val backgroundColor = LocalAppColors.current.bottomSheet
    val textColor = if (isDarkTheme) LocalAppColors.current.white else LocalAppColors.current.black

    val dimensions = LocalAppDimensions.current

    // 공통 둥근 모서리 반경
    val cornerRadius = dimensions.common.cornerRadius

    // 태블릿에서는 화면 너비의 60%만 사용, 하단 정렬 적용
    val modifier = if (isTabletMode) {
        // On tablets the sheet takes 60% of the width; the outer Box keeps it bottom-centred.
        Modifier.fillMaxWidth(0.6f)
    } else {
        Modifier.fillMaxWidth()
    }

    // 상태에 따른 Modifier 설정
    val contentModifier = when(currentState) {
        // Examples assume an 800dp screen: intro height is capped at 720dp.
        SurveyDialogState.INTRO -> {
            // 인트로 화면에서 이미지가 있을 때 최대 90% 높이로 제한
            if (surveyData.reward != null && !isImageError && !isImageLoading) {
                Modifier
                    .wrapContentHeight()
                    .heightIn(max = screenHeight * 0.90f) // 최대 90% 높이로 제한
            } else {
                // With no image shown (loading, error or no reward), a 160dp minimum keeps the
                // sheet from collapsing.
                Modifier
                    .wrapContentHeight()
                    .defaultMinSize(minHeight = screenHeight * 0.2f)
                    .heightIn(max = screenHeight * 0.90f) // 최대 90% 높이로 제한
            }
        }
        SurveyDialogState.QUESTION, SurveyDialogState.COMPLETE -> {
            // A fixed 440dp keeps the sheet from resizing as questions of different lengths are
            // shown.
            Modifier.height(screenHeight * 0.55f) // 화면 높이의 55%로 고정
        }
        SurveyDialogState.POLICY -> {
            Modifier.wrapContentHeight()
        }
    }

    // 이미지 로딩 함수
    suspend fun loadImage(imageUrl: String) {
        isImageLoading = true
        withContext(Dispatchers.IO) {
            try {
                val url = java.net.URL(imageUrl)
                val inputStream = url.openStream()
                val bitmap = BitmapFactory.decodeStream(inputStream)

                // Compose state is updated on the main thread, not on the IO thread.
                withContext(Dispatchers.Main) {
                    rewardBitmap = bitmap
                    isImageLoading = false
                }
            } catch (e: Exception) {
                // Any failure while opening or decoding ends loading and marks the image as
                // failed.
                withContext(Dispatchers.Main) {
                    isImageError = true
                    isImageLoading = false
                }
            }
        }
    }

    // 이미지 로드
    LaunchedEffect(surveyData.reward?.imageURL) {
        // Without a URL the flag must be cleared here, or the intro would keep its loading layout.
        surveyData.reward?.imageURL?.let { imageUrl ->
            loadImage(imageUrl)
        } ?: run {
            // 이미지 URL이 없으므로 로딩 상태를 false로 설정
            isImageLoading = false
        }
    }

    // 상태 변경 시 콜백 호출
    LaunchedEffect(currentState) {
        // Also fires once on first composition with the initial state.
        onStateChanged(currentState)
    }

    // 화면 레이아웃 구성
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.BottomCenter
    ) {
        Column(
            modifier = modifier
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top
        ) {
            // 닫기 버튼 - Box 바깥 최상단에 배치 (INTRO와 POLICY 상태일 때만 표시)
            if (currentState == SurveyDialogState.INTRO || currentState == SurveyDialogState.POLICY) {
                // Closing is offered only before questions start; QUESTION gets onClose passed in,
                // and COMPLETE closes through onComplete.
                IconButton(
                    onClick = onClose,
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(bottom = dimensions.common.spacerSmall)
                        .size(40.dp)
                ) {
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
                    SurveyDialogState.INTRO -> {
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
                                        currentQuestionIndex = 0
                                    }
                                }
                            },
                            isImageError,
                            isImageLoading,
                            rewardBitmap
                        )
                    }
                    SurveyDialogState.QUESTION -> {
                        val currentQuestion = currentQuestionIndex
                        SurveyQuestionView(
                            surveyData = surveyData,
                            currentQuestion,
                            isDarkTheme,
                            localize = localize,
                            onClose = onClose,
                            onBack = {
                                    if (currentQuestionIndex > 0) {
                                        currentQuestionIndex -= 1
                                    } else {
                                            // 정책이 있는 경우에만 정책 화면으로 돌아감
                                            if (surveyData.hasPersonalData) {
                                                // Back from the first question returns to the policy
                                                // whenever personal data applies, even if already
                                                // agreed; otherwise it does nothing.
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
                                    // A failed submit leaves the user on the last question so they
                                    // can retry; only success moves to COMPLETE.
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
                        SurveyCompleteView(
                            textColor,
                            localize = localize,
                            onConfirm = onComplete
                        )
                    }
                    SurveyDialogState.POLICY -> {
                        SurveyPolicyScreen(
                            surveyData = surveyData,
                            onAgree = {
                                // 개인정보 수집 동의 시 showPolicy 값 업데이트
                                surveyData.isShowPolicy = true

                                // 정책 동의 후 설문 타입에 따른 분기 처리
                                if (surveyData.questionDisplayType == Survey.DisplayType.ALL) {
                                    // In ALL display mode the questions are not shown here;
                                    // agreeing ends the dialog through onComplete.
                                    onComplete() // 전체 설문 응답 모드
                                } else {
                                    currentState = SurveyDialogState.QUESTION // 한 문항씩 응답 모드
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
