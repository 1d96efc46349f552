/*
 * Shows a survey in a landscape bottom-sheet dialog as a Compose screen. The window behind it is
 * dimmed, the system bars are hidden, and the sheet gets margins that keep it clear of display
 * cutouts and the navigation bar. onCreate sets up the window, builds the content through
 * setupLandscapeMode, and sends the Back key to the exit prompt. The Compose screen calls back
 * into startButtonClick, requestUpdateSurvey, finishSurvey and showExitDialog. A saved draft,
 * stored in shared preferences under the survey ID, can make startButtonClick open a prompt whose
 * buttons rebuild the screen through handleFullScreenProcess.
 */
package com.galvano.platform.survey.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.JoypleStatusManager
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.survey.R
import com.galvano.platform.survey.SurveyService
import com.galvano.platform.survey.custom.BottomSheetDialog
import com.galvano.platform.survey.databinding.CustomBottomSheetWithHeaderBinding
import com.galvano.platform.survey.model.Survey
import com.galvano.platform.survey.ui.theme.JoypleSurveyTheme
import com.galvano.platform.survey.util.SurveyAlertDialog
import com.galvano.platform.survey.util.SurveyUtil

/**
 * _data is a var because the draft-restore button replaces it with a Survey built from the stored
 * draft, and the Compose content rebuilt afterwards reads the new value.
 */
