package com.galvano.platform.survey.util

import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.common.webview.WebViewBaseActivity
import com.galvano.platform.common.webview.iternal.JoypleWebActionData
import com.galvano.platform.survey.R
import com.galvano.platform.survey.model.Survey
import com.galvano.platform.survey.ui.theme.JoypleSurveyTheme

class SurveyAlertDialog(context: Context) : Dialog(context, R.style.CustomDialogTheme) {

    internal var _singleListener: DialogInterface.OnClickListener? = null
    internal var _leftListener: DialogInterface.OnClickListener? = null
    internal var _rightListener: DialogInterface.OnClickListener? = null

    internal var _titleText: String = ""
    internal var _contentText: String = ""
    internal var _leftBtnText: String = ""
    internal var _rightBtnText: String = ""
    internal var _singleText: String = ""

    internal var _isExitStyleEnabled = false
    internal var _isWebViewPolicy = false
    private var _languageCode: String = ""
    internal var _policyUrl: String = "https://policy.example/en/ingame/privacy/1"

    internal var _themeType: Survey.Theme? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SurveyUtil.hideSystemBars(window)

        // Returning true consumes every touch on the decor view, so only the composed content
        // reacts to input.
        window?.decorView?.setOnTouchListener { _, _ -> true }

        // 테마 설정
        if (_themeType == null) {
            _themeType = Survey.Theme.DARK
            JoypleGameInfoManager.GetInstance().joypleAuthInfo?.let { authInfo ->
                _themeType = if (authInfo.theme.name == Survey.Theme.DARK.name) {
                    Survey.Theme.DARK
                } else {
                    Survey.Theme.LIGHT
                }
            }
        }

        // 1. ComposeView 생성
        val composeView = ComposeView(context)

        // 2. Owner 추출 및 주입
        var contextToSearchIn = context
        // The dialog's context is usually a wrapper, so unwrap it until a LifecycleOwner is found
        // or the chain ends at a context that is not a ContextWrapper.
        while (contextToSearchIn is ContextWrapper && contextToSearchIn !is LifecycleOwner) {
            contextToSearchIn = contextToSearchIn.baseContext
        }

        // Without a LifecycleOwner, the composition is disposed when the view leaves the window
        // instead of when the owner is destroyed.
        if (contextToSearchIn is LifecycleOwner) {
            composeView.setViewTreeLifecycleOwner(contextToSearchIn)
            composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(contextToSearchIn))
        } else {
            composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
        }

        if (contextToSearchIn is androidx.lifecycle.ViewModelStoreOwner) {
            composeView.setViewTreeViewModelStoreOwner(contextToSearchIn)
        }
        if (contextToSearchIn is androidx.savedstate.SavedStateRegistryOwner) {
            composeView.setViewTreeSavedStateRegistryOwner(contextToSearchIn)
        }

        // 3. Compose 콘텐츠 설정 (아랍어 RTL 자동 적용!)
        composeView.setContent {
            // 언어 코드에 따른 레이아웃 방향 설정
            val layoutDirection =
                if (_languageCode.startsWith("ar")) LayoutDirection.Rtl else LayoutDirection.Ltr

            CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
                JoypleSurveyTheme(if (_themeType == Survey.Theme.DARK) JoypleThemeType.DARK else JoypleThemeType.LIGHT) {
                    SurveyAlertDialogScreen(
                        title = _titleText,
                        content = _contentText,
                        leftBtnText = _leftBtnText,
                        rightBtnText = _rightBtnText,
                        singleBtnText = _singleText,
                        isWebViewPolicy = _isWebViewPolicy,
                        policyUrl = _policyUrl,
                        isExitStyleEnabled = _isExitStyleEnabled,
                        themeType = _themeType ?: Survey.Theme.DARK,
                        onLeftClick = { _leftListener?.onClick(this, 0); dismiss() },
                        onRightClick = { _rightListener?.onClick(this, 1); dismiss() },
                        onSingleClick = { _singleListener?.onClick(this, 2); dismiss() },
                        onBlockerClick = { dismiss() }
                    )
                }
            }
        }

        // 4. Dialog에 View 주입
        setContentView(composeView)
    }

    // --- Public Methods ---
    fun setSurveyPolicyStyle(isExit: Boolean, url: String) {
        _isWebViewPolicy = isExit
        _policyUrl = url
    }

    fun setExitSurveyStyle(isExit: Boolean) {
        _isExitStyleEnabled = isExit
    }

    fun setLanguageCode(code: String) {
        _languageCode = code
    }

    fun setDialogTitle(title: String) {
        _titleText = title
    }

    fun setDialogTitle(title: String, content: String) {
        _titleText = title
        _contentText = content
    }

    fun setDialogBtn(singleBtn: String, singleListener: DialogInterface.OnClickListener?) {
        _singleText = singleBtn
        _singleListener = singleListener
    }

    fun setDialogBtn(
        leftBtnText: String, rightBtnText: String,
        leftListener: DialogInterface.OnClickListener?, rightListener: DialogInterface.OnClickListener?
    ) {
        _leftBtnText = leftBtnText
        _rightBtnText = rightBtnText
        _leftListener = leftListener
        _rightListener = rightListener
    }

    fun setThemeType(type: Survey.Theme) {
        _themeType = type
    }

    // --- Companion Object ---
    companion object {
        /**
         * Construction, configuration and show all run on the UI thread, and configure runs before
         * show so onCreate reads the configured values.
         */
        fun createAndShow(context: Context, configure: SurveyAlertDialog.() -> Unit) {
            JoypleUtil.runUIThread {
                val dialog = SurveyAlertDialog(context)
                configure(dialog)
                dialog.show()
            }
        }
    }

    // --- WebView Bridge ---
    class JoypleAndroidBridge(private val onAction: (JoypleWebActionData) -> Unit) {
        /**
         * JavascriptInterface methods are called on a WebView background thread, so actions are
         * posted to the main looper.
         */
        private var mWebViewHandler: Handler = Handler(Looper.getMainLooper())

        @JavascriptInterface
        fun joypleResponse(response: String) {
            Log.d(WebViewBaseActivity.TAG, "Android Bridge : $response")
            actionRun(JoypleWebActionData(response))
        }

        private fun actionRun(actionData: JoypleWebActionData) {
            mWebViewHandler.post { onAction(actionData) }
        }
    }
}
