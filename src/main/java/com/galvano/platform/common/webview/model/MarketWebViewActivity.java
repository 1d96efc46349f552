/*
 * Opens a page by POSTing form-encoded parameters rather than loading the URL with GET. onCreate
 * turns on the loading bar flag, runs init, then startWebView posts the body built by
 * getWebViewData.
 */
package com.galvano.platform.common.webview.model;

import android.os.Bundle;
import android.webkit.WebSettings;

import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.webview.WebViewBaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MarketWebViewActivity extends WebViewBaseActivity {

    @Override
    protected void onFirstPageFinished() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the activity, and then nothing is set up.
        if (isFinishing()) {
            return;
        }

        if (mWebViewInfo != null) {
            mWebViewInfo.putBoolean("joyple_webview_enable_loading_bar", true);
        }

        super.init();

        startWebView();
    }

    private void startWebView() {
        JoypleLogger.d(WebViewActivity.TAG + "webMarket post Data : " + getWebViewData());

        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The body is ASCII after URL encoding, so the default charset used by getBytes does not
        // alter it.
        mWebView.postUrl(mUrl, getWebViewData().getBytes());
    }

    private String getWebViewData() {
        String data = "";

        try {
            Bundle bundle = mWebViewInfo.getBundle("parmas");
            if (bundle != null) {
                // Example: keys a="1" and b="x y" build "a=1&b=x+y&" before the trim; with no
                // bundle or no keys the posted body is empty.
                StringBuilder sb = new StringBuilder();
                for (String key : bundle.keySet()) {
                    sb.append(key).append("=").append(URLEncoder.encode(bundle.getString(key), "UTF-8")).append("&");
                }
                // drop the trailing '&'
                if (sb.length() > 0) {
                    data = sb.substring(0, sb.length() - 1);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

}
