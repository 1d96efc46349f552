/*
 * Holds the sheet's state in remembered values: the current step, the question index, and the
 * reward image's bitmap, loading flag and error flag. Three effects keep these in step with the
 * outside: the index is written back to surveyData, the reward image loads on an IO thread, and
 * every step change goes to onStateChanged. The child views' callbacks move between steps. Next on
 * the last question hands the answers to onSubmit with a callback that holds the step state.
 */
package com.galvano.platform.survey.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.survey.R
import com.galvano.platform.survey.model.Survey
import com.galvano.platform.survey.ui.theme.LocalAppColors
import com.galvano.platform.survey.ui.theme.LocalAppDimensions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The landscape survey sheet: the same steps as SurveyDialogScreen (intro, policy, one question
 * at a time, completion), in a sheet of the landscape dialog width and height at the bottom
 * centre of the screen.
 */
@Composable
fun SurveyDialogLandscapeScreen(
    surveyData: Survey,
    onStartSurvey: () -> Boolean,
    onSubmit: (data: Survey, onResult: (isSuccess: Boolean) -> Unit) -> Unit,
    onComplete: () -> Unit,
    onClose: () -> Unit,
    initialState: SurveyDialogState = SurveyDialogState.INTRO,
    onStateChanged: (SurveyDialogState) -> Unit = SurveyDialogLandscapeEmptyStateCallback,
) {
    val localize = LanguageDataAdapter.GetInstance()
    val currentState = remember { mutableStateOf(initialState) }
    // Starts from surveyData's saved index, so a sheet opened with initialState QUESTION resumes
    // at the saved question.
    val currentQuestionIndex = remember { mutableStateOf(surveyData.currentQuestionIndex) }
    val isImageError = remember { mutableStateOf(false) }
    // Loading starts as true only when a reward URL exists, so the intro shows no loading state
    // for a survey without an image.
    val isImageLoading = remember { mutableStateOf(surveyData.reward?.imageURL?.isNotEmpty() == true) }
    val rewardBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val isDarkTheme = surveyData.themeType == Survey.Theme.DARK
    val colors = LocalAppColors.current
    val dimensions = LocalAppDimensions.current

    // Each change of the index is copied back into surveyData, and that copy is what the saved
    // index above reads next time.
    LaunchedEffect(currentQuestionIndex.value) {
        surveyData.currentQuestionIndex = currentQuestionIndex.value
    }
    // Keyed on the URL, so the image reloads only when the URL changes; the load runs on
    // Dispatchers.IO and writes through the three state holders.
    LaunchedEffect(surveyData.reward?.imageURL) {
        val url = surveyData.reward?.imageURL
        if (url.isNullOrEmpty()) {
            isImageLoading.value = false
        } else {
            withContext(Dispatchers.IO) { loadLandscapeSurveyRewardImage(url, rewardBitmap, isImageError, isImageLoading) }
        }
    }
    // Also runs on first composition, so onStateChanged hears the initial step, e.g. INTRO, before
    // any change happens.
    LaunchedEffect(currentState.value) {
        onStateChanged(currentState.value)
    }

    // Both ways into the questions, from the intro and from the policy, begin at index 0 whatever
    // index was saved.
    fun startQuestions() {
        currentState.value = SurveyDialogState.QUESTION
        currentQuestionIndex.value = 0
    }

    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.BottomCenter) {
        // Width and height come from the directional dimensions, and only the top corners are
        // rounded because the sheet sits at the bottom of the screen.
        Column(
            modifier = Modifier
                .width(dimensions.directional.dialogWidth)
                .height(dimensions.directional.bottomSheetHeight)
                .clip(RoundedCornerShape(topStart = dimensions.common.cornerRadius, topEnd = dimensions.common.cornerRadius))
                .background(colors.bottomSheet)
        ) {
            // Closing is offered before the questions start, as in the portrait sheet.
            if (currentState.value == SurveyDialogState.INTRO || currentState.value == SurveyDialogState.POLICY) {
                IconButton(onClick = onClose, modifier = Modifier.align(Alignment.End).size(40.dp)) {
                    Image(painter = painterResource(id = R.drawable.survey_intro_close), contentDescription = "Close")
                }
            }
            Box(modifier = Modifier.padding(horizontal = dimensions.directional.defaultPadding)) {
                when (currentState.value) {
                    SurveyDialogState.INTRO -> SurveyIntroView(
                        surveyData = surveyData,
                        localize = localize,
                        onStartClick = {
                            if (onStartSurvey()) {
                                // When onStartSurvey returns false, the sheet stays on the intro.
                                // The policy appears only for a survey with personal data whose
                                // policy has not been shown yet; agreeing sets isShowPolicy, so a
                                // later start goes straight to the questions.
                                if (surveyData.hasPersonalData && !surveyData.isShowPolicy) {
                                    currentState.value = SurveyDialogState.POLICY
                                } else {
                                    startQuestions()
                                }
                            }
                        },
                        isImageError.value,
                        isImageLoading.value,
                        rewardBitmap.value
                    )
                    SurveyDialogState.POLICY -> SurveyPolicyScreen(
                        surveyData = surveyData,
                        onAgree = {
                            surveyData.isShowPolicy = true
                            startQuestions()
                        },
                        localize = localize,
                        isDarkTheme = isDarkTheme
                    )
                    SurveyDialogState.QUESTION -> SurveyQuestionView(
                        surveyData = surveyData,
                        currentQuestionIndex.value,
                        isDarkTheme,
                        localize = localize,
                        onClose = onClose,
                        onBack = {
                            if (currentQuestionIndex.value > 0) {
                                // Back from the first question returns to the policy only for a
                                // survey with personal data; otherwise it does nothing, e.g. index
                                // 0 with no personal data stays on question 0.
                                currentQuestionIndex.value -= 1
                            } else if (surveyData.hasPersonalData) {
                                currentState.value = SurveyDialogState.POLICY
                            }
                        },
                        onNext = {
                            if (currentQuestionIndex.value < surveyData.questions.size - 1) {
                                // With 5 questions, Next moves the index from 0 up to 4; Next on
                                // index 4 (size - 1) submits instead, and the completion callback
                                // receives currentState.
                                currentQuestionIndex.value += 1
                            } else {
                                onSubmit(surveyData, SurveyDialogLandscapeCompletionCallback(currentState))
                            }
                        }
                    )
                    // The completion text is white on the dark theme and black otherwise, and its
                    // confirm goes straight to onComplete.
                    SurveyDialogState.COMPLETE -> SurveyCompleteView(
                        if (isDarkTheme) colors.white else colors.black,
                        localize = localize,
                        onConfirm = onComplete,
                        horizontalAlignment = Alignment.CenterHorizontally
                    )
                }
            }
        }
    }
}
