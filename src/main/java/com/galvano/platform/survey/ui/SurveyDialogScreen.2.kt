package com.galvano.platform.survey.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.survey.R
import com.galvano.platform.survey.model.Question
import com.galvano.platform.survey.model.Survey
import com.galvano.platform.survey.ui.theme.localAppColors
import com.galvano.platform.survey.ui.theme.localAppDimensions
import com.galvano.platform.survey.util.SurveyUtil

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
    val dimens = localAppDimensions.current
    val colors = localAppColors.current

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
