/*
 * Provides the Google Play Games sign-in for the account layer by passing each step to the shared
 * GooglePlayGameService instance. init must succeed before login, and idpLogin then logs in and
 * requests a server auth code, which it keeps in _googleServerAuthCode. getAccountInfo later reads
 * that stored code as auth_token, so it holds an empty string until an idpLogin succeeds.
 */
package com.galvano.platform.idp.google.play

import android.app.Activity
import android.os.Bundle

import com.galvano.platform.account.exception.JoypleException
import com.galvano.platform.account.idp.AuthClient
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.utils.JoypleUtils

class AuthClientGooglePlay : AuthClient() {

    /**
     * Initialization flag and account info
     */
    private var _isInit = false
    private var _googleServerAuthCode : String = ""

    override fun init(activity: Activity): JoypleResult<Void?> {
        // Once init has succeeded, later calls return success without touching the service or the
        // stored code; a failed init leaves the flag false, so the next call tries again.
        if (_isInit) {
            return JoypleResult.GetSuccessResult()
        }
        _googleServerAuthCode = ""

        val googlePlayGameInitResult = GooglePlayGameService.getInstance().init(activity)
        if (googlePlayGameInitResult.isSuccess.not()) {
            return JoypleResult.GetFailResult(googlePlayGameInitResult)
        }
        _isInit = true;

        return JoypleResult.GetSuccessResult()
    }

    override fun getAuthType(): AuthType {
        return AuthType.GOOGLE_PLAY
    }

    override val idpUserId: String?
        get() = ""

    override fun isAccountChangeable(): Boolean {
        return false
    }

    override fun isAccountLinkable(): Boolean {
        return false
    }

    override fun getIdpImageUrl(): String {
        return ""
    }

    override fun setExtraData(bundle: Bundle?) {}

    override fun notifySessionStatus() {
        JoypleSharedPreferenceManager.setLoginType(
            JoypleGameInfoManager.GetInstance().mainContext,
            AuthType.GOOGLE
        )
    }

    override fun idpLogin(activity: Activity): JoypleResult<Void?> {
        return try {
            // Any JoypleException raised by these steps is caught below and returned as a fail
            // result with its code and message, so nothing is thrown to the caller.
            JoypleUtils.throwException(GooglePlayGameService.getInstance().logIn(activity))
            val response: JoypleResult<String> =
                JoypleUtils.throwException(GooglePlayGameService.getInstance().requestServerAuthCode())
            // A null content is stored as an empty string, which getAccountInfo then sends as an
            // empty auth_token.
            _googleServerAuthCode = response.content ?: ""
            JoypleResult.GetSuccessResult()
        } catch (e: JoypleException) {
            JoypleResult.GetFailResult(e.errorCode, e.errorMessage)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun idpAutoLogin(activity: Activity): JoypleResult<Void?> {
        // The service result is cast without a check, and this path stores no server auth code, so
        // _googleServerAuthCode keeps whatever an earlier idpLogin left.
        return GooglePlayGameService.getInstance().autoLogIn(activity) as JoypleResult<Void?>
    }

    /**
     * accountTaskType is not read: every call builds a new map with the fixed login_type and the
     * current stored code.
     */
    override fun getAccountInfo(accountTaskType: AccountTaskType): MutableMap<String, Any> {
        val params = HashMap<String, Any>()
        val loginType = 41

        params["login_type"] = loginType
        params["auth_token"] = _googleServerAuthCode
        return params
    }

    override fun authExpires(isAllClean: Boolean) {}

}