internal class SurveyDialogLandscape(
    private val _activity: Activity,
    var _data: Survey
) : BottomSheetDialog(_activity, R.style.TransparentBottomSheetDialogTheme) {

    /**
     * Set to true by finishSurvey just before the dialog is dismissed.
     */
    private var _isComplete = false
    /**
     * Every lookup below passes a key together with a default text.
     */
    val localize = LanguageDataAdapter.GetInstance()
    /**
     * Assigned in setupLandscapeMode. The inset listener installed by setCutOutSetting reads it,
     * which works because setCutOutSetting is only called after the binding is inflated.
     */
    private lateinit var _sheetBinding: CustomBottomSheetWithHeaderBinding
    /**
     * Guard for showExitDialog. It is set when the exit alert opens and cleared by that alert's
     * continue button or its dismiss listener, so repeated Back presses do not stack alerts.
     */
    private var _isAlertDialogShowing = false
    /**
     * Widest navigation-bar inset seen so far, taken from the left or right side. It is only
     * overwritten by a nonzero value, so a later pass that reports 0 keeps the old width.
     */
    private var _navigationInset = 0
    /**
     * Holds the larger of the cutout's left and right safe insets from the latest inset pass.
     */
    private var _cutOutInset = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set window properties for the dialog
        this.window?.let { dialogWindow ->
            val lp = WindowManager.LayoutParams()
            // Dims the activity behind the dialog at half strength.
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            lp.dimAmount = 0.5f
            dialogWindow.attributes = lp
            // Pan mode makes a soft keyboard shift the window instead of resizing it.
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }

        setupLandscapeMode()
        // Only the key-up of Back opens the exit prompt, and that event is consumed, so one press
        // gives one prompt and Back does not close the dialog directly. The key-down and every
        // other key return false and get default handling.
        this.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    showExitDialog()
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
    }

    @SuppressLint("MissingInflatedId")
    private fun setupLandscapeMode() {
        _sheetBinding = CustomBottomSheetWithHeaderBinding.inflate(layoutInflater)
        setContentView(_sheetBinding.root)

        // If the container is missing, no screen is added, but the system bars and inset handling
        // are still set up below.
        val bottomSheetContainer = findViewById<FrameLayout>(R.id.bottom_sheet_container)

        if (bottomSheetContainer != null) {
            val composeView = ComposeView(context).apply {
                // A ComposeView inside a dialog window needs lifecycle, ViewModel-store and
                // saved-state owners on its view tree, so each one is borrowed from the activity
                // when the activity implements it. With a lifecycle owner, the composition lives
                // until the activity is destroyed. Without one, it is disposed when the view
                // detaches.
                if (_activity is androidx.lifecycle.LifecycleOwner) {
                    this.setViewTreeLifecycleOwner(_activity as androidx.lifecycle.LifecycleOwner)
                    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(_activity as androidx.lifecycle.LifecycleOwner))
                } else {
                    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
                }
                if (_activity is androidx.lifecycle.ViewModelStoreOwner) {
                    this.setViewTreeViewModelStoreOwner(_activity as androidx.lifecycle.ViewModelStoreOwner
                    )
                }
                if (_activity is androidx.savedstate.SavedStateRegistryOwner) {
                    this.setViewTreeSavedStateRegistryOwner(_activity as androidx.savedstate.SavedStateRegistryOwner
                    )
                }

                setContent {
                    CompositionLocalProvider(
                        LocalLayoutDirection provides if (_data.languageCode.startsWith("ar")) LayoutDirection.Rtl else LayoutDirection.Ltr
                    ) {
                        // Only Survey.Theme.DARK selects the dark theme; any other value falls
                        // back to light.
                        JoypleSurveyTheme(type = if (_data.themeType == Survey.Theme.DARK) JoypleThemeType.DARK else JoypleThemeType.LIGHT) {
                            // No start state is passed here, unlike the rebuild in
                            // handleFullScreenProcess, which picks one explicitly.
                            SurveyDialogLandscapeScreen(
                                _data,
                                this@SurveyDialogLandscape::startButtonClick,
                                this@SurveyDialogLandscape::requestUpdateSurvey,
                                this@SurveyDialogLandscape::finishSurvey,
                                this@SurveyDialogLandscape::showExitDialog,
                            )
                        }
                    }
                }
            }

            bottomSheetContainer.addView(composeView)
        }

        // Bars are hidden first. setCutOutSetting may show them again briefly to learn the
        // navigation-bar width, and its listener hides them once more.
        SurveyUtil.hideSystemBars(this.window)
        setCutOutSetting()
    }

    /**
     * Returns true when no draft is stored for this survey ID, so the screen can go ahead.
     * Otherwise it opens the draft prompt and returns false, and that prompt's buttons rebuild the
     * screen.
     */
    internal fun startButtonClick(): Boolean {
        if (JoypleSharedPreferenceManager.getSurveyInfo(this.context, _data.surveyID) == null) {
            return true
        }

        showAlreadySurveyInfoDialog()
        return false
    }

    internal fun requestUpdateSurvey(survey: Survey, callback: (Boolean) -> Unit) {
        val surveyDialog = this

        // The callback gets the success flag before any alert opens, so the screen can react to
        // the outcome whether or not a warning follows.
        SurveyService.GetInstance().updateSurveyData(_activity, survey) { result ->
            callback(result.isSuccess)

            // -8: error code for which no alert is shown
            if (!result.isSuccess && result.errorCode != -8) {
                SurveyAlertDialog.createAndShow(this.context) {
                    // An empty survey language code falls back to the game-wide language.
                    setLanguageCode(surveyDialog._data.languageCode.ifEmpty { JoypleGameInfoManager.GetInstance().joypleLanguage })
                    val title = this@SurveyDialogLandscape.localize.getString("survey_warning", "WARNING")
                    val body = this@SurveyDialogLandscape.localize.getString(
                        "joyple_alert_server_status",
                        "서버 상태가 좋지 않습니다. 잠시 후에 시도해주세요."
                    )

                    setDialogTitle(title, body)
                    val buttonTitle = surveyDialog.localize.getString("survey_ok", "확인")
                    setDialogBtn(buttonTitle) { _, _ -> }

                    show()
                }
            }
        }
    }

    internal fun finishSurvey() {
        _isComplete = true
        dismiss()
    }

    internal fun showExitDialog() {
        if (_isAlertDialogShowing) {
            return
        }

        _isAlertDialogShowing = true

        // With a reward present, the text has two lines: the lost-reward warning, then the exit
        // question. With no reward, only the exit question is shown.
        val content = _data.reward?.let {
            val title = localize.getString(
                "survey_exit_title",
                "지금 설문을 종료하시면 보상을 받을 수 없습니다."
            )
            title + '\n' + localize.getString("survey_exit_content", "설문을 종료하시겠습니까?")
        } ?: run {
            localize.getString(
                "survey_exit_content",
                "설문을 종료하시겠습니까?"
            )
        }

        SurveyAlertDialog.createAndShow(this.context) {
            val surveyDialog = this@SurveyDialogLandscape
            setLanguageCode(surveyDialog._data.languageCode.ifEmpty { JoypleGameInfoManager.GetInstance().joypleLanguage })
            val title = surveyDialog.localize.getString("survey_warning", "WARNING")

            setDialogTitle(title, content)
            val surveyExit = surveyDialog.localize.getString("survey_exit", "종료")
            val buttonTitle = surveyDialog.localize.getString("survey_continue", "설문 진행하기")

            // The first lambda belongs to the exit button and the second to the continue button.
            setDialogBtn(surveyExit, buttonTitle,
                { _, _ ->
                    if (SurveyUtil.isAnyQuestionValid(surveyDialog._data)) {
                        JoypleSharedPreferenceManager.addSurveyInfo(
                            context,
                            surveyDialog._data.toJson(),
                            surveyDialog._data.surveyID
                        )
                    }
                    JoypleStatusManager.GetInstance().notityStatus(JoypleStatusManager.Status.SURVEY_CANCEL)
                    this@SurveyDialogLandscape.dismiss()
                }, { _, _ ->
                    SurveyUtil.hideSystemBars(window)

                    // Continuing clears the guard so the prompt can be opened again later.
                    surveyDialog._isAlertDialogShowing = false
                })

            setThemeType(surveyDialog._data.themeType)
            setExitSurveyStyle(true)
            // Also clears the guard and re-hides the bars however the alert goes away, not only
            // through its buttons.
            setOnDismissListener { dialogInterface ->
                SurveyUtil.hideSystemBars(surveyDialog.window)
                surveyDialog._isAlertDialogShowing = false
            }
        }
    }

    /**
     * Offers to start over or resume a stored draft. Both buttons remove the stored copy and
     * rebuild the Compose screen.
     */
    private fun showAlreadySurveyInfoDialog() {
        SurveyAlertDialog.createAndShow(this.context) {
            val surveyDialog = this@SurveyDialogLandscape
            setLanguageCode(surveyDialog._data.languageCode.ifEmpty { JoypleGameInfoManager.GetInstance().joypleLanguage })
            val title = surveyDialog.localize.getString(
                "survey_previous_title",
                "기존 작성된 설문 안내"
            )

            val content = surveyDialog.localize.getString(
                "survey_previous_content",
                "기존에 작성하신 설문 답변이 있습니다."
            ) + '\n' + surveyDialog.localize.getString(
                "survey_previous_sub_content",
                "이어서 계속 작성하시겠습니까?"
            )

            setDialogTitle(title, content)
            val over = surveyDialog.localize.getString("survey_previous_over", "새로 작성하기")
            val continued = surveyDialog.localize.getString("survey_previous_continue", "이어서 작성하기")

            setDialogBtn(over, continued,
                { _, _ ->
                    JoypleSharedPreferenceManager.deleteSurveyInfo(
                        context,
                        surveyDialog._data.surveyID
                    )
                    // Starting over rebuilds with the default start state, which may be the policy
                    // step.
                    handleFullScreenProcess()
                }, { _, _ ->
                    val json = JoypleSharedPreferenceManager.getSurveyInfo(
                        context,
                        surveyDialog._data.surveyID
                    )

                    // The draft replaces the current survey data, so the rebuilt screen shows the
                    // earlier answers.
                    surveyDialog._data = Survey(json)
                    // The draft is deleted once loaded, so it exists again only if the user leaves
                    // through the exit prompt.
                    JoypleSharedPreferenceManager.deleteSurveyInfo(
                        context,
                        surveyDialog._data.surveyID
                    )
                    handleFullScreenProcess(true)
                })

            setThemeType(surveyDialog._data.themeType)
            show()
        }
    }

    /**
     * Rebuilds the screen from _data after clearing the container, so the previous ComposeView is
     * removed rather than stacked. Start state: a restore always opens at QUESTION. Otherwise, a
     * survey with personal data whose policy has not been shown opens at POLICY
     * (hasPersonalData=true, isShowPolicy=false gives POLICY), and every other case opens at
     * QUESTION.
     */
    private fun handleFullScreenProcess(isRestore: Boolean = false){
        val bottomSheetContainer = findViewById<FrameLayout>(R.id.bottom_sheet_container)
        bottomSheetContainer?.removeAllViews()

        if (bottomSheetContainer != null) {
            val composeView = ComposeView(context).apply {
                if (_activity is androidx.lifecycle.LifecycleOwner) {
                    this.setViewTreeLifecycleOwner(_activity as androidx.lifecycle.LifecycleOwner)
                    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(_activity as androidx.lifecycle.LifecycleOwner))
                } else {
                    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
                }
                if (_activity is androidx.lifecycle.ViewModelStoreOwner) {
                    this.setViewTreeViewModelStoreOwner(_activity as androidx.lifecycle.ViewModelStoreOwner
                    )
                }
                if (_activity is androidx.savedstate.SavedStateRegistryOwner) {
                    this.setViewTreeSavedStateRegistryOwner(_activity as androidx.savedstate.SavedStateRegistryOwner
                    )
                }

                setContent {
                    CompositionLocalProvider(
                        LocalLayoutDirection provides if (_data.languageCode.startsWith("ar")) LayoutDirection.Rtl else LayoutDirection.Ltr
                    ) {
                        JoypleSurveyTheme(type = if (_data.themeType == Survey.Theme.DARK) JoypleThemeType.DARK else JoypleThemeType.LIGHT) {
                            SurveyDialogLandscapeScreen(
                                _data,
                                this@SurveyDialogLandscape::startButtonClick,
                                this@SurveyDialogLandscape::requestUpdateSurvey,
                                this@SurveyDialogLandscape::finishSurvey,
                                this@SurveyDialogLandscape::showExitDialog,
                                if (isRestore) SurveyDialogState.QUESTION else if (_data.hasPersonalData && !_data.isShowPolicy) SurveyDialogState.POLICY else SurveyDialogState.QUESTION
                            )
                        }
                    }
                }
            }

            bottomSheetContainer.addView(composeView)
        }
    }

    /**
     * While no navigation-bar width is known, the bars are shown; the listener then records the
     * width and hides them again.
     */
    private fun setCutOutSetting() {
        this.window?.let { dialogWindow ->
            dialogWindow.decorView?.let { view ->
                if (_navigationInset == 0) SurveyUtil.showSystemBars(dialogWindow)

                ViewCompat.setOnApplyWindowInsetsListener(
                    view
                ) { _, windowInsets ->
                    val insets =
                        windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
                    // In landscape the navigation bar can sit on either side, so the wider side is
                    // taken. For example, left 0 and right 126 gives 126.
                    val nbRight =
                        Math.max(insets.left, insets.right)

                    if (nbRight != 0) _navigationInset = nbRight
                    SurveyUtil.hideSystemBars(dialogWindow)

                    windowInsets.displayCutout?.let {
                        val leftInset = it.safeInsetLeft
                        val rightInset = it.safeInsetRight
                        // If the container's params are not margin params, the cast gives null and
                        // no margins change.
                        val params = _sheetBinding.bottomSheetContainer.layoutParams as? ViewGroup.MarginLayoutParams
                        params?.let {
                            // Both margins are reset before each pass, so a cutout that moves
                            // sides does not leave a stale margin.
                            it.leftMargin = 0
                            it.rightMargin = 0

                            // The cutout side gets its safe inset as a margin, and the opposite
                            // side gets the navigation-bar width. For example, left 80 and right 0
                            // with a navigation inset of 126 gives leftMargin 80 and rightMargin
                            // 126. A tie, including 0 and 0, takes the else branch.
                            if (leftInset > rightInset) {
                                //left 에 cutout 있음.
                                _cutOutInset = leftInset
                                it.leftMargin = leftInset
                                it.rightMargin = _navigationInset

                            } else {
                                //right 에 cutout 있음.
                                _cutOutInset = rightInset
                                it.rightMargin = rightInset
                                it.leftMargin = _navigationInset
                            }

                            // Assigning the params back is what makes the container lay out again
                            // with the new margins.
                            _sheetBinding.bottomSheetContainer.layoutParams = it
                        }
                    }

                    // The insets are returned unchanged, so child views still receive them.
                    windowInsets
                }
            }
        }
    }


    override fun dismiss() {
        super.dismiss()
    }

    companion object {
        /**
         * Class tag built from the dialog's class by JoypleUtil.GetClassTagName.
         */
        private val TAG: String = JoypleUtil.GetClassTagName(SurveyDialogLandscape::class.java)
    }
}
