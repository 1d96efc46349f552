/*
 * Opens a web page in a separate web view activity and reports back through a callback. Both
 * public overloads pack their options into a Bundle and hand it to one private launcher, which
 * resolves the activity class by name and starts it through the proxy activity. The callback gets
 * a success result when the activity returns, or a failure with code -500 if the class cannot be
 * loaded. One shared instance is reached through GetInstance.
 */
package com.galvano.platform.common.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.utils.JoypleUtil;

import java.util.HashMap;

public class JoypleWebViewManager {
    private static final String TAG = JoypleUtil.GetClassTagName(JoypleWebViewManager.class);

    /**
     * Resolved with Class.forName on each launch, so renaming or moving that class turns every
     * call into the -500 failure.
     */
    public static final String JOYPLE_WEBVIEW_ACTIVITY = "com.galvano.platform.common.webview.model.WebViewActivity";
    /**
     * Extra keys for the launch Intent; the HTTP method, parameter and Apple login keys are
     * declared but never filled by this class.
     */
    public static final String JOYPLE_WEBVIEW_ENABLE_LOADING_BAR_PARAM_KEY = "joyple_webview_enable_loading_bar";
    public static final String JOYPLE_WEBVIEW_ENABLE_BACK_BUTTON_PARAM_KEY = "joyple_webview_enable_back_buttion";
    public static final String JOYPLE_WEBVIEW_ENABLE_EXIT_BUTTON_PARAM_KEY = "joyple_webview_enable_exit_buttion";
    public static final String JOYPLE_WEBVIEW_URL_PARAM_KEY = "joyple_webview_url";
    public static final String JOYPLE_WEBVIEW_TITLE_PARAM_KEY = "joyple_webview_title";
    public static final String JOYPLE_WEBVIEW_HEADERS = "joyple_webview_headers";
    public static final String JOYPLE_WEBVIEW_HTTP_METHOD = "joyple_webview_http_method";
    public static final String JOYPLE_WEBVIEW_PARAMETER = "joyple_webview_parameter";
    public static final String JOYPLE_WEBVIEW_APPLE_LOGIN = "joyple_webview_apple_login";

    /**
     * The holder class is initialised on first access, so the instance is created lazily and only
     * once, with thread safety from class initialisation.
     */
    public static JoypleWebViewManager GetInstance() {
        return JoypleWebViewHolder.INSTANCE;
    }

    private static final class JoypleWebViewHolder {
        public static final JoypleWebViewManager INSTANCE = new JoypleWebViewManager();
    }

    /**
     * Shorthand for the full overload with the back button on and no extra headers.
     */
    public void showWebView(Activity activity,
                            boolean enableLoadingBar,
                            String url,
                            String title,
                            IJoypleResultCallback<Void> completeCallback) {
        showWebView(
                activity,
                enableLoadingBar,
                true,
                url,
                title,
                null,
                completeCallback);
    }

    public void showWebView(Activity activity,
                            boolean enableLoadingBar,
                            boolean enableBackButton,
                            String url,
                            String title,
                            HashMap<String, String> headers,
                            IJoypleResultCallback<Void> completeCallback) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(JOYPLE_WEBVIEW_ENABLE_LOADING_BAR_PARAM_KEY, enableLoadingBar);
        bundle.putBoolean(JOYPLE_WEBVIEW_ENABLE_BACK_BUTTON_PARAM_KEY, enableBackButton);
        bundle.putString(JOYPLE_WEBVIEW_URL_PARAM_KEY, url);
        bundle.putString(JOYPLE_WEBVIEW_TITLE_PARAM_KEY, title);
        // Headers are copied entry by entry into a nested Bundle, which is attached only when the
        // map is non-null and non-empty; otherwise the headers key is absent from the extras.
        Bundle headerBundle = new Bundle();
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                headerBundle.putString(key, headers.get(key));
            }
            bundle.putBundle(JOYPLE_WEBVIEW_HEADERS, headerBundle);
        }
        showWebViewWithBundle(activity, bundle, completeCallback);
    }

    private void showWebViewWithBundle(
            Activity activity,
            Bundle bundle,
            IJoypleResultCallback<Void> completeCallback) {
        try {
            // The activity class is looked up by name at run time. If it cannot be found, the
            // callback gets a failure.
            Intent intent = new Intent(activity, Class.forName(JOYPLE_WEBVIEW_ACTIVITY));
            intent.putExtras(bundle);
            // The listener ignores requestCode, resultCode and data, so any returned result,
            // including a cancel, is reported as success.
            JoypleProxyActivity.RunJoypleActivity(activity, intent, new JoypleProxyActivity.ActivityListenerOnActivityResult() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (completeCallback != null)
                        completeCallback.onResult(JoypleResult.GetSuccessResult());
                }
            });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // A null callback is allowed; the failure is then only printed.
            if (completeCallback != null)
                completeCallback.onResult(JoypleResult.GetFailResult(-500, "Not Found WebView Activity"));
        }
    }
}
