/*
 * Checks survey answers and strips markers from question text, and also handles the keyboard,
 * navigation bar, colour and screen size for survey screens. The stateless object reads and
 * changes the Survey and Question models it is given. isSurveyCompleted and isAnyQuestionValid
 * both apply the per-type answer rules, and validateRadioOrCheckboxOptions decides radio and
 * checkbox questions for both. The window helpers do nothing when given a null window.
 */
package com.galvano.platform.survey.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.view.Window
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.galvano.platform.survey.SurveyService
import com.galvano.platform.survey.model.Question
import com.galvano.platform.survey.model.Survey

object SurveyUtil {
    /**
     * Returns whether every question passes isQuestionValid, paired with the indexes of those that
     * fail; e.g. three questions with only the second unanswered give (false, [1]).
     */
    fun isSurveyCompleted(survey: Survey): Pair<Boolean, List<Int>> {
        val unansweredQuestions = mutableListOf<Int>()

        survey.questions.forEachIndexed { index, question ->
            if (!isQuestionValid(question)) {
                unansweredQuestions.add(index)
                // Skips the isSpanningText reset, so that flag is cleared only on questions that
                // pass.
                return@forEachIndexed
            }

            question.isSpanningText = false
        }

        return Pair(unansweredQuestions.isEmpty(), unansweredQuestions)
    }

    fun isQuestionValid(question: Question): Boolean {
        // A question that is not required and does not include the SURVEY_USER_INPUT option counts
        // as answered, even with nothing chosen.
        if (!question.isRequired && !question.optionIds.contains(SurveyService.SURVEY_USER_INPUT)) {
            return true
        }

        return when (question.questionType) {
            Question.QuestionType.RADIO_BUTTON,
            Question.QuestionType.CHECKBOX -> {
                validateRadioOrCheckboxOptions(question)
            }

            Question.QuestionType.TEXT_SHORT,
            Question.QuestionType.TEXT_LONG -> {
                // Free-text questions need some optionText; an empty string fails.
                question.optionText.isNotEmpty()
            }

            else -> {
                // Any other question type is accepted with no check.
                true
            }
        }
    }

    /**
     * Uses the same per-type rules as isQuestionValid but without the isRequired shortcut, and is
     * true once at least one question passes; a survey with no questions gives false.
     */
    fun isAnyQuestionValid(survey: Survey): Boolean {
        return survey.questions.any { question ->
            when (question.questionType) {
                Question.QuestionType.RADIO_BUTTON,
                Question.QuestionType.CHECKBOX -> {
                    validateRadioOrCheckboxOptions(question)
                }

                Question.QuestionType.TEXT_SHORT,
                Question.QuestionType.TEXT_LONG -> {
                    question.optionText.isNotEmpty()
                }

                else -> true
            }
        }
    }

    /**
     * Rewrites each question's text in place, removing both parenthesized markers wherever they
     * occur and trimming the whitespace left behind.
     */
    fun removeRequiredDescription(survey: Survey) {
        survey.questions.forEach { question ->
            question.question = question.question
                .replace("(필수)", "")
                .replace("(선택)", "")
                .trim()
        }
    }

    /**
     * A choice question needs at least one selected option, and if the free-input option
     * SURVEY_USER_INPUT is among them, its optionText must also be filled.
     */
    private fun validateRadioOrCheckboxOptions(question: Question): Boolean {
        if (question.optionIds.isEmpty()) return false

        return if (question.optionIds.contains(SurveyService.SURVEY_USER_INPUT)) {
            question.optionText.isNotEmpty()
        } else {
            true
        }
    }

    fun hideKeyboardAndSystemBar(activity: Activity, window: Window?) {
        hideSystemBars(window)
        hideKeyboard(activity)
    }

    fun hideKeyboard(dialog: Dialog) {
        val inputMethodManager =
            dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager

        // Uses the focused view's token, or else the dialog window's decor view token; if neither
        // exists, nothing is hidden.
        dialog.currentFocus?.let { currentFocus ->
            inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
        } ?: dialog.window?.decorView?.windowToken?.let { token ->
            inputMethodManager.hideSoftInputFromWindow(token, 0)
        }
    }

    /**
     * Uses the token of the activity window's root view; with no window, a null token is passed.
     */
    fun hideKeyboard(activity: Activity) {
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE)

        (inputMethodManager as InputMethodManager).hideSoftInputFromWindow(
            activity.window?.decorView?.rootView?.windowToken, 0
        )
    }

    /**
     * Shows only the navigation bars; the status bar is left as it is.
     */
    fun showSystemBars(window: Window?) {
        window?.let {
            val windowInsetsController = WindowCompat.getInsetsController(it, it.decorView)
            windowInsetsController.show(WindowInsetsCompat.Type.navigationBars())
        }
    }

    fun hideSystemBars(window: Window?) {
        window?.let {
            val windowInsetsController = WindowCompat.getInsetsController(it, it.decorView)
            windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars())
        }
    }

    /** A colour resource's value in the context's theme. */
    fun getColor(context: Context, colorResId: Int): Int = ContextCompat.getColor(context, colorResId)

    /**
     * Masks out the screen-size bits of screenLayout, so only the LARGE and XLARGE size classes
     * count as tablets.
     */
    fun isTablet(context: Context): Boolean {
        val screenLayout = context.resources.configuration.screenLayout
        val screenSize = screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

        return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
                || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE
    }
}
