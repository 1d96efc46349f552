package com.galvano.platform.common.webview.model;

import android.os.Bundle;

import com.galvano.platform.common.webview.JoypleWebViewManager;
import com.galvano.platform.common.webview.WebViewBaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The web view screen that JoypleWebViewManager starts by name: loads the URL that it is given,
 * with the headers that it is given.
 */
public class WebViewActivity extends WebViewBaseActivity {

    @Override
    protected void onFirstPageFinished() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished this activity.
        if (isFinishing()) {
            return;
        }

        super.init();

        Map<String, String> headers = new HashMap<>();
        Bundle headerBundle = mWebViewInfo != null ? mWebViewInfo.getBundle(JoypleWebViewManager.JOYPLE_WEBVIEW_HEADERS) : null;
        if (headerBundle != null) {
            for (String key : headerBundle.keySet()) {
                headers.put(key, headerBundle.getString(key));
            }
        }
        mWebView.loadUrl(mUrl, headers);
    }
}
