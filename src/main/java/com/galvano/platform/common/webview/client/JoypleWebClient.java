/*
 * Routes a web view's navigation and page events. Null, http and https URLs stay in the web view.
 * Any other scheme is turned into an Intent and started from the activity, and the web view gets
 * the URL back if that fails. Page start, finish and error callbacks go unchanged to the
 * WebEventListener given to the constructor, which is called without a null check.
 */
package com.galvano.platform.common.webview.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The SDK's web view client: pages load in the web view, links to other schemes (market, intent,
 * mail, phone) open in the app that handles them, and page events go to the listener.
 */
public class JoypleWebClient extends WebViewClient {

    /** Page events that the screen hosting the web view reacts to. */
    public interface WebEventListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

        void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
    }

    private final Activity mActivity;
    private final WebEventListener mListener;

    public JoypleWebClient(Activity activity, WebEventListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the web view load the URL itself.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            // An "intent:" URL is parsed into the intent it describes; any other scheme, such as
            // mailto: or tel:, becomes a plain ACTION_VIEW of the URL.
            Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector, with the browsable category added above, limits
            // the page to activities that accept browsable links rather than a component it names.
            intent.setComponent(null);
            intent.setSelector(null);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            // A parse failure or no activity to handle the intent hands the URL back to the web
            // view.
            return false;
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mListener.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mListener.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mListener.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        mListener.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        mListener.onReceivedHttpError(view, request, errorResponse);
    }
}
