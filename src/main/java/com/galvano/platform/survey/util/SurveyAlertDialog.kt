/*
 * Shows a modal survey alert as a Compose UI inside a plain Dialog. The caller sets texts,
 * listeners, theme, language and layout flags through the setters before the dialog is first
 * shown, either directly or through the configure block of createAndShow. onCreate fills in a
 * default theme, attaches the hosting context's lifecycle owners to a ComposeView and composes
 * SurveyAlertDialogScreen from those fields. The screen draws either a title/content/button card
 * or a policy WebView. JoypleAndroidBridge carries page messages back to the main looper so that a
 * close action can dismiss the dialog.
 */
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
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView

/**
 * The fields are plain vars, not Compose state, so the composition reads them only when it is
 * built; a setter called while the dialog is showing changes nothing on screen until the dialog is
 * dismissed and shown again.
 */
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

        // Returning true consumes every touch that no child view handles, so such touches never
        // reach Dialog.onTouchEvent, where cancel-on-touch-outside is handled.
        window?.decorView?.setOnTouchListener { _, _ -> true }

        // 테마 설정
        if (_themeType == null) {
            // This runs only when no theme was set before onCreate. It defaults to DARK, and with
            // auth info present the theme is matched by enum name. A theme named DARK gives DARK
            // and any other name gives LIGHT, while null auth info leaves DARK.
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
        // Dialog wraps the given context in its own theme wrapper, so the chain of base contexts
        // is unwrapped until something that owns a lifecycle, usually the activity, is found; a
        // context that is not a wrapper ends the loop with whatever it is.
        while (contextToSearchIn is ContextWrapper && contextToSearchIn !is LifecycleOwner) {
            contextToSearchIn = contextToSearchIn.baseContext
        }

        // The composition is disposed when the view leaves the window, which happens when the
        // dialog is dismissed, and is created again if the dialog is shown again.
        if (contextToSearchIn is LifecycleOwner) {
            // ComposeView looks these owners up through the view tree, and a plain Dialog's window
            // supplies none, so they are taken from the hosting context when it implements them.
            composeView.setViewTreeLifecycleOwner(contextToSearchIn)
        }
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)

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

            // The match is case-sensitive and only checks the prefix: "ar" and "ar-SA" lay out
            // right to left, while "AR" and the empty default lay out left to right.
            CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
                // A null theme cannot reach this line after the block above, and any value other
                // than DARK maps to the light theme.
                JoypleSurveyTheme(if (_themeType == Survey.Theme.DARK) JoypleThemeType.DARK else JoypleThemeType.LIGHT) {
                    // Each button calls its listener, if set, with which values 0, 1 or 2, and
                    // then dismisses; a null listener just dismisses. The web view's close action
                    // dismisses without calling any listener.
                    SurveyAlertDialogScreen(
                        titleText = _titleText,
                        contentText = _contentText,
                        leftBtnText = _leftBtnText,
                        rightBtnText = _rightBtnText,
                        singleText = _singleText,
                        isWebViewPolicy = _isWebViewPolicy,
                        policyUrl = _policyUrl,
                        isExitStyleEnabled = _isExitStyleEnabled,
                        themeType = _themeType ?: Survey.Theme.DARK,
                        onLeftClick = { _leftListener?.onClick(this, 0); dismiss() },
                        onRightClick = { _rightListener?.onClick(this, 1); dismiss() },
                        onSingleClick = { _singleListener?.onClick(this, 2); dismiss() },
                        onWebViewClose = { dismiss() }
                    )
                }
            }
        }

        // 4. Dialog에 View 주입
        setContentView(composeView)
    }

    // --- Public Methods ---
    fun setSurveyPolicyStyle(isExit: Boolean, url: String) {
        // The flag passed here selects the web-view layout in place of the card, and url is what
        // that WebView loads; it does not touch the exit style.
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

    /**
     * This overload also sets content text, while the one-argument form leaves it as it was; empty
     * content hides the content text entirely.
     */
    fun setDialogTitle(title: String, content: String) {
        _titleText = title
        _contentText = content
    }

    /**
     * A non-empty single button text takes priority, so the left/right pair set by the other
     * overload is not drawn.
     */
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
         * configure runs on the new instance before show(), so everything it sets is in place when
         * onCreate first composes the screen; the whole sequence runs inside the block given to
         * JoypleUtil.runUIThread.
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
        private var mWebViewHandler: Handler = Handler(Looper.getMainLooper())

        @JavascriptInterface
        fun joypleResponse(response: String) {
            Log.d(WebViewBaseActivity.TAG, "Android Bridge : $response")
            // The raw string from the page is logged and wrapped as it arrives, with no checks on
            // it here.
            actionRun(JoypleWebActionData(response))
        }

        private fun actionRun(actionData: JoypleWebActionData) {
            mWebViewHandler.post { onAction(actionData) }
        }
    }
}

/**
 * Every parameter has a default, so callers pass only what they need; in the card layout the title
 * row is always present, while the content and buttons depend on which texts are empty.
 */
