/*
 * Shows a help desk web page in a WebView. The page is reached by posting parameters from the
 * launching intent to the content server's "/helpdesk/login" address. Page start shows a loading
 * dialog; page finish, or any load or HTTP error, hides it. File inputs on the page open a system
 * image chooser through ActivityResultHelper with request code 15003, and onActivityResult hands
 * the result back to that helper so the WebView's callback gets the chosen Uri. The close button
 * and the back key both stop loading and finish, and onDestroy tears down the WebView and any
 * showing dialog.
 */
package com.galvano.platform.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.galvano.platform.account.JoypleThemeType;
import com.galvano.platform.account.ui.common.ThemeColors;
import com.galvano.platform.account.ui.custom.LocalTextView;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.JoypleLoadingManager;
import com.galvano.platform.common.core.ActivityResultHelper;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.database.LanguageDataAdapter;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.server.JoypleServer;
import com.galvano.platform.common.utils.CodecUtils;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.utils.MessageUtils;
import com.galvano.platform.common.webview.client.JoypleWebClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class JoypleCustomerServiceActivity extends FragmentActivity {
    private static String TAG = JoypleUtil.GetClassTagName(JoypleCustomerServiceActivity.class);

    private View _decorView;
    private int _uiOption;

    private RelativeLayout _btnClose;
    private WebView _helpDeskWebView;
    private LocalTextView _customerText;
    private RelativeLayout _customerMain;
    private ImageView _btnCloseImg;

    /**
     * Holds the last loading dialog created. It stays set after a dismiss, so showProgress relies
     * on isShowing to decide whether to make a new one.
     */
    private JoypleLoadingManager.JoypleLoadingDialog _joypleLoadingDialog;

    /**
     * Built when the instance is constructed, from the content server URL that JoypleServer holds
     * at that moment.
     */
    String JOYPLE_CUSTOMER_WEB_URL = JoypleServer.getInstance().getContentServerUrl() + "/helpdesk/login";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (JoypleGameInfoManager.GetInstance().getMainContext() == null) {
            JoypleLogger.d("Galvano.getStaticContext() is null");
            finish();
            return;
        }

        _decorView = getWindow().getDecorView();
        _uiOption = getWindow().getDecorView().getSystemUiVisibility();
        JoypleUtil.hideSoftHomeKey(_decorView, _uiOption);

        setContentView(JR.layout("joyple_customer_service"));

        // Only API level 26 (Android O) is forced to sensor orientation; every other version uses
        // the configured help desk orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }else {
            setRequestedOrientation(JoypleGameInfoManager.GetInstance().getHelpdeskWebviewOrientation().getAndroidScreenValue());
        }

        _customerText = findViewById(JR.id("joyple_customer_service_top_title_tv"));
        _customerText.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_customer_title"));
        _btnClose = findViewById(JR.id("joyple_customer_service_close_btn"));
        _helpDeskWebView = findViewById(JR.id("joyple_customer_service_wv"));
        _customerMain = findViewById(JR.id("joyple_customer_service_top_ly"));
        _btnCloseImg  = findViewById(JR.id("joyple_customer_service_close_ib"));

        init();
        setTheme();
    }

    public void setTheme(){
        ThemeColors themeColors = null;
        // With no auth info the DARK theme is used, so the header is always styled even before
        // login.
        if (JoypleGameInfoManager.GetInstance().getJoypleAuthInfo() == null) {
            themeColors = JoypleThemeType.getThemeColors(JoypleThemeType.DARK, JoypleCustomerServiceActivity.this);
        }else {
            themeColors = JoypleThemeType.getThemeColors(JoypleGameInfoManager.GetInstance().getJoypleAuthInfo().getTheme(), JoypleCustomerServiceActivity.this);
        }
        _customerMain.setBackgroundColor(themeColors.getBgColor());
        _customerText.setTextColor(themeColors.getTextColor());
        _btnCloseImg.setBackgroundResource(themeColors.getCustomerCloseImage());

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus == true) {
            JoypleUtil.hideSoftHomeKey(_decorView, _uiOption);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file chooser is launched through ActivityResultHelper, so the result must be passed
        // on here for its listener to run.
        ActivityResultHelper.handleOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        JoypleLogger.d(TAG + " destroyWebView");

        // The WebView is cleared and destroyed, then set to null so the close and back handlers
        // skip stopLoading after teardown.
        if (_helpDeskWebView != null) {
            _helpDeskWebView.removeAllViews();
            _helpDeskWebView.clearHistory();
            _helpDeskWebView.clearCache(true);
            _helpDeskWebView.destroyDrawingCache();
            _helpDeskWebView.destroy();
            _helpDeskWebView = null;
        }

        // The dialog is dismissed and dropped only if it is showing; a hidden dialog keeps its
        // reference.
        if (_joypleLoadingDialog != null) {
            if (_joypleLoadingDialog.isShowing()) {
                _joypleLoadingDialog.dismiss();
                _joypleLoadingDialog = null;
            }
        }

        super.onDestroy();
    }

    private void init() {
        _btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (_helpDeskWebView != null) {
                    _helpDeskWebView.stopLoading();
                }

                finish();
            }
        });

        // Without extras the map stays empty. When an extra is missing, its key is still sent with
        // an empty value.
        Map<String, Object> params = new HashMap<>();

        Bundle argumnets = getIntent().getExtras();
        if (argumnets != null) {
            params.put("client_secret", argumnets.getString("client_secret", ""));  // 게임에서 joyple_config 에 있는 정보
            params.put("uid", argumnets.getString("uid", ""));                      // 게임 유저의 uid
            params.put("lan", argumnets.getString("lan", ""));                      // 게임에서 사용하는 언어 코드
            params.put("mcc", argumnets.getString("mcc", ""));                      // 게임에서 API 호출시 사용
            params.put("nickname", argumnets.getString("nickname", ""));            // 게임에서 정의한 유저Nick
            params.put("server", argumnets.getString("server", ""));                // 게임에서 API 호출시 사용되는 server id
            params.put("user_fields", argumnets.getString("user_fields", ""));      // 필요한 경우 -> 원본 그대로 넣어야 함
        }

        String postParams = "";
        // If encoding throws, postParams stays "" and the page is posted with an empty body.
        try {
            postParams = CodecUtils.EncodeURLParameters(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JoypleLogger.d(TAG + "url : %s", JOYPLE_CUSTOMER_WEB_URL);

        // The body is sent as the platform's default-charset bytes of the encoded string.
        _helpDeskWebView.postUrl(JOYPLE_CUSTOMER_WEB_URL, postParams.getBytes());

        _helpDeskWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        _helpDeskWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key's up event closes the screen instead of going back a page, and the
                // key is consumed. Other keys and the down event return false and get their
                // default handling.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {

                    if (_helpDeskWebView != null) {
                        _helpDeskWebView.stopLoading();
                    }

                    finish();
                    return true;
                }

                return false;
            }
        });

        // JavaScript, pop-up windows and DOM storage are on for the help desk page; caching is off
        // so each load goes to the network.
        final WebSettings settings = _helpDeskWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        JoypleLogger.d("Test + Webview Test");

        _helpDeskWebView.setWebViewClient(new JoypleWebClient(this, new JoypleWebClient.WebEventListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgress();

                JoypleLogger.w(TAG + "clearHistory");
                // History is cleared after every finished page, so the WebView keeps no back
                // stack.
                view.clearHistory();
            }

            // Both error callbacks and the HTTP error callback hide the dialog, so a failed load
            // does not leave it on screen.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                hideProgress();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                hideProgress();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                hideProgress();
            }
        }));

        _helpDeskWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                final JoypleCustomerServiceActivity self = JoypleCustomerServiceActivity.this;
                // The message is shown with a native alert, and the JsResult is confirmed here so
                // the WebView shows no dialog of its own.
                MessageUtils.alert(self, message);

                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // Confirm dialogs get the default WebChromeClient handling.
                return super.onJsConfirm(view, url, message, result);
            }

            // fileChooserParams is ignored: the chooser always asks for a single image of any
            // type.
            public boolean onShowFileChooser(
                    WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

                Intent takePictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
                takePictureIntent.addCategory(Intent.CATEGORY_OPENABLE);
                takePictureIntent.setType("image/*");

                // The same request code, 15003, is used by both chooser paths. The listener gets
                // only the result code and data and passes them on with the array callback.
                ActivityResultHelper.startActivityForResult(JoypleCustomerServiceActivity.this, 15003, Intent.createChooser(takePictureIntent, "Galvano"), new ActivityResultHelper.ActivityResultListener() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        startFileUpload(resultCode, data, null, filePathCallback);
                    }
                });

                // Returning true means this code will answer filePathCallback, which
                // startFileUpload does on every result, including a cancel.
                return true;
            }

            // A single-Uri form of the chooser, taking the same steps as onShowFileChooser but
            // answering uploadMsg.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Intent takePictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
                takePictureIntent.addCategory(Intent.CATEGORY_OPENABLE);
                takePictureIntent.setType("image/*");

                ActivityResultHelper.startActivityForResult(JoypleCustomerServiceActivity.this, 15003, Intent.createChooser(takePictureIntent, "Galvano"), new ActivityResultHelper.ActivityResultListener() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        startFileUpload(resultCode, data, uploadMsg, null);
                    }
                });
            }

            // acceptType is ignored here and capture in the next overload; both overloads defer to
            // the single-argument form.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }
        });
    }

    /**
     * Each caller passes exactly one non-null callback. A cancelled pick or missing data sends
     * null. For example, RESULT_OK with content Uri u gives uploadMsg u, or filePathCallback {u},
     * while RESULT_CANCELED gives null to either.
     */
    private void startFileUpload(int resultCode, Intent data, ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> filePathCallback) {
        if (uploadMsg != null) {
            Uri result = (data == null || Activity.RESULT_OK != resultCode ? null : data.getData());
            uploadMsg.onReceiveValue(result);
        } else if (filePathCallback != null) {
            Uri result = (data == null || Activity.RESULT_OK != resultCode ? null : data.getData());
            Uri[] results = (result == null ? null : new Uri[]{result});
            filePathCallback.onReceiveValue(results);
        }
    }

    private void showProgress() {
        // This stops a second dialog when page starts overlap, such as during redirects.
        if (_joypleLoadingDialog != null && _joypleLoadingDialog.isShowing()) {
            return;
        }
        // No dialog is created once the activity is finishing.
        if (!isFinishing()) {
            _joypleLoadingDialog = JoypleLoadingManager.GetInstance().createJoypleLoadingDialog(this, false);
            _joypleLoadingDialog.show();
        }
    }

    private void hideProgress() {
        JoypleLogger.d(TAG + " hideProgress");

        if (_joypleLoadingDialog == null) {
            return;
        }

        // A dismiss failure is only logged, so a page callback never throws out of the WebView
        // client.
        try {
            if (_joypleLoadingDialog.isShowing()) {
                _joypleLoadingDialog.dismiss();
            }

        } catch (Exception e) {
            JoypleLogger.d(TAG + " dismiss error : " + e);
        }
    }
}
