package com.galvano.platform.idp.apple

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.webview.WebViewBaseActivity
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

internal class AppleWebViewActivity: WebViewBaseActivity() {
  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // If the base class already finished the activity while creating it, the web view must not be
    // set up or loaded.
    if (isFinishing) return

    super.init()

    startWebView()
  }

  /**
   * 해당 Activity 에서의 첫번째 페이지가 성공적으로 그려졌을 때
   * 예제 1). WebView 에 progress 가 있을 경우 제거한다
   * 예제 2). Timer 에 의해 Timeout 을 막기 위해 stopTimeTask()를 호출한다
   *
   */
  override fun onFirstPageFinished() {
    hideProgress()

    stopTimeTask()
  }

  private fun startWebView() {
    mWebView.addJavascriptInterface(AppleAndroidBridge(), "Signinwithapple")
    // The page is requested by POST with a form body such as login_type=<apple login
    // type>&client_secret=<secret>, each value URL-encoded as UTF-8.
    mWebView.postUrl(mUrl, getWebViewData().toByteArray())
  }

  private fun getWebViewData(): String {
    val joypleGameInfoManager = JoypleGameInfoManager.GetInstance()

    return try {
      "login_type=${URLEncoder.encode(AuthType.APPLE.loginType.toString(), "UTF-8")}" +
              "&client_secret=${URLEncoder.encode(joypleGameInfoManager.clientSecret, "UTF-8")}"

    } catch (e: UnsupportedEncodingException) {
      // If encoding fails, the page is posted with an empty body.
      e.printStackTrace()
      ""
    }
  }

  private fun doWebviewClose() {
    mWebView?.clearCache(true)
    finish()
  }

  private inner class AppleAndroidBridge {
    // The page sends the token as "accessToken:snsKey"; only a well-formed pair is returned as a result
    @JavascriptInterface
    fun setMessage(appleTokenValue: String?) {
      // Bridge calls arrive off the main thread, so the result and the close are posted to the
      // handler.
      mWebViewHandler.post {
        appleTokenValue?.let {
          val tokenResultArr = it.split(Regex(":")).dropLastWhile { t -> t.isEmpty() }.toTypedArray()

          if (tokenResultArr.size == 2 && !TextUtils.isEmpty(tokenResultArr[0]) && !TextUtils.isEmpty(tokenResultArr[1])) {
            val resultIntent = Intent().apply { putExtra("Token", appleTokenValue) }
            setResult(AuthType.APPLE.loginType, resultIntent)
          }
        }

        // The activity closes even when no result was set, and the caller then treats the missing
        // Apple result code as a cancel.
        doWebviewClose()
      }
    }
  }
}
