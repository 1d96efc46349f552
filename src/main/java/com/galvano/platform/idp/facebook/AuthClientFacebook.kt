/*
 * Connects the platform's AuthClient contract to the FacebookService singleton and copies the
 * access token, user id and email it yields into fields that getAccountInfo sends on. init runs
 * the service setup once and remembers the activity. idpLogin and idpAutoLogin refresh the three
 * fields only after a successful service call. setExtraData can instead inject a token, which the
 * next idpLogin accepts without the SDK. authExpires clears that flag, optionally empties the
 * fields and expires the service session.
 */
package com.galvano.platform.idp.facebook

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.galvano.platform.account.idp.AuthClient
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager

class AuthClientFacebook : AuthClient() {

    /**
     * Set only when FacebookService init succeeds, so a failed init is tried again on the next
     * call.
     */
    private var _isInit = false
    /**
     * Null until init succeeds; getIdpImageUrl dereferences it with !!, so it must not be called
     * before that.
     */
    private var _activity: Activity? = null

    private var _isExternalToken = false
    private var _facebookAccessToken = ""
    private var _facebookUserId = ""
    private var _facebookEmail = ""

    override fun init(activity: Activity): JoypleResult<Void?> {
        if (_isInit) {
            return JoypleResult.GetSuccessResult()
        }

        // Reached only until the first successful init, so later init calls leave the token alone.
        _facebookAccessToken = ""
        val result: JoypleResult<Void?> = FacebookService.getInstance().init(activity)
        if (result.isSuccess()) {
            _isInit = true
            _activity = activity
        }

        return result
    }

    override fun idpLogin(activity: Activity): JoypleResult<Void?> {
        // After setExtraData the token came from outside, so this one sign-in skips the SDK login.
        // User id and email keep whatever they held before.
        if(_isExternalToken) {
            _isExternalToken = false
            return JoypleResult.GetSuccessResult()
        }

        // A failed or cancelled login ends here; else this takes the token, id and email it got.
        val result: JoypleResult<Void?> = FacebookService.getInstance().login(activity)
        if (!result.isSuccess()) {
            return result
        }

        _facebookAccessToken = FacebookService.getInstance().getAccessToken()
        _facebookUserId = FacebookService.getInstance().getUserId()
        _facebookEmail = FacebookService.getInstance().getEmail()

        return JoypleResult.GetSuccessResult()
    }

    override fun idpAutoLogin(activity: Activity): JoypleResult<Void?> {
        // Unlike idpLogin, this ignores _isExternalToken and always asks the service.
        val result: JoypleResult<Void?> = FacebookService.getInstance().autoLogin()
        if (!result.isSuccess()) {
            return result
        }

        _facebookAccessToken = FacebookService.getInstance().getAccessToken()
        _facebookUserId = FacebookService.getInstance().getUserId()
        _facebookEmail = FacebookService.getInstance().getEmail()

        return JoypleResult.GetSuccessResult()
    }

    override fun getAuthType(): AuthType {
        return AuthType.FACEBOOK
    }

    override fun getAccountInfo(accountTaskType: AccountTaskType): Map<String, Any> {
        val accountInfo = HashMap<String, Any>()

        accountInfo["login_type"] = getAuthType().loginType
        accountInfo["sns_access_token"] = _facebookAccessToken
        accountInfo["email"] = _facebookEmail
        accountInfo["id"] = _facebookUserId

        return accountInfo
    }

    override fun setExtraData(bundle: Bundle?) {
        // A null bundle or missing key stores an empty token, but the flag is still set, so the
        // next idpLogin reports success with that empty token.
        _facebookAccessToken = bundle?.getString("sns_access_token").orEmpty()
        _isExternalToken = true
    }

    override fun authExpires(isAllClean: Boolean) {
        if (isAllClean) {
            _facebookAccessToken = ""
            _facebookEmail = ""
            _facebookUserId = ""
        }
        // The external-token flag and the service session are reset whether or not the fields are
        // emptied.
        _isExternalToken = false
        FacebookService.getInstance().expires()
    }

    override fun notifySessionStatus() {
        val context: Context = JoypleGameInfoManager.GetInstance().getMainContext()
        JoypleSharedPreferenceManager.setLoginType(context, getAuthType())
    }

    override fun getIdpImageUrl(): String {
        return FacebookService.getInstance().getImageUrl(_activity!!)
    }

    override val idpUserId: String?
        get() = _facebookUserId

    override fun isAccountLinkable(): Boolean {
        return true
    }

    override fun isAccountChangeable(): Boolean {
        return true
    }
}
