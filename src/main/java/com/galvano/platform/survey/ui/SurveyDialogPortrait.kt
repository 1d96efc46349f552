/*
 * Shows a survey in a bottom sheet dialog over the given activity, drawing SurveyDialogScreen
 * through a ComposeView placed in the sheet's container. The screen calls back into the dialog to
 * start the survey, send answers to SurveyService, finish, or ask to close. Closing goes through a
 * confirmation alert, which may save partial answers in shared preferences before it dismisses the
 * dialog. Starting checks shared preferences for saved answers under the same surveyID and offers
 * to discard or resume them, then rebuilds the Compose content with the chosen data and first
 * screen. _isComplete decides which result reaches the callback: finishSurvey sets it before
 * dismissing, and dismiss reports a cancel result otherwise.
 */
package com.galvano.platform.survey.ui

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.JoypleStatusManager
import com.galvano.platform.common.core.IJoypleResultCallback
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.survey.R
import com.galvano.platform.survey.SurveyService
import com.galvano.platform.survey.custom.BottomSheetDialog
import com.galvano.platform.survey.databinding.CustomBottomSheetWithHeaderBinding
import com.galvano.platform.survey.model.Survey
import com.galvano.platform.survey.ui.theme.JoypleSurveyTheme
import com.galvano.platform.survey.util.SurveyAlertDialog
import com.galvano.platform.survey.util.SurveyUtil

/**
 * SurveyDialogPortrait - 세로 모드 설문 다이얼로그
 * 정책 동의와 질문 화면을 BottomSheetDialog 안에 표시합니다.
 */
