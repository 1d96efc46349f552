/*
 * Signs in with X through a browser Custom Tab and keeps the access token that the login page
 * returns. idpLogin checks that a Custom Tab browser is available, then opens the account server's
 * auth page through JoypleProxyActivity. It then blocks on a MutexLock until the tab's callback
 * hands back a result. The token is held in _xAccessToken, getAccountInfo reports it, and
 * authExpires(true) clears it.
 */
package com.galvano.platform.idp.x

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsClient
import com.galvano.platform.account.idp.AuthClient
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleProxyActivity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.server.JoypleServer
import com.galvano.platform.common.utils.MutexLock
import org.json.JSONObject
import java.util.Collections

class AuthClientX : AuthClient() {

    /**
     * Empty until a successful login, and empty again after authExpires(true); getAccountInfo
     * sends whatever value it holds at that moment.
     */
    private var _xAccessToken = ""

    override fun init(activity: Activity): JoypleResult<Void?> {
        return JoypleResult.GetSuccessResult()
    }

    override fun idpLogin(activity: Activity): JoypleResult<Void?> {
        // X 로그인은 Custom Tab으로 진행
        if (!isCustomTabsSupported(activity)) {
            // Returns before any lock is created, so no browser is opened and nothing waits.
            return JoypleResult.GetFailResult(-551,
                    "CustomTab Not Supported Browser")
        }

        // lock() below blocks this thread until onCustomTabResult calls unlockWithContent, which
        // turns the asynchronous tab flow into a synchronous return value.
        val lockObject = MutexLock.CreateLock<Any?>()

        JoypleProxyActivity.RunJoypleActivity(activity, object : JoypleProxyActivity.ActivityCustomTabListener() {
            override fun getCustomTabUri(): Uri? {
                // With auth type X this yields accountServerUrl +
                // "/v2/thirdparty/auth/web?game_code=<gameCode>&login_type=X&event_type=TOKEN".
                return Uri.parse(JoypleServer.getInstance().accountServerUrl +
                        X_LOGIN_URI + "?game_code=" +
                        JoypleGameInfoManager.GetInstance().gameCode +
                        "&login_type=" + getAuthType().name +
                        "&event_type=" + AUTH_EVENT_TYPE)
            }

            override fun onCustomTabResult(result: JoypleResult<JSONObject>) {
                JoypleLogger.d("[AuthClientX] onCustomTabResult : $result")
                if (!result.isSuccess) {
                    // The failure's code and message are passed on unchanged, and the stored token
                    // keeps its old value.
                    lockObject.unlockWithContent(
                            JoypleResult.GetFailResult<Void?, JSONObject>(result)
                    )

                    return
                }

                // A success with null content or no access_token field still reports success but
                // leaves the token empty.
                _xAccessToken = result.content?.optString("access_token") ?: ""
                lockObject.unlockWithContent(JoypleResult.GetSuccessResult())
            }
        })

        lockObject.lock()
        // The cast holds because both unlock paths store a JoypleResult.
        return lockObject.getContent() as JoypleResult<Void?>
    }

    override fun idpAutoLogin(activity: Activity): JoypleResult<Void?> {
        return JoypleResult.GetSuccessResult()
    }

    override fun getAuthType() = AuthType.X

    override fun isAccountLinkable() = true

    override fun isAccountChangeable() = false

    override val idpUserId: String?
        get() = ""

    override fun getIdpImageUrl() = ""

    override fun getAccountInfo(accountTaskType: AuthClient.AccountTaskType): Map<String, Any> {
        val map = hashMapOf<String, Any>()

        map["login_type"] = getAuthType().loginType
        map["access_token"] = _xAccessToken

        return map
    }

    override fun authExpires(isAllClean: Boolean) {
        // access_token만료 시 데이터 정리
        if(isAllClean){
            _xAccessToken = ""
        }
    }

    override fun notifySessionStatus() {
        JoypleSharedPreferenceManager.setLoginType(
            JoypleGameInfoManager.GetInstance().mainContext,
            getAuthType()
        )
    }

    private fun isCustomTabsSupported(activity: Activity): Boolean {
        // CustomTab을 지원하는 브라우저 목록을 찾아오는 코드
        val packageName = CustomTabsClient.getPackageName(activity, Collections.emptyList<String>())

        if (packageName == null) {
            JoypleLogger.d("Custom Tab Not Support Browser")
            return false
        } else {
            return true
        }
    }

    override fun setExtraData(bundle: Bundle?) {}

    companion object {
        private const val AUTH_EVENT_TYPE = "TOKEN"
        private const val X_LOGIN_URI = "/v2/thirdparty/auth/web"
    }
}
