/*
 * Loads a survey named by the survey_id query parameter of a deep link whose host is "survey",
 * shows it, and handles the exit, submit and error dialogs. onCreate requests the data from
 * SurveyService. Its callback stores _surveyData and then, on the UI thread, picks a presentation
 * from the display type, the survey orientation, the device orientation and tablet detection. The
 * choice is either a bottom-sheet dialog, or a portrait dialog whose callback calls initActivity
 * to build the Compose screen. _isConfigurationChange makes sure onConfigurationChanged opens the
 * sheet at most once, and _isAlertDialogShowing stops exit dialogs from stacking.
 */
package com.galvano.platform.survey.ui

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.view.ViewCompat
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.JoypleLoadingManager
import com.galvano.platform.common.JoypleStatusManager
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.survey.SurveyService
import com.galvano.platform.survey.model.Survey
import com.galvano.platform.survey.ui.theme.JoypleSurveyTheme
import com.galvano.platform.survey.util.SurveyAlertDialog
import com.galvano.platform.survey.util.SurveyUtil

class SurveyActivity : AppCompatActivity() {

    /**
     * Null until the fetch succeeds, and replaced by the content that the portrait dialog returns.
     * While it is null, every dialog falls back to the game language for its language code.
     */
    private var _surveyData: Survey? = null
    /**
     * Holds requestedOrientation as it was before the survey changed it. onDestroy writes it back.
     */
    private var _orientation = 0
    private var _isSurveyLandscape = false
    private var _isSingle = false
    /**
     * While false, a configuration change opens the bottom sheet. Every path that has already
     * shown, or chosen, a presentation sets it to true.
     */
    private var _isConfigurationChange = false
    /**
     * Set while an exit dialog is on screen, so repeated back presses or close actions open only
     * one. Only the continue button clears it.
     */
    private var _isAlertDialogShowing = false
    /**
     * Compose state, so SurveyScreen recomposes when the insets listener writes a new cutout
     * height after the content is set.
     */
    private var _topDisplayCut by mutableStateOf(0)
    private val localize = LanguageDataAdapter.GetInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a main context, the error dialog is shown and the method returns before any
        // window setup.
        JoypleGameInfoManager.GetInstance().mainContext
            ?: run {
                finishSurveyOnError()
                return
            }
        // Replaces the window attributes with a fresh LayoutParams that carries only the dim flag
        // and a dim amount of 0.5.
        window?.attributes = WindowManager.LayoutParams().apply {
            flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            dimAmount = 0.5f
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        val uri = intent?.data
        // Any other intent returns here before the loading flag is set or any data is requested.
        if (uri == null || uri.host != "survey") {
            return
        }
        // A missing or empty survey_id shows the error dialog, and its button finishes the
        // activity.
        val surveyId = uri.getQueryParameter("survey_id")
        if (surveyId.isNullOrEmpty()) {
            finishSurveyOnError()
            return
        }

        // Marks the platform UI as running. onDestroy clears it on every exit path.
        JoypleLoadingManager.GetInstance()
            .setRunJoypleUI(true)
        SurveyService.GetInstance().getSurveyData(this, surveyId) { deferred ->
            if (deferred.isSuccess.not()) {
                when (deferred.errorCode) {
                    // already joined
                    -8 -> {
                        // The already-joined case reuses the submission-complete dialog, whose
                        // button finishes the activity.
                        showSurveyFinishDialog()
                        JoypleStatusManager.GetInstance().notityStatus(JoypleStatusManager.Status.SURVEY_ALREADY_JOINED)
                        return@getSurveyData
                    }
                    // expired
                    -5 -> {
                        // _surveyData is still null on this path, so the dialog uses the game
                        // language.
                        SurveyAlertDialog.createAndShow(this) {
                            setLanguageCode(_surveyData?.languageCode
                                    ?: JoypleGameInfoManager.GetInstance().joypleLanguage)

                            setDialogTitle(localize.getString("survey_has_end", "이미 종료된 설문입니다."))
                            setDialogBtn(
                                localize.getString("survey_ok", "확인")
                            ) { _: DialogInterface, _: Int ->
                                finish()
                            }
                            show()
                        }
                        JoypleStatusManager.GetInstance().notityStatus(JoypleStatusManager.Status.SURVEY_EXPIRED)
                        return@getSurveyData
                    }
                    else -> {
                        // Any other error code gets the generic server-status dialog.
                        finishSurveyOnError()
                        return@getSurveyData
                    }
                }
            }

            // Reached only when the request succeeded.
            JoypleStatusManager.GetInstance().notityStatus(JoypleStatusManager.Status.SURVEY_START)
            _surveyData = deferred.content

            JoypleUtil.runUIThread {
                // The listener only stores the top inset. The screen observes _topDisplayCut, so
                // insets dispatched after content is set are applied too.
                getDisplayCutOut()
                // 설문이 버튼형 인지 한페이지형 인지 확인
                _isSingle = _surveyData?.questionDisplayType == Survey.DisplayType.SINGLE
                _isSurveyLandscape =
                    _surveyData?.orientationType == Survey.OrientationType.HORIZONTAL
                // Saved before any of the requestedOrientation assignments below.
                _orientation = this.requestedOrientation
                // A tablet held in landscape with a survey that is not horizontal keeps its
                // current orientation and runs in tablet mode. A single-type survey gets the
                // sheet, any other type gets the screen flow.
                if (SurveyUtil.isTablet(this) && isDeviceLandscape() && _isSurveyLandscape.not()) {
                    //설문 가로여부와 기기 가로 및 세로, 설문이 한 페이지 노출인지 버튼 노출인지에 따라 다이얼로그 크기 변경
                    _surveyData?.isTabletMode = true
                    _isConfigurationChange = true
                    if (_isSingle) {
                        showBottomSheetDialog()
                        return@runUIThread
                    }
                    showActivityFlow()
                    return@runUIThread
                }
                if (_isSingle) {
                    // A single-type survey locks the orientation to its own. The sheet opens now
                    // only if the device already matches. Otherwise the flag stays false, so the
                    // sheet opens in onConfigurationChanged after the rotation. Example: a
                    // horizontal survey on a phone held upright asks for sensor landscape, the
                    // condition is false, and the sheet is deferred.
                    requestedOrientation = if (_isSurveyLandscape) {
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    } else {
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                    if (_isSurveyLandscape && isDeviceLandscape() || (_isSurveyLandscape.not() && isDeviceLandscape().not())) {
                        showBottomSheetDialog()
                        _isConfigurationChange = true
                    }
                    return@runUIThread
                }
                // A survey that is not single type always runs portrait through the
                // dialog-then-screen flow.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                _isConfigurationChange = true
                showActivityFlow()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (currentFocus != null) { //safe null check
            // A touch while any view has focus hides the keyboard and system bars before normal
            // dispatch.
            SurveyUtil.hideKeyboardAndSystemBar(this, window)
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun showActivityFlow() {
        _surveyData?.let {
            // Passes true and whether every question is shown on one page. A failed result
            // finishes the activity. A successful one replaces _surveyData and builds the Compose
            // screen.
            SurveyDialogPortrait(
                this,
                it,
                true,
                it.questionDisplayType == Survey.DisplayType.ALL
            ) { deferred ->
                if (deferred.isSuccess.not()) {
                    finish()
                    return@SurveyDialogPortrait
                }
                _surveyData = deferred.content
                initActivity()
            }.show()
        }
    }

    private fun showBottomSheetDialog() {
        _surveyData?.let {
            // Horizontal surveys use the landscape dialog, and all others use the portrait one
            // with its landscape flag set to false.
            val sheetDialog = if (_isSurveyLandscape) {
                SurveyDialogLandscape(this, it)
            } else {
                SurveyDialogPortrait(
                    this,
                    it,
                    _isSurveyLandscape,
                    it.questionDisplayType == Survey.DisplayType.ALL
                )
            }
            // Dismissing either dialog finishes the activity, so the sheet is the whole UI on this
            // path.
            sheetDialog.setOnDismissListener {
                finish()
            }
            sheetDialog.show()
        }
    }

    private fun initActivity() {
        _surveyData?.let { survey ->
            SurveyUtil.hideSystemBars(window)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            // The callback is tied to this activity's lifecycle and turns back presses into the
            // exit dialog instead of closing the survey.
            onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    showSurveyExitDialog()
                }
            })

            //컴포저블 함수
            setContent {
                // Language codes that start with "ar" get right-to-left layout. For example,
                // "ar-SA" gives Rtl and "en" gives Ltr.
                CompositionLocalProvider(
                    LocalLayoutDirection provides if (survey.languageCode.startsWith("ar")) {
                        LayoutDirection.Rtl
                    } else {
                        LayoutDirection.Ltr
                    }
                ) {
                    // A null theme falls back to dark, so only an explicit non-dark theme gives
                    // light.
                    JoypleSurveyTheme(if (survey.themeType == Survey.Theme.DARK || survey.themeType == null) JoypleThemeType.DARK else JoypleThemeType.LIGHT) {
                        //컴포저블 함수를 불러서 설문을 그림,값을 가져옴
                        SurveyScreen(
                            survey,
                            ::showSurveyExitDialog,
                            ::showSurveyExitDialog,
                            ::startClickListener,
                            _topDisplayCut,
                            survey.isTabletMode
                        )
                    }
                }
            }
        } ?: finish()

    }

    /**
     * Called from the screen's submit action. A complete survey is sent to the server. Otherwise
     * the screen scrolls to the first invalid question number, and an empty list does nothing.
     */
    private fun startClickListener(
        survey: Survey,
        onScrollRequest: (Int) -> Unit,
    ) {
        //첫 시작시 모든 필수응답 답변 대기중이면 첫번째 필수응답번호 가져옴
        val (isCompleted, invalidQuestionNumbers) = SurveyUtil.isSurveyCompleted(survey)
        // 모든 질문 답변 완료시 설문 완료 API 호출
        if (isCompleted) {
            requestUpdateSurvey(survey)
            return
        }
        // 유효하지 않은 질문 리스트 중 첫번째 질문으로 스크롤
        invalidQuestionNumbers.firstOrNull()?.let {
            onScrollRequest(it)
        }
    }

    private fun showSurveyExitDialog() {
        if (_isAlertDialogShowing) {
            return
        }

        _isAlertDialogShowing = true
        // With a reward, the message is the lost-reward warning plus a newline and the confirm
        // question. Without one, it is just the confirm question.
        val message = _surveyData?.reward?.let {
            "${
                localize.getString(
                    "survey_exit_title",
                    "지금 설문을 종료하시면 보상을 받을 수 없습니다."
                )
            }\n${localize.getString("survey_exit_content", "설문을 종료하시겠습니까?")}"
        } ?: localize.getString("survey_exit_content", "설문을 종료하시겠습니까?")

        SurveyAlertDialog.createAndShow(this) {
            setLanguageCode(_surveyData?.languageCode
                    ?: JoypleGameInfoManager.GetInstance().joypleLanguage)

            setDialogTitle(localize.getString("survey_warning", "WARNING"), message)
            setDialogBtn(
                localize.getString("survey_exit", "종료"),
                localize.getString("survey_continue", "설문 진행하기"),
                { _: DialogInterface, _: Int ->
                    // 1개 문제라도 답변했다면 로컬에 설문 결과 저장 후 설문 종료
                    _surveyData?.let { survey ->
                        if (SurveyUtil.isAnyQuestionValid(survey)) {
                            // The required-field descriptions are stripped before the survey is
                            // stored as JSON under its id.
                            SurveyUtil.removeRequiredDescription(survey)
                            JoypleSharedPreferenceManager.addSurveyInfo(
                                this@SurveyActivity, survey.toJson(), survey.surveyID
                            )
                        }
                    }
                    JoypleStatusManager.GetInstance()
                        .notityStatus(JoypleStatusManager.Status.SURVEY_CANCEL)
                    this@SurveyActivity.finish()
                }) { _: DialogInterface, _: Int ->
                // "설문 진행하기"를 눌렀을 경우
                SurveyUtil.hideSystemBars(window)
                _isAlertDialogShowing = false
            }
            setThemeType(_surveyData?.themeType ?: Survey.Theme.DARK)
            setExitSurveyStyle(true)
            show()
        }
    }

    private fun requestUpdateSurvey(surveyData: Survey) {
        // On failure, a warning whose button does nothing keeps the survey on screen so submit can
        // be tried again. Success shows the finish dialog, which ends the activity.
        SurveyService.GetInstance().updateSurveyData(this, surveyData) {
            if (it.isSuccess.not()) {
                SurveyAlertDialog.createAndShow(this) {
                    setLanguageCode(_surveyData?.languageCode
                            ?: JoypleGameInfoManager.GetInstance().joypleLanguage)
                    setDialogTitle(
                        localize.getString("survey_warning", "WARNING"),
                        localize.getString(
                            "joyple_alert_server_status",
                            "서버 상태가 좋지 않습니다. 잠시 후에 시도해주세요."
                        )
                    )
                    setDialogBtn(localize.getString("survey_ok", "확인")) { _: DialogInterface, _: Int -> }
                    show()
                }
                return@updateSurveyData
            }
            showSurveyFinishDialog()
        }
    }

    private fun showSurveyFinishDialog() {
        SurveyAlertDialog.createAndShow(this) {
            setLanguageCode(_surveyData?.languageCode
                    ?: JoypleGameInfoManager.GetInstance().joypleLanguage)

            setDialogTitle(
                localize.getString("survey_terms_submit_title", "제출이 완료되었습니다."),
                localize.getString(
                    "survey_terms_submit_content",
                    "설문조사에 참여해주셔서 감사합니다."
                )
            )
            setDialogBtn(localize.getString("survey_ok", "확인")) { _: DialogInterface, _: Int ->
                finish()
            }
            // The theme is set only when data exists. On the already-joined path the dialog keeps
            // its default theme.
            _surveyData?.let {
                setThemeType(it.themeType)
            }
            show()
        }
    }

    private fun getDisplayCutOut() {
        // Each dispatch that carries a cutout updates the top inset, and one without a cutout
        // leaves the value unchanged. The insets are returned unconsumed, so other views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { _, insets ->
            insets.displayCutout?.let {
                _topDisplayCut = it.safeInsetTop
            }
            insets
        }
    }

    private fun isDeviceLandscape(): Boolean =
        resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Opens the sheet only for the first configuration change seen while the flag is false.
        if (_isConfigurationChange) {
            return
        }
        _isConfigurationChange = true
        showBottomSheetDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Restores the orientation saved before the survey locked it.
        this.requestedOrientation = _orientation
        JoypleLoadingManager.GetInstance().setRunJoypleUI(false) //로딩화면 종료.
    }

    private fun finishSurveyOnError() {
        // A generic server-status warning whose only button finishes the activity.
        SurveyAlertDialog.createAndShow(this) {
            setLanguageCode(_surveyData?.languageCode
                    ?: JoypleGameInfoManager.GetInstance().joypleLanguage)
            setDialogTitle(
                localize.getString("survey_warning", "WARNING"),
                localize.getString(
                    "joyple_alert_server_status",
                    "서버 상태가 좋지 않습니다. 잠시 후에 시도해주세요."
                )
            )
            setDialogBtn(localize.getString("survey_ok", "확인")) { _: DialogInterface, _: Int ->
                finish()
            }
            show()
        }
    }
}
