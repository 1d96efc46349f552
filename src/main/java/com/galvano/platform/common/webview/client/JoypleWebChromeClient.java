/*
 * Shows a page's JavaScript alert and confirm as native AlertDialogs on the activity given to the
 * constructor; the web view argument is not kept. The dialogs cannot be dismissed by back or an
 * outside touch, so the page's JsResult is settled by a button: OK confirms, and on a confirm
 * Cancel cancels.
 */
package com.galvano.platform.common.webview.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The SDK's chrome client: a page's JavaScript alerts and confirms show as native dialogs of the
 * hosting activity.
 */
public class JoypleWebChromeClient extends WebChromeClient {

    private final Activity mActivity;

    public JoypleWebChromeClient(Activity activity, WebView webView) {
        mActivity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                .show();
        // Returning true tells the web view this client handles the alert, so it shows no dialog
        // of its own and waits on the result.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> result.cancel())
                .show();
        return true;
    }
}
