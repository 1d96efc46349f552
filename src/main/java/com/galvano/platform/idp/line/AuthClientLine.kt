/*
 * Implements LINE sign-in for the account layer. init builds a LineApiClient and a login intent
 * once, from the channel id held by JoypleGameInfoManager. idpLogin launches that intent through
 * JoypleProxyActivity and blocks on a MutexLock until onActivityResult hands back a result. On
 * success, the user id, raw ID token and nonce are stored, and getAccountInfo later packs them
 * into a map. authExpires can clear them and logs the API client out. init must succeed before
 * idpLogin, because the login intent exists only after it.
 */
package com.galvano.platform.idp.line

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.galvano.platform.account.idp.AuthClient
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleProxyActivity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.MutexLock
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.api.LineApiClient
import com.linecorp.linesdk.api.LineApiClientBuilder
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi

class AuthClientLine: AuthClient() {

    companion object {
        private const val TAG = "AuthClientLine"
    }

    /**
     * Lets a repeated init return success at once without rebuilding the client or the intent.
     */
    private var _isInit = false
    /**
     * Built once in init and reused by every idpLogin; it stays null until init succeeds.
     */
    private var _lineLoginIntent: Intent? = null
    private var _lineApiClient: LineApiClient? = null

    /**
     * _lineUserId, _lineIdToken and _nonce are written only on a SUCCESS response. A missing
     * profile or token leaves an empty string, never null.
     */
    private var _lineUserId = ""

    private var _lineIdToken = ""

    private var _nonce = ""

    override fun init(activity: Activity): JoypleResult<Void?> {

        if (_isInit) return JoypleResult.GetSuccessResult()

        // OPENID_CONNECT is the scope that makes a login result carry the lineIdToken that the
        // success branch reads its raw string and nonce from.
        val lineScopes = listOf(Scope.PROFILE, Scope.OPENID_CONNECT, Scope.OC_EMAIL)

        val params = LineAuthenticationParams.Builder()
            .scopes(lineScopes)
            .build()

        val channelId = JoypleGameInfoManager.GetInstance().getJoypleAuthInfo().lineChannelId
        // A null or empty channel id fails with -553 and leaves _isInit false, so a later init
        // call tries again.
        if (channelId.isNullOrEmpty()) {
            return JoypleResult.GetFailResult(-553, "Line authorization setting error.(or channel id is null)")
        }
        _lineApiClient = LineApiClientBuilder(activity, channelId).build()
        _lineLoginIntent = LineLoginApi.getLoginIntent(activity, channelId, params)

        _isInit = true
        return JoypleResult.GetSuccessResult()
    }

    override fun idpLogin(activity: Activity): JoypleResult<Void?> {

        // Carries the JoypleResult from the activity callback back to this method's caller.
        val lck = MutexLock.CreateLock<Any?>()
        JoypleProxyActivity.RunJoypleActivity(activity, _lineLoginIntent, object:
            JoypleProxyActivity.ActivityListenerOnActivityResult() {

            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

                val result = LineLoginApi.getLoginResultFromIntent(data)
                // SUCCESS maps to success. AUTHENTICATION_AGENT_ERROR and CANCEL are both reported
                // as a user cancel (-501). Any other code becomes -552 with the SDK's error
                // message.
                when (result.responseCode) {

                    LineApiResponseCode.SUCCESS -> {
                        _lineUserId = result.lineProfile?.userId ?: ""
                        _lineIdToken = result.lineIdToken?.rawString ?: ""
                        _nonce = result.lineIdToken?.nonce ?: ""

                        lck.unlockWithContent(JoypleResult.GetSuccessResult())
                    }
                    LineApiResponseCode.AUTHENTICATION_AGENT_ERROR, LineApiResponseCode.CANCEL -> {
                        // Login canceled by user.
                        lck.unlockWithContent(JoypleResult.GetFailResult<Void?>(-501, "User canceled."))
                    }
                    else -> {
                        // Login failed due to other error.
                        JoypleLogger.d("Line Login failed: " + result.errorData.message)
                        lck.unlockWithContent(JoypleResult.GetFailResult<Void?>(-552, result.errorData.message))
                    }
                }
            }
        })

        // Returns only after one of the branches above has unlocked with content, which is then
        // cast back to the result type.
        lck.lock()
        @Suppress("UNCHECKED_CAST")
        return lck.getContent() as JoypleResult<Void?>
    }

    /**
     * No LINE-specific auto login step; it reports success without touching stored state.
     */
    override fun idpAutoLogin(activity: Activity): JoypleResult<Void?> {
        return JoypleResult.GetSuccessResult()
    }

    /**
     * Returns the user id kept from the last successful login, or "" before login or after a full
     * clean.
     */
    override val idpUserId: String?
        get() = _lineUserId

    override fun getIdpImageUrl(): String {
        return ""
    }

    override fun getAuthType(): AuthType {
        return AuthType.LINE
    }

    /**
     * Example: after a successful login the map holds login_type plus the stored id_token, nonce
     * and user_id. Before any login, those three values are empty strings.
     */
    override fun getAccountInfo(accountTaskType: AuthClient.AccountTaskType): MutableMap<String, Any> {

        val returnMap = HashMap<String, Any>()
        returnMap["login_type"] = getAuthType().getLoginType()
        returnMap["id_token"] = _lineIdToken
        returnMap["nonce"] = _nonce
        returnMap["user_id"] = _lineUserId
        return returnMap
    }

    /**
     * With isAllClean false, the stored credentials survive, but the LINE client is still logged
     * out. Before init the client is null, so logout is skipped.
     */
    override fun authExpires(isAllClean: Boolean) {

        if(isAllClean) {
            _lineUserId = ""
            _lineIdToken = ""
            _nonce = ""
        }
        _lineApiClient?.logout()
    }

    override fun setExtraData(bundle: Bundle?) {
        /* no-op */
    }

    override fun notifySessionStatus() {
        // Records LINE as the current login type in shared preferences, using the main context
        // from game info.
        JoypleSharedPreferenceManager.setLoginType(JoypleGameInfoManager.GetInstance().getMainContext(), getAuthType())
    }

    override fun isAccountChangeable(): Boolean {
        return false
    }

    override fun isAccountLinkable(): Boolean {
        return true
    }
}
