/*
 * Runs Apple sign-in as an identity provider by opening AppleWebViewActivity through the proxy
 * activity, pointed at the account server's third-party auth path. idpLogin then waits on a
 * MutexLock until the activity result listener unlocks it with a result. On success the listener
 * splits the returned token into an access token and an sns key, reads the "sub" claim from the
 * access token's JWT payload, and keeps all three in fields. getAccountInfo builds the login
 * request from those fields, and authExpires empties them on a full clean.
 */
package com.galvano.platform.idp.apple

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import com.galvano.platform.account.idp.AuthClient
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleProxyActivity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.server.JoypleServer
import com.galvano.platform.common.utils.MutexLock
import org.json.JSONObject

internal class AuthClientApple : AuthClient() {
  companion object {
    private const val APPLE_LOGIN_URI = "/v2/thirdparty/auth"
    private const val JOYPLE_WEBVIEW_URL = "joyple_webview_url"
    private const val JOYPLE_WEBVIEW_APPLE_LOGIN = "joyple_webview_apple_login"
  }

  /**
   * These three stay empty strings until a successful idpLogin and return to empty after
   * authExpires(true).
   */
  private var _appleAccessToken: String = ""
  private var _appleSnsKey: String = ""
  private var _appleId: String = ""

  override fun init(activity: Activity): JoypleResult<Void?> {
    return JoypleResult.GetSuccessResult()
  }

  @Suppress("UNCHECKED_CAST")
  override fun idpLogin(activity: Activity): JoypleResult<Void?> {
    val url = JoypleServer.getInstance().accountServerUrl + APPLE_LOGIN_URI

    val bundle = Bundle()
    bundle.putString(JOYPLE_WEBVIEW_URL, url)
    bundle.putBoolean(JOYPLE_WEBVIEW_APPLE_LOGIN, true)

    val intent = Intent(activity, AppleWebViewActivity::class.java)
    intent.putExtras(bundle)

    // The lock is created before the activity starts so the listener can hand its result back to
    // the lock() call below.
    val lock = MutexLock.CreateLock<JoypleResult<Void?>>()

    JoypleProxyActivity.RunJoypleActivity(
            activity,
            intent,
            object : JoypleProxyActivity.ActivityListenerOnActivityResult() {
              override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                // AppleWebViewActivity sets a result only for a well-formed token, so a page
                // closed without one arrives here as a cancel (-501).
                if (resultCode != AuthType.APPLE.loginType) {
                  lock.unlockWithContent(JoypleResult.GetFailResult(-501, "User canceled log in."))

                } else {
                  val token = data?.getStringExtra("Token")

                  if (token.isNullOrEmpty()) {
                    lock.unlockWithContent(JoypleResult.GetFailResult(-522, "LOGIN_ERROR"))

                  } else {
                    // The web view passes on only tokens that split into exactly two non-empty
                    // parts, so it[0] and it[1] exist.
                    token.split(":").let {
                      this@AuthClientApple._appleAccessToken = it[0]
                      this@AuthClientApple._appleSnsKey = it[1]

                      // The "sub" claim of the JWT body is the Apple user id
                      val decoded = Base64.decode(this@AuthClientApple._appleAccessToken.split(".")[1], Base64.URL_SAFE)

                      // Commas split the payload, quotes and braces are removed, and only entries
                      // with exactly one colon are kept; {"iss":"a","sub":"001.x"} yields sub =
                      // "001.x". A value containing a colon is dropped, and a missing "sub" gives
                      // "".
                      _appleId = String(decoded)
                              .split(",")
                              .map { inner -> inner.replace(Regex("[\"{}]"), "") }
                              .mapNotNull { it2 ->
                                it2.split(":").let { l ->
                                  if (l.size == 2) {
                                    Pair(l[0].trim(), l[1].trim())
                                  } else {
                                    null
                                  }
                                }
                              }
                              .toMap()["sub"] ?: ""

                      lock.unlockWithContent(JoypleResult.GetSuccessResult())
                    }
                  }
                }
              }
            }
    )

    lock.lock()

    // The content comes back untyped, so it is cast to the result type the listener stored.
    return lock.getContent() as JoypleResult<Void?>
  }

  override fun idpAutoLogin(activity: Activity): JoypleResult<Void?> {
    return JoypleResult.GetSuccessResult()
  }

  override fun getAuthType(): AuthType { return AuthType.APPLE }

  override val idpUserId: String?
    get() = ""

  override fun getIdpImageUrl(): String { return ""
  }

  /**
   * The map is read from the stored fields, so before a successful login the id and tokens are
   * empty strings.
   */
  override fun getAccountInfo(accountTaskType: AccountTaskType): MutableMap<String, Any> {
    val resultMap = HashMap<String, Any>()
    resultMap["login_type"] = getAuthType().loginType
    resultMap["id"] = _appleId
    resultMap["sns_access_token"] = _appleAccessToken
    resultMap["sns_key"] = _appleSnsKey

    val extraData = JSONObject()
    extraData.put("service_type", "web")

    resultMap["extra_data"] = extraData.toString()

    return resultMap
  }

  override fun isAccountChangeable(): Boolean { return true }

  override fun isAccountLinkable(): Boolean { return true }

  /**
   * This saves Apple as the login type in shared preferences, using the game's main context.
   */
  override fun notifySessionStatus() {
    JoypleSharedPreferenceManager.setLoginType(JoypleGameInfoManager.GetInstance().mainContext, getAuthType())
  }

  override fun authExpires(isAllClean: Boolean) {
    // A partial expiry keeps the stored Apple credentials.
    if (isAllClean) {
      _appleId = ""
      _appleSnsKey = ""
      _appleAccessToken = ""
    }
  }

  override fun setExtraData(extraData: Bundle?) {}
}