@Composable
private fun SurveyAlertDialogScreen(
    titleText: String = "",
    contentText: String = "",
    leftBtnText: String = "",
    rightBtnText: String = "",
    singleText: String = "",
    isWebViewPolicy: Boolean = false,
    policyUrl: String = "",
    isExitStyleEnabled: Boolean = false,
    themeType: Survey.Theme = Survey.Theme.DARK,
    onLeftClick: () -> Unit = {},
    onRightClick: () -> Unit = {},
    onSingleClick: () -> Unit = {},
    onWebViewClose: () -> Unit = {}
) {
    // Tablets (smallest width >= 600dp) get a larger dialog and fonts
    val isTablet = LocalConfiguration.current.smallestScreenWidthDp >= 600
    // Sizes switch at a smallest width of 600dp: 600 gives a 420dp dialog with an 18sp title, and
    // 599 gives 300dp with 18sp.
    val dialogWidth = if (isTablet) 420.dp else 300.dp
    val titleFontSize = if (isTablet) 22.sp else 18.sp
    val contentFontSize = if (isTablet) 18.sp else 14.sp
    val topSpacing = if (isTablet) 20.dp else 15.dp
    val contentPadding = 10.dp

    val isDark = themeType == Survey.Theme.DARK
    val backgroundColor = if (isDark) Color(0xFF313036) else Color.White
    val textColor = if (isDark) Color.White else Color.Black
    // Both button colours stay the same in either theme apart from the left button, which is
    // slightly lighter in dark mode; button text is always white.
    val leftButtonColor = Color(if (isDark) 0xFF555659 else 0xFF424242)
    val buttonColor = Color(0xFF1569E6)

    // The policy layout replaces the card with a square WebView, 300 by 300dp on phones, with no
    // title and no buttons of its own, so it can only be closed through the page or by dismissing
    // the dialog.
    if (isWebViewPolicy) {
        AndroidView(
            factory = { ctx: Context ->
                WebView(ctx).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // JavaScript must be enabled for the page to call the bridge registered below.
                    settings.javaScriptEnabled = true
                    // The page closes the dialog by sending a webview_close action through the bridge
                    addJavascriptInterface(
                        SurveyAlertDialog.JoypleAndroidBridge { actionData: JoypleWebActionData ->
                            if (actionData.actionType == JoypleWebActionData.eActionType.webview_close) {
                                // Only the webview_close action is handled, and every other action
                                // type is ignored.
                                onWebViewClose()
                            }
                        },
                        "JoypleData"
                    )
                    // The URL loads once, when the view is created; with no update block, a later
                    // policyUrl does not reload the page.
                    loadUrl(policyUrl)
                }
            },
            modifier = Modifier
                .width(dialogWidth)
                .height(dialogWidth),
            onRelease = { webView: WebView -> webView.destroy() }
        )
    } else {
        Box(
            modifier = Modifier
                .width(dialogWidth)
                .clip(RoundedCornerShape(20.dp))
                .background(backgroundColor),
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Spacer(modifier = Modifier.height(topSpacing))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp)
                        .padding(bottom = contentPadding),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.survey_noti),
                        contentDescription = null
                    )
                    Text(
                        text = titleText,
                        modifier = Modifier.padding(start = 5.dp),
                        color = textColor,
                        fontSize = titleFontSize,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start
                    )
                }
                // Empty content text skips this Text and its padding, so the buttons sit right
                // under the title row.
                if (contentText.isNotEmpty()) {
                    Text(
                        text = contentText,
                        modifier = Modifier.padding(
                            start = 16.dp,
                            top = contentPadding,
                            end = 16.dp,
                            bottom = contentPadding
                        ),
                        color = textColor,
                        fontSize = contentFontSize,
                        textAlign = TextAlign.Center
                    )
                }
                // IntrinsicSize.Min gives the row the height of its tallest child, so
                // fillMaxHeight makes both buttons match when one label wraps to two lines.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                ) {
                    if (singleText.isNotEmpty()) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(buttonColor)
                                .clickable { onSingleClick() }
                                .padding(vertical = 16.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = singleText,
                                color = Color.White,
                                fontSize = titleFontSize,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    } else {
                        // With exit style, the left button takes only its text width plus 24dp on
                        // each side and the right button takes the rest. Without it, both have
                        // weight 1 and split the width evenly, for example 150dp each in a 300dp
                        // dialog.
                        Box(
                            modifier = Modifier
                                .then(
                                    if (isExitStyleEnabled) Modifier.wrapContentWidth()
                                    else Modifier.weight(1f)
                                )
                                .fillMaxHeight()
                                .background(leftButtonColor)
                                .clickable { onLeftClick() }
                                .padding(
                                    horizontal = if (isExitStyleEnabled) 24.dp else 0.dp,
                                    vertical = 16.dp
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = leftBtnText,
                                color = Color.White,
                                fontSize = titleFontSize,
                                fontWeight = FontWeight.Bold
                            )
                        }
                        // The right button always takes weight 1, so it fills whatever width the
                        // left button leaves.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .background(buttonColor)
                                .clickable { onRightClick() }
                                .padding(vertical = 16.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = rightBtnText,
                                color = Color.White,
                                fontSize = titleFontSize,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
        }
    }
}
