/*
 * Signs a player in through Discord by opening the account server's third-party web sign-in page
 * in a Custom Tab and keeping the access token the page returns. idpLogin checks Custom Tab
 * support and builds the page address. It then waits on a MutexLock until the tab callback stores
 * a result, and on success it puts the token in _discordAccessToken, which getAccountInfo later
 * reports and authExpires(true) empties. init and idpAutoLogin do no work and report success, so
 * only idpLogin ever fills the token.
 */
package com.galvano.platform.idp.discord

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

class AuthClientDiscord : AuthClient() {

    companion object {
        private const val DISCORD_LOGIN_URI = "/v2/thirdparty/auth/web"
        private const val AUTH_EVENT_TYPE = "TOKEN"
    }

    /**
     * Starts empty and changes only in idpLogin's success callback and in authExpires(true).
     */
    private var _discordAccessToken = ""

    override fun init(activity: Activity): JoypleResult<Void?> {
        return JoypleResult.GetSuccessResult()
    }

    override fun idpLogin(activity: Activity): JoypleResult<Void?> {
        // Without a browser that supports Custom Tabs, nothing is launched and the call fails at
        // once with -551.
        if (!isCustomTabsSupported(activity)) {
            return JoypleResult.GetFailResult(-551, "CustomTab Not Supported Browser")
        }

        val lock = MutexLock.CreateLock<Any?>()

        JoypleProxyActivity.RunJoypleActivity(activity, object : JoypleProxyActivity.ActivityCustomTabListener() {
            override fun getCustomTabUri(): Uri {
                // For a game code G the address is the account server URL followed by
                // /v2/thirdparty/auth/web?game_code=G&login_type=DISCORD&event_type=TOKEN, since
                // name gives the enum constant's name.
                val url = (JoypleServer.getInstance().getAccountServerUrl() + DISCORD_LOGIN_URI
                        + "?game_code=" + JoypleGameInfoManager.GetInstance().getGameCode()
                        + "&login_type=" + getAuthType().name
                        + "&event_type=" + AUTH_EVENT_TYPE)
                return Uri.parse(url)
            }

            override fun onCustomTabResult(result: JoypleResult<JSONObject>) {
                JoypleLogger.d("[AuthClientDiscord] onCustomTabResult : $result")

                if (!result.isSuccess()) {
                    // Wraps the failure into the Void result type that idpLogin returns, so the
                    // caller gets the tab's failure rather than a success.
                    lock.unlockWithContent(JoypleResult.GetFailResult<Void?, JSONObject>(result))
                    return
                }

                val content = result.getContent()
                // A missing content object or access_token key leaves the token empty, yet the
                // login is still reported as a success.
                _discordAccessToken = content?.optString("access_token").orEmpty()
                lock.unlockWithContent(JoypleResult.GetSuccessResult())
            }
        })

        lock.lock()
        // The value returned is the result that one of the two callback branches stored with
        // unlockWithContent.
        return lock.getContent() as JoypleResult<Void?>
    }

    override fun idpAutoLogin(activity: Activity): JoypleResult<Void?> {
        return JoypleResult.GetSuccessResult()
    }

    override fun getAuthType(): AuthType {
        return AuthType.DISCORD
    }

    override fun getAccountInfo(accountTaskType: AccountTaskType): Map<String, Any> {
        val accountInfo = HashMap<String, Any>()
        accountInfo["login_type"] = getAuthType().loginType
        // Sent under access_token, while the Facebook and Google clients use sns_access_token;
        // accountTaskType does not change the map.
        accountInfo["access_token"] = _discordAccessToken
        return accountInfo
    }

    override fun setExtraData(bundle: Bundle?) {
    }

    override fun notifySessionStatus() {
        val context = JoypleGameInfoManager.GetInstance().getMainContext()
        JoypleSharedPreferenceManager.setLoginType(context, getAuthType())
    }

    override fun getIdpImageUrl(): String {
        return ""
    }

    override val idpUserId: String?
        get() = ""

    override fun isAccountLinkable(): Boolean {
        return true
    }

    override fun isAccountChangeable(): Boolean {
        return false
    }

    override fun authExpires(isAllClean: Boolean) {
        // With false the token stays, so a later getAccountInfo still sends it.
        if (isAllClean) {
            _discordAccessToken = ""
        }
    }

    private fun isCustomTabsSupported(activity: Activity): Boolean {
        val packageName = CustomTabsClient.getPackageName(
            activity,
            emptyList()
        )

        if (packageName == null) {
            // 기본 브라우저가 CustomTab을 지원하지 않을 경우.
            JoypleLogger.d("Custom Tab Not Support Browser")
            return false
        }

        return true
    }
}
