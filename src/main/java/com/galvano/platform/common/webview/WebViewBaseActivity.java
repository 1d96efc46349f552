/*
 * Base screen for full-page web content: it shows a web view with an optional title bar, back and
 * close buttons, and a loading dialog, and it closes itself with a result code and extras that
 * depend on what the page reports. The flow is onCreate, which reads the launch extras and
 * registers the cutout listener, then init, which configures views and settings, starts the
 * loading dialog and its five-second timer. Page events come back through mWebEventListener and
 * control the back button and the not-found layout. Messages from page scripts pass through the
 * JavaScript bridge into actionRun, which sets the result and can close the screen.
 */
package com.galvano.platform.common.webview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.galvano.platform.account.JoypleThemeType;
import com.galvano.platform.account.ui.common.ThemeColors;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.JoypleLoadingManager;
import com.galvano.platform.common.core.ActivityResultHelper;
import com.galvano.platform.common.core.AuthType;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.core.JoypleSharedPreferenceManager;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.webview.client.JoypleWebChromeClient;
import com.galvano.platform.common.webview.client.JoypleWebClient;
import com.galvano.platform.common.webview.iternal.JoypleWebActionData;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public abstract class WebViewBaseActivity extends FragmentActivity {
    public static String TAG = JoypleUtil.GetClassTagName(WebViewBaseActivity.class);
    /**
     * Created by showProgress and dismissed by hideProgress, doWebviewClose and onDestroy.
     */
    private JoypleLoadingManager.JoypleLoadingDialog mLoadingDialog;
    /**
     * One-shot timer that hides the loading dialog after five seconds if the page has not done so;
     * it is never reset to null, so it is scheduled at most once per activity.
     */
    private Timer mTimer;

    // Webview Web Setting Values
    protected WebView mWebView;
    protected WebSettings mWebSettings;
    protected boolean mbEnableLoadingBar;
    protected String mUrl = "";
    protected Bundle mWebViewInfo;
    private String mTitle;
    /**
     * When true, HTTP errors never swap the web view for the not-found layout.
     */
    boolean mbAppleLogin = false;

    // Webview App Setting Values
    protected Handler mWebViewHandler = new Handler();
    /**
     * Original system UI flags, passed again on every focus gain to restore immersive mode.
     */
    private int mUiOption;
    private View mDecorView;
    private View.OnClickListener mClickListener;
    boolean mbEnableBackBtn = true;
    boolean mbEnableExitBtn = true;
    /**
     * Payment key stored by a send_data action; when the user closes the screen it is returned
     * with result code 0.
     */
    private String mPaymentKey;

    // Webview Layout Views
    private RelativeLayout mLayoutNotFound;
    private RelativeLayout mLayoutTop;
    private RelativeLayout mLayoutTopNavigation;
    private TextView mTxtTitle;
    private RelativeLayout mBtnNavigationClose;
    private RelativeLayout mBtnBack;
    private RelativeLayout mBtnClose;
    private ImageView mBtnBackImg;
    private ImageView mBtnCloseImg;
    /**
     * Becomes true on the first page finish or on the first HTTP or legacy error, so first-load
     * work runs only once.
     */
    private boolean mbViewOpened = false;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the main context the game info manager cannot supply settings, so the screen
        // closes before any layout is inflated.
        if (JoypleGameInfoManager.GetInstance().getMainContext() == null) {
            JoypleLogger.d(TAG + "Galvano.getStaticContext() is null");
            finish();
            return;
        }
        mDecorView = getWindow().getDecorView();
        mUiOption = getWindow().getDecorView().getSystemUiVisibility();
        JoypleUtil.hideSoftHomeKey(mDecorView, mUiOption);

        setContentView(JR.layout("joyple_notice_webview"));
        getDisplayCutOut();
        // Only stored here; init reads the keys, so init must run after onCreate has set the
        // content view and this bundle.
        mWebViewInfo = getIntent().getExtras();
        // On API 26 the sensor orientation is requested instead of the configured webview
        // orientation.
        if (Build.VERSION.SDK_INT == 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(JoypleGameInfoManager.GetInstance().getWebviewOrientation().getAndroidScreenValue());
        }
    }

    /**
     * Reads launch options into fields before initViewSetting, because the visibility rules there
     * depend on mTitle and mbEnableLoadingBar. The loading bar defaults to on only when there are
     * no extras at all; with an extras bundle that lacks the key it is off.
     */
    protected void init() {
        mbEnableLoadingBar = true;

        if(mWebViewInfo != null) {
            mUrl = mWebViewInfo.getString("joyple_webview_url", "");
            mTitle = mWebViewInfo.getString("joyple_webview_title", "");
            mbEnableLoadingBar = mWebViewInfo.getBoolean("joyple_webview_enable_loading_bar", false);
            mbAppleLogin = mWebViewInfo.getBoolean("joyple_webview_apple_login", false);
            JoypleLogger.d(TAG + "isAppleLogin : " + mbAppleLogin);
            mbEnableBackBtn = mWebViewInfo.getBoolean("joyple_webview_enable_back_buttion", true);
            mbEnableExitBtn = mWebViewInfo.getBoolean("joyple_webview_enable_exit_buttion", true);
        }

        // Views must be found before initListener attaches listeners and before showProgress or
        // the timer can call hideProgress.
        initViewSetting();
        initListener();
        showProgress();
        startTimeTask();
    }

    /**
     * Applies the cutout's safe top inset as the top margin of the top bar and web view. The
     * listener can fire before init has found the views, hence the null checks. Insets are
     * returned unchanged so child views still receive them.
     */
    private void getDisplayCutOut(){
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (view, insets) -> {
            DisplayCutoutCompat displayCutout = insets.getDisplayCutout();
            if (displayCutout != null) {
                // Webview 컨텐츠를 Cutout과 겹치지 않게 마진 처리
                int top = displayCutout.getSafeInsetTop();
                if(mLayoutTop != null) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLayoutTop.getLayoutParams();
                    params.topMargin = top;
                    mLayoutTop.setLayoutParams(params);
                }
                if(mWebView != null) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                    params.topMargin = top;
                    mWebView.setLayoutParams(params);
                }
            }

            return insets;
        });
    }
    /**
     * Looks up all views and sets their starting visibility. With no title, the navigation bar is
     * hidden and the top bar appears at once only when there is no loading bar; otherwise
     * hideProgress reveals it later. With a title, the navigation bar shows it. The back button
     * stays hidden until onPageFinished finds history.
     */
    private void initViewSetting() {
        mLayoutTopNavigation = findViewById(JR.id("joyple_webview_topbar_navigation_layout"));
        mLayoutTop = findViewById(JR.id("joyple_webview_topbar_layout"));
        mLayoutNotFound = findViewById(JR.id("joyple_webview_not_found"));

        mTxtTitle = (TextView) findViewById(JR.id("joyple_webview_topbar_navigation_title"));
        mBtnNavigationClose = findViewById(JR.id("joyple_webview_topbar_navigation_close_btn"));

        mBtnBack = (RelativeLayout) findViewById(JR.id("webview_back"));
        mBtnClose = (RelativeLayout) findViewById(JR.id("webview_close"));
        mBtnBackImg = (ImageView) findViewById(JR.id("webview_back_iv"));
        mBtnCloseImg = (ImageView) findViewById(JR.id("webview_close_iv"));

        mWebView = (WebView) findViewById(JR.id("joyple_webview_content"));
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        mLayoutTop.setVisibility(View.GONE);
        mBtnBack.setVisibility(View.GONE);
        mBtnClose.setVisibility(View.GONE);

        if (TextUtils.isEmpty(mTitle)) {
            mLayoutTopNavigation.setVisibility(View.GONE);
            if (!mbEnableLoadingBar) {
                mLayoutTop.setVisibility(View.VISIBLE);
            }
        } else {
            mLayoutTopNavigation.setVisibility(View.VISIBLE);
            mTxtTitle.setText(mTitle);
        }

        if (mbEnableExitBtn) {
            mBtnClose.setVisibility(View.VISIBLE);
        }

        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportZoom(false);

        // Lets scripts open windows without a user gesture; the chrome client receives those
        // requests.
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 로컬 스토리지 사용 가능 여부
        mWebSettings.setDomStorageEnabled(true);

        // 외부 파일 접근 여부
        mWebSettings.setAllowFileAccess(true);

        // HTTPS pages may not load any HTTP subresources.
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        mWebView.setWebViewClient(new JoypleWebClient(this, mWebEventListener));
        mWebView.setWebChromeClient(new JoypleWebChromeClient(this, mWebView));
        // Exposes the bridge to page scripts under the name JoypleData; its methods are called off
        // the UI thread.
        mWebView.addJavascriptInterface(new JoypleAndroidBridge(), "JoypleData");

        // An invalid or empty URL swaps the web view for the not-found layout; no loading happens
        // in this method either way.
        if (!isValidURL(mUrl)) {
            JoypleLogger.d(TAG + "url empty or not valid!!");
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }
            if (mLayoutNotFound != null) {
                mLayoutNotFound.setVisibility(View.VISIBLE);
            }
        }

        setTheme();
    }

    /**
     * Falls back to the dark theme when no auth info is available yet; only the back and close
     * icons are themed.
     */
    public void setTheme() {
        ThemeColors colors;
        if(JoypleGameInfoManager.GetInstance().getJoypleAuthInfo() == null) {
            colors = JoypleThemeType.getThemeColors(JoypleThemeType.DARK, this);
        } else {
            colors = JoypleThemeType.getThemeColors(JoypleGameInfoManager.GetInstance().getJoypleAuthInfo().getTheme(), this);
        }
        mBtnBackImg.setBackgroundResource(colors.getWebViewBackImage());
        mBtnCloseImg.setBackgroundResource(colors.getWebViewCloseImage());
    }


    /**
     * The back button steps through web history, while every close control and the hardware back
     * key end the screen. If a payment key arrived through send_data, closing sets result code 0
     * with that key first; otherwise any result already set stays in place.
     */
    private void initListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == mBtnBack.getId()) {
                    mWebView.goBack();
                } else if (v.getId() == mBtnClose.getId() || v.getId() == mBtnNavigationClose.getId()) {
                    if (mWebView != null) {
                        mWebView.stopLoading();
                    }
                    if (!TextUtils.isEmpty(mPaymentKey)) {
                        Intent data = new Intent();
                        data.putExtra("payment_key", mPaymentKey);
                        setResult(0, data);
                    }
                    doWebviewClose();
                }
            }
        };

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Back is handled and consumed, so hardware Back closes the
                // screen instead of navigating history; key-down and other keys return false and
                // keep their default handling.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mWebView != null) {
                            mWebView.stopLoading();
                        }
                        if (!TextUtils.isEmpty(mPaymentKey)) {
                            Intent data = new Intent();
                            data.putExtra("payment_key", mPaymentKey);
                            setResult(0, data);
                        }
                        doWebviewClose();
                        return true;
                    }
                }
                return false;
            }
        });

        mBtnClose.setOnClickListener(mClickListener);
        mBtnBack.setOnClickListener(mClickListener);
        mBtnNavigationClose.setOnClickListener(mClickListener);
    }

    /**
     * URL rejects strings without a known protocol, including the empty string, and toURI rejects
     * characters that the URI syntax does not allow, such as a raw space in the path. Either
     * failure yields false.
     */
    private boolean isValidURL(String stringUrl) {
        boolean result = true;
        try {
            URL url = new URL(stringUrl);
            url.toURI();
        } catch (MalformedURLException e) {
            result = false;
        } catch (URISyntaxException e) {
            result = false;
        }
        return result;
    }

    /**
     * Does nothing when the loading bar is off or a timer already exists. The task runs on the
     * Timer's own thread, which is why hideProgress posts its view change to the UI thread.
     */
    private void startTimeTask() {
        if (!mbEnableLoadingBar) {
            return;
        }
        if (mTimer != null) {
            return;
        }

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                hideProgress();
            }
        };

        mTimer = new Timer();
        mTimer.schedule(timerTask, 5000);
    }

    /**
     * Cancelling an already cancelled timer has no effect, so the several close paths can all call
     * this.
     */
    public void stopTimeTask() {
        if (mTimer != null) {
            JoypleLogger.d(TAG + "stopTimeTask");
            mTimer.cancel();
        }
    }

    /**
     * Clears the cache, including disk files, before finishing; any result set before this call is
     * what the caller receives.
     */
    private void doWebviewClose() {
        if(mWebView != null) {
            mWebView.clearCache(true);
        }
        hideProgress();
        stopTimeTask();
        finish();
    }

    public void showProgress() {
        if (mbEnableLoadingBar) {
            // A new dialog is created only when none is showing, and never while finishing, so
            // repeated calls do not stack dialogs.
            if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
                if (!isFinishing()) {
                    mLoadingDialog = JoypleLoadingManager.GetInstance().createJoypleLoadingDialog(this, true);
                    mLoadingDialog.show();
                }
            }
        }
    }

    /**
     * Acts only if a dialog was ever created with the loading bar enabled. When there is no title,
     * it also reveals the top bar, because initViewSetting left it hidden until loading ended.
     * Dismiss is wrapped because it can throw once the window is gone, and the timer may call this
     * late.
     */
    public void hideProgress() {
        JoypleLogger.d(TAG + "hideProgress");
        if (mLoadingDialog != null && mbEnableLoadingBar) {
            if (TextUtils.isEmpty(mTitle)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            mLayoutTop.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            try {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            } catch (Exception error) {
                JoypleLogger.d(TAG + "dismiss error : " + error);
            }
        }
    }

    protected JoypleWebClient.WebEventListener mWebEventListener = new JoypleWebClient.WebEventListener() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            JoypleLogger.d(TAG + "setWebViewClient onPageStarted() URL : " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            JoypleLogger.d(TAG + "setWebViewClient onPageFinished(), url : " + url);

            // The first finished page triggers the subclass hook exactly once; later pages skip
            // it.
            if (!mbViewOpened) {
                mbViewOpened = true;
                onFirstPageFinished();
            }

            if(mWebView == null) {
                return;
            }
            // Back visibility is recomputed after every page: it is shown only when history exists
            // and back is enabled, for example after one link click on the first page.
            mBtnBack.setVisibility(View.GONE);
            if (mWebView.canGoBack()) {
                if(mbEnableBackBtn) {
                    mBtnBack.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String url) {
            JoypleLogger.d(TAG + "onReceivedError, errorCode : %d, errorMsg : %s, url : %s", errorCode, description, url);
            // On a first-load failure the dialog and timer are stopped here, because no page
            // finish may follow.
            if (!mbViewOpened) {
                hideProgress();
                stopTimeTask();
                mbViewOpened = true;
            }

            // Only a failure of the launch URL itself, matched by exact string, shows the
            // not-found layout; subresource or redirected URL errors leave the web view visible.
            if (mUrl.equals(url)) {
                if (mWebView != null) {
                    mWebView.setVisibility(View.GONE);
                }
                if (mLayoutNotFound != null) {
                    mLayoutNotFound.setVisibility(View.VISIBLE);
                }
                if (mLayoutTop != null) {
                    mLayoutTop.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Newer-style resource errors are only logged; they never change the layout.
            JoypleLogger.d(TAG + "onReceivedError2, errorCode : " + error.getErrorCode() + ", msg : " + error.getDescription());
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse error) {
            JoypleLogger.d(TAG + "setWebViewClient onReceivedHttpError, statusCode : %d , reasonPhrase : %s",
                    error.getStatusCode(), error.getReasonPhrase());
            if (!mbViewOpened) {
                hideProgress();
                stopTimeTask();
                mbViewOpened = true;
            }

            // The first-load cleanup above still runs for Apple login; only the not-found swap is
            // skipped.
            if (mbAppleLogin) {
                return;
            }

            if (mUrl.equals(request.getUrl().toString())) {
                JoypleLogger.d(TAG + "Webview Http Error : %d, url : %s", error.getStatusCode(), request.getUrl().toString());

                // Only 404 and 500 on the launch URL show the not-found layout; a 403, for
                // example, leaves the error page visible.
                if (error.getStatusCode() == 404 || error.getStatusCode() == 500) {
                    if (mWebView != null) {
                        mWebView.setVisibility(View.GONE);
                    }
                    if (mLayoutNotFound != null) {
                        mLayoutNotFound.setVisibility(View.VISIBLE);
                    }
                    if (mLayoutTop != null) {
                        mLayoutTop.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Runs one page action on the UI thread through mWebViewHandler, since bridge calls arrive on
     * another thread. Result code 1 marks actions from the page, while user close uses 0. Actions
     * with an unknown or null type do nothing.
     */
    private void actionRun(JoypleWebActionData data) {
        mWebViewHandler.post(new Runnable() {
            @Override
            public void run() {
                if (data.getActionType() == null) {
                    return;
                }
                switch (data.getActionType()) {
                    case webview_close:
                        doWebviewClose();
                        break;

                    case webview_loading_close:
                        hideProgress();
                        stopTimeTask();
                        break;

                    case webview_button:
                        // A missing parameter counts as 1, so only an explicit value other than 1
                        // turns a button off; back is still shown only when history exists.
                        mbEnableBackBtn = data.getParam().optInt("back", 1) == 1;
                        mbEnableExitBtn = data.getParam().optInt("close", 1) == 1;

                        if (mbEnableBackBtn) {
                            if (mWebView.canGoBack()) {
                                mBtnBack.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mBtnBack.setVisibility(View.GONE);
                        }

                        if (mbEnableExitBtn) {
                            mBtnClose.setVisibility(View.VISIBLE);
                        } else {
                            mBtnClose.setVisibility(View.GONE);
                        }
                        break;
                    case change_auth_type:
                        int value = data.getParam().optInt("auth_type", -1);
                        // A missing auth_type gives -1 and is ignored, so the stored login type
                        // changes only for a value of 0 or more.
                        if (value >= 0) {
                            AuthType type = AuthType.valueOf(value);
                            JoypleSharedPreferenceManager.setLoginType(JoypleGameInfoManager.GetInstance().getMainContext(), type);
                        }
                        break;
                    case cellPhone_verify:
                    case paycoUser_verify:
                    case paycoUser_withdraw:
                    case paycoUser_exchage_credit:
                        Intent intent = getResultIntent(data);
                        setResult(1, intent);
                        // Verification results are always set, but the screen closes only when the
                        // action asks for it; otherwise the page can keep going and a later close
                        // returns this result.
                        if (data.isCloseWebView()) {
                            doWebviewClose();
                        }
                        break;
                    case pg_complete:
                        String payment_key = data.getParam().optString("payment_key");
                        Intent result = new Intent();
                        result.putExtra("success", true);
                        result.putExtra("payment_key", payment_key);
                        setResult(1, result);
                        doWebviewClose();
                        break;
                    case pg_fail:
                        int error_code = data.getParam().optInt("error_code");
                        String error_type = data.getParam().optString("error_type");

                        Intent fail = new Intent();
                        fail.putExtra("success", false);
                        fail.putExtra("error_code", error_code);
                        fail.putExtra("error_type", error_type);
                        setResult(1, fail);
                        doWebviewClose();
                        break;
                    case send_data:
                        // Stored for the close paths in initListener; a later pg_complete or
                        // pg_fail replaces the result with code 1.
                        mPaymentKey = data.getParam().optString("payment_key");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Error fields are added only on failure, so a success intent carries just the success flag.
     */
    private Intent getResultIntent(JoypleWebActionData data) {
        Intent intent = new Intent();
        intent.putExtra("success", data.isSuccess());
        if(!data.isSuccess()) {
            intent.putExtra("error_code", data.getErrorCode());
            intent.putExtra("error_type", data.getErrorMsg());
        }
        return intent;
    }

    /**
     * Called once, on the first finished page load; it is not called when an error arrives first.
     */
    protected abstract void onFirstPageFinished();

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // when full screen mode change, set immersive mode.
        if (hasFocus) {
            // Reapplies the saved UI flags, since the system can show its bars again while focus
            // is elsewhere.
            JoypleUtil.hideSoftHomeKey(mDecorView, mUiOption);
        }
    }

    private class JoypleAndroidBridge {
        @JavascriptInterface
        public void joypleResponse(final String message) {
            JoypleLogger.d(TAG + "Android Bridge : " + message);
            actionRun(new JoypleWebActionData(message));
        }

        @JavascriptInterface
        public void setMessage(final String message) {
            mWebViewHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (message == null) {
                        doWebviewClose();
                        return;
                    }

                    String[] token = message.split(":");
                    if (token.length == 2) {
                        if (!TextUtils.isEmpty(token[0]) && !TextUtils.isEmpty(token[1])) {
                            Intent data = new Intent();
                            data.putExtra("Token", message);
                            setResult(AuthType.APPLE.getLoginType(), data);
                        }
                    }
                    doWebviewClose();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The shared helper gets the first chance at the result; only unhandled results reach the
        // switch, where request code 15019 closes the screen.
        if(!ActivityResultHelper.handleOnActivityResult(requestCode, resultCode, data)) {
            JoypleLogger.d(TAG + "requestCode : " + requestCode);
            switch (requestCode) {
                case 15019:
                    doWebviewClose();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            // Web view timers are global to the process, so they are paused and resumed together
            // with this screen's lifecycle.
            mWebView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }
    }

    @Override
    protected void onDestroy() {
        JoypleLogger.d(TAG + " destroyWebView");

        if (mWebView != null) {
            // Timers may still be paused after onPause, and the pause is global, so they are
            // resumed before destroy to avoid leaving other web views in the app stalled.
            mWebView.resumeTimers();
            mWebView.removeAllViews();
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.destroyDrawingCache();
            mWebView.destroy();
            mWebView = null;
        }

        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            JoypleLogger.d(TAG + "Dialog destroy");
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

        stopTimeTask();

        // Removes every cookie in the app's web storage, not only this page's, then flushes so the
        // removal is written to storage.
        CookieManager.getInstance().removeAllCookies(value -> JoypleLogger.d("[onReceiveValue]" + value.toString()));
        CookieManager.getInstance().flush();
        super.onDestroy();
    }
}