class SurveyDialogPortrait(
    private val _activity: Activity,
    private var _data: Survey,
    private val _isFullScreenProcess: Boolean,
    private val _isBackFlow: Boolean,
    private val _callback: IJoypleResultCallback<Survey>? = null,
) : BottomSheetDialog(_activity, R.style.TransparentBottomSheetDialogTheme) {

    /**
     * Every alert text below is looked up here by key, with a default text passed next to each
     * key.
     */
    internal val localize = LanguageDataAdapter.GetInstance()

    /**
     * Set only in finishSurvey and read in dismiss. finishSurvey has already sent a success result
     * when it calls dismiss, so this flag stops dismiss from also sending the cancel result.
     */
    private var _isComplete = false
    /**
     * Guards against stacking exit alerts when back or close is pressed repeatedly. It is cleared
     * when the alert's continue button is clicked or when the alert is dismissed.
     */
    private var _isAlertDialogShowing = false

    /**
     * Assigned in setupPortraitMode during onCreate. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _sheetBinding: CustomBottomSheetWithHeaderBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.apply {
            // A fresh LayoutParams replaces the window's attributes, so only the dim-behind flag
            // at half opacity is set and every other field takes the LayoutParams default.
            // ADJUST_PAN moves the window up for the keyboard instead of resizing it.
            val params = WindowManager.LayoutParams()
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            params.dimAmount = 0.5f
            attributes = params
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }

        setupPortraitMode()

        // Only the ACTION_UP of back is consumed. This keeps the dialog's default back handling
        // from cancelling it and routes back presses to the same exit confirmation as the close
        // button.
        setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                showSurveyAlertDialog()
                true
            } else false
        }
    }

    /**
     * Setup portrait mode layout with BottomSheetDialog using ComposeView
     */
    private fun setupPortraitMode() {
        // The binding must be set as content before findViewById, because the container is
        // searched for in the dialog's content view.
        _sheetBinding = CustomBottomSheetWithHeaderBinding.inflate(layoutInflater)

        setContentView(_sheetBinding.root)

        val container = findViewById<FrameLayout>(R.id.bottom_sheet_container)

        // If the container is not found, no survey content is added, but the system bars are still
        // hidden below.
        container?.let {
            val composeView = androidx.compose.ui.platform.ComposeView(context)

            // A LifecycleOwner activity ties disposal of the composition to the activity's
            // destruction and is set as the tree owner. Any other activity falls back to disposal
            // when the view leaves the window.
            when (_activity) {
                is androidx.lifecycle.LifecycleOwner -> {
                    composeView.setViewTreeLifecycleOwner(_activity)
                    composeView.setViewCompositionStrategy(
                        androidx.compose.ui.platform.ViewCompositionStrategy.DisposeOnLifecycleDestroyed(
                            _activity
                        )
                    )
                }
                else -> {
                    composeView.setViewCompositionStrategy(
                        androidx.compose.ui.platform.ViewCompositionStrategy.DisposeOnDetachedFromWindow
                    )
                }
            }

            // The dialog window is not under the activity's view hierarchy, so the ViewModel and
            // saved-state owners are set on the ComposeView so that lookups inside the screen can
            // find them.
            if (_activity is androidx.lifecycle.ViewModelStoreOwner) {
                composeView.setViewTreeViewModelStoreOwner(_activity)
            }

            if (_activity is androidx.savedstate.SavedStateRegistryOwner) {
                composeView.setViewTreeSavedStateRegistryOwner(_activity)
            }

            composeView.setContent {
                // Any code starting with "ar", such as "ar" or "ar-SA", lays out right to left.
                // Every other code, including an empty one, lays out left to right.
                val layoutDirection = if (_data.languageCode.startsWith("ar")) {
                    androidx.compose.ui.unit.LayoutDirection.Rtl
                } else {
                    androidx.compose.ui.unit.LayoutDirection.Ltr
                }

                androidx.compose.runtime.CompositionLocalProvider(
                    androidx.compose.ui.platform.LocalLayoutDirection provides layoutDirection
                ) {
                    // Only DARK selects the dark theme; any other Survey theme value maps to
                    // LIGHT.
                    JoypleSurveyTheme(
                        type = if (_data.themeType == Survey.Theme.DARK) {
                            com.galvano.platform.account.JoypleThemeType.DARK
                        } else {
                            com.galvano.platform.account.JoypleThemeType.LIGHT
                        }
                    ) {
                        // No initialState is passed here, so the screen's own default applies.
                        // onStartSurvey returns the Boolean from startButtonClick, which tells the
                        // screen whether to advance.
                        SurveyDialogScreen(
                            surveyData = _data,
                            onClose = { showSurveyAlertDialog() },
                            onSubmit = { survey, callback -> requestUpdateSurvey(survey, callback) },
                            onComplete = { finishSurvey() },
                            onStartSurvey = { startButtonClick() },
                            isTabletMode = _data.isTabletMode,
                        )
                    }
                }
            }

            container.addView(composeView)
        }

        SurveyUtil.hideSystemBars(window)
    }

    /**
     * 시작 버튼 클릭 핸들러
     * @return true if should proceed to next state, false if should stay
     */
    private fun startButtonClick(): Boolean {
        // In both flows, saved answers for this surveyID open the resume dialog and return false,
        // so the screen stays put. In the back flow with the full-screen process, the result is
        // true only when hasPersonalData is true and isShowPolicy is false. With hasPersonalData
        // false, the survey finishes at once with success and returns false because the dialog is
        // gone.
        if (_isBackFlow) {
            if (JoypleSharedPreferenceManager.getSurveyInfo(
                    context,
                    _data.surveyID
                ) != null
            ) {
                showAlreadySurveyInfoDialog()
                return false
            }

            if (_isFullScreenProcess) {
                if (_data.hasPersonalData && !_data.isShowPolicy) {
                    return true
                } else {
                    finishSurvey()
                    return false
                }
            }
            return true
        } else {
            if (JoypleSharedPreferenceManager.getSurveyInfo(
                    context,
                    _data.surveyID
                ) != null
            ) {
                showAlreadySurveyInfoDialog()
                return false
            }
            return true
        }
    }

    /**
     * 설문 데이터 갱신을 서버에 요청합니다. 실패하면 오류 대화 상자를 표시합니다.
     * @param callback 요청이 성공했는지 여부를 나타내는 부울을 전달합니다.
     */
    private fun requestUpdateSurvey(survey: Survey, callback: (Boolean) -> Unit) {
        // The screen's callback gets the success flag first. Then, on any failure except error
        // code -8, a one-button warning alert is shown over the dialog.
        SurveyService.GetInstance()
            .updateSurveyData(_activity, survey) { result ->
                callback(result.isSuccess)

                if (!result.isSuccess && result.errorCode != -8) {
                    SurveyAlertDialog.createAndShow(context) {
                        val alertDialog = this
                        // An empty languageCode is turned into null so the elvis operator falls
                        // back to the game's language. The other alerts use the same rule.
                        alertDialog.setLanguageCode(_data.languageCode.ifEmpty { null }
                            ?: JoypleGameInfoManager.GetInstance().joypleLanguage)
                        alertDialog.setDialogTitle(
                            localize.getString("survey_warning", "WARNING"),
                            localize.getString(
                                "joyple_alert_server_status",
                                "서버 상태가 좋지 않습니다. 잠시 후에 시도해주세요."
                            )
                        )
                        alertDialog.setDialogBtn(
                            localize.getString("survey_ok", "확인"),
                            DialogInterface.OnClickListener { _, _ -> }
                        )
                        alertDialog.show()
                    }
                }
            }
    }

    /**
     * 설문을 완료 처리하고 성공 결과를 전달한 뒤 대화 상자를 닫습니다.
     */
    private fun finishSurvey() {
        // Set before dismiss so the overridden dismiss skips the cancel result. The success result
        // carries the current _data, which may be the restored survey.
        _isComplete = true

        _callback?.onResult(JoypleResult.GetSuccessResult(_data))

        dismiss()
    }

    /**
     * SurveyAlertDialog를 표시합니다.
     */
    private fun showSurveyAlertDialog() {
        if (_isAlertDialogShowing) {
            return
        }
        _isAlertDialogShowing = true

        // With a reward present, the lost-reward warning comes first and is joined to the exit
        // question by a newline.
        val titleText = if (_data.reward == null) {
            localize.getString(
                "survey_exit_content",
                "설문을 종료하시겠습니까?"
            )
        } else {
            "${
                localize.getString(
                    "survey_exit_title",
                    "지금 설문을 종료하시면 보상을 받을 수 없습니다."
                )
            }\n${localize.getString("survey_exit_content", "설문을 종료하시겠습니까?")}"
        }

        SurveyAlertDialog.createAndShow(context) {
            val alertDialog = this
            alertDialog.setLanguageCode(_data.languageCode.ifEmpty { null }
                ?: JoypleGameInfoManager.GetInstance().joypleLanguage)
            alertDialog.setDialogTitle(
                localize.getString("survey_warning", "WARNING"),
                titleText
            )
            alertDialog.setDialogBtn(
                localize.getString("survey_exit", "종료"),
                localize.getString("survey_continue", "설문 진행하기"),
                DialogInterface.OnClickListener { _, _ ->
                    if (SurveyUtil.isAnyQuestionValid(_data)) {
                        // Saves the answers only when SurveyUtil.isAnyQuestionValid accepts the
                        // current data. startButtonClick can then offer to resume them next time.
                        JoypleSharedPreferenceManager.addSurveyInfo(
                            alertDialog.context,
                            _data.toJson(),
                            _data.surveyID
                        )
                    }
                    JoypleStatusManager.GetInstance()
                        .notityStatus(JoypleStatusManager.Status.SURVEY_CANCEL)
                    // Dismisses the survey dialog, not the alert. Because _isComplete is still
                    // false here, the callback receives the -501 cancel result.
                    this@SurveyDialogPortrait.dismiss()
                },
                DialogInterface.OnClickListener { _, _ ->
                    SurveyUtil.hideSystemBars(alertDialog.window)
                    _isAlertDialogShowing = false
                }
            )
            alertDialog.setThemeType(_data.themeType)
            alertDialog.setExitSurveyStyle(true)
            // Runs on any dismissal of the alert, restoring the survey dialog's hidden system bars
            // and clearing the guard.
            alertDialog.setOnDismissListener {
                SurveyUtil.hideSystemBars(this@SurveyDialogPortrait.window)
                _isAlertDialogShowing = false
            }
        }
    }

    /**
     * 기존 설문 정보를 보고하는 대화 상자를 표시합니다.
     */
    private fun showAlreadySurveyInfoDialog() {
        SurveyAlertDialog.createAndShow(context) {
            val alertDialog = this
            alertDialog.setLanguageCode(_data.languageCode.ifEmpty { null }
                ?: JoypleGameInfoManager.GetInstance().joypleLanguage)
            alertDialog.setDialogTitle(
                localize.getString("survey_previous_title", "기존 작성된 설문 안내"),
                "${
                    localize.getString(
                        "survey_previous_content",
                        "기존에 작성하신 설문 답변이 있습니다."
                    )
                }\n${
                    localize.getString(
                        "survey_previous_sub_content",
                        "이어서 계속 작성하시겠습니까?"
                    )
                }"
            )
            alertDialog.setDialogBtn(
                localize.getString("survey_previous_over", "새로 작성하기"),
                localize.getString("survey_previous_continue", "이어서 작성하기"),
                DialogInterface.OnClickListener { _, _ ->
                    JoypleSharedPreferenceManager.deleteSurveyInfo(
                        alertDialog.context,
                        _data.surveyID
                    )
                    // Starting over deletes the saved answers and rebuilds the content with the
                    // current data.
                    handleFullScreenProcess(false)
                },
                DialogInterface.OnClickListener { _, _ ->
                    val jsonData = JoypleSharedPreferenceManager.getSurveyInfo(
                        alertDialog.context,
                        _data.surveyID
                    )
                    // _data is replaced before the delete, so the finish, exit-save and submit
                    // calls that follow all use the restored answers. The delete uses the restored
                    // survey's surveyID.
                    _data = Survey(jsonData)

                    JoypleSharedPreferenceManager.deleteSurveyInfo(
                        alertDialog.context,
                        _data.surveyID
                    )
                    handleFullScreenProcess(true)
                }
            )
            alertDialog.setThemeType(_data.themeType)
            alertDialog.show()
        }
    }

    /**
     * 설문 프로세스 상태 처리
     * 설문의 상태에 따라 화면을 전환합니다.
     *
     * @param isRestore true이면 저장된 설문을 복원하고 바로 질문 화면으로, false이면 새로운 설문 시작
     */
    private fun handleFullScreenProcess(isRestore: Boolean = false) {
        // In the back flow with the full-screen process, the content is not rebuilt; the survey
        // finishes right away with a success result.
        if (_isBackFlow && _isFullScreenProcess) {
            finishSurvey()
            return
        }

        val container = findViewById<FrameLayout>(R.id.bottom_sheet_container)

        // The old ComposeView is removed so the rebuilt one is the container's only child.
        container?.removeAllViews()

        container?.let {
            val composeView = androidx.compose.ui.platform.ComposeView(context)

            if (_activity is androidx.lifecycle.LifecycleOwner) {
                composeView.setViewTreeLifecycleOwner(_activity)
                composeView.setViewCompositionStrategy(
                    androidx.compose.ui.platform.ViewCompositionStrategy.DisposeOnLifecycleDestroyed(
                        _activity
                    )
                )
            }
            if (_activity is androidx.lifecycle.ViewModelStoreOwner) {
                composeView.setViewTreeViewModelStoreOwner(_activity)
            }
            if (_activity is androidx.savedstate.SavedStateRegistryOwner) {
                composeView.setViewTreeSavedStateRegistryOwner(_activity)
            }

            composeView.setContent {
                val layoutDirection = if (_data.languageCode.startsWith("ar")) {
                    androidx.compose.ui.unit.LayoutDirection.Rtl
                } else {
                    androidx.compose.ui.unit.LayoutDirection.Ltr
                }

                androidx.compose.runtime.CompositionLocalProvider(
                    androidx.compose.ui.platform.LocalLayoutDirection provides layoutDirection
                ) {
                    JoypleSurveyTheme(
                        type = if (_data.themeType == Survey.Theme.DARK) {
                            com.galvano.platform.account.JoypleThemeType.DARK
                        } else {
                            com.galvano.platform.account.JoypleThemeType.LIGHT
                        }
                    ) {
                        // A restore always opens on QUESTION. Otherwise POLICY is shown first only
                        // when hasPersonalData is true and isShowPolicy is false. For example,
                        // true and false gives POLICY, while true and true gives QUESTION.
                        val initialState = when {
                            isRestore -> SurveyDialogState.QUESTION
                            _data.hasPersonalData && !_data.isShowPolicy -> SurveyDialogState.POLICY
                            else -> SurveyDialogState.QUESTION
                        }

                        SurveyDialogScreen(
                            surveyData = _data,
                            initialState = initialState,
                            onClose = { showSurveyAlertDialog() },
                            onSubmit = { survey, callback -> requestUpdateSurvey(survey, callback) },
                            onComplete = { finishSurvey() },
                            onStartSurvey = { startButtonClick() },
                            isTabletMode = _data.isTabletMode,
                        )
                    }
                }
            }

            container.addView(composeView)
        }
    }

    /**
     * Every dismissal passes through here: the exit alert, finishSurvey, and any outside call. The
     * cancel result -501 "User canceled." is sent after super.dismiss, and only when finishSurvey
     * has not already marked the survey complete.
     */
    override fun dismiss() {
        super.dismiss()

        if (!_isComplete) {
            _callback?.onResult(JoypleResult.GetFailResult(-501, "User canceled."))
        }
    }
}
