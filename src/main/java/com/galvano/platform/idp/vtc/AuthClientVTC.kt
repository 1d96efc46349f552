/*
 * Adapts the VTC login, run through the VTCManager singleton, to the AuthClient contract. init
 * checks that VTC is enabled and that a VTC auth provider is configured, then passes its id and
 * secret to VTCManager. idpLogin waits for VTCManager.login and keeps the access token and user id
 * from the returned session. getAccountInfo reports them, and authExpires clears them and logs the
 * SDK out.
 */
package com.galvano.platform.idp.vtc

import android.app.Activity
import android.os.Bundle

import com.galvano.platform.account.exception.JoypleException
import com.galvano.platform.account.idp.AuthClient
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.log.JoypleLogger

class AuthClientVTC: AuthClient() {

    companion object {
        private const val TAG = "AuthClientVTC2"
    }

    private var _isInit = false
    private var _vtcUserId = ""
    private var _vtcAccessToken = ""

    @Throws(JoypleException::class)
    override fun init(activity: Activity): JoypleResult<Void?> {
        // Any failure below returns before _isInit is set, so the next call repeats the checks.
        if (_isInit) return JoypleResult.GetSuccessResult()

        var isEnable = JoypleGameInfoManager.GetInstance().getVTCEnabled()
        // A disabled flag fails with -699 before any provider lookup.
        if(!isEnable) return JoypleResult.GetFailResult(-699,"VTC Auth unabled!!")

        val provider = JoypleGameInfoManager.GetInstance().getAuthProvider(AuthType.VTC)
        // A missing provider entry fails with -531.
        if(provider == null) return JoypleResult.GetFailResult(-531,"VTC authorization setting error.")

        val clientId = provider.authProviderId
        val clientSecret = provider.authProviderSecret

        // VTC 테스트 용
        JoypleLogger.d("[AuthClientVTC2] VTC ClientId : $clientId")

        // Returns only after VTCManager has finished its UI-thread setup, so _isInit is set once
        // the SDK is configured.
        VTCManager.getInstance().init(activity, clientId, clientSecret)
        
        _isInit = true
        return JoypleResult.GetSuccessResult()
    }

    @Throws(JoypleException::class)
    override fun idpLogin(activity: Activity): JoypleResult<Void?> {
        // Blocks until VTCManager's event observer delivers a session or a failure.
        val result = VTCManager.getInstance().login(activity)

        if (result.isSuccess()) {
            _vtcAccessToken = result.content?.accessToken ?: ""
            _vtcUserId = "${result.content?.userId}"

            return JoypleResult.GetSuccessResult()
        }
        
        // The failure is built from the manager's failed result instead of a new code and message.
        return JoypleResult.GetFailResult(result)
    }

    override fun idpAutoLogin(activity: Activity): JoypleResult<Void?> {
        return JoypleResult.GetSuccessResult()
    }

    override val idpUserId: String?
        get() = ""

    override fun getIdpImageUrl(): String {
        return ""
    }

    override fun getAuthType(): AuthType {
        return AuthType.VTC
    }

    /**
     * Uses the keys id and sns_access_token, where the LINE client sends id_token and nonce.
     */
    override fun getAccountInfo(accountTaskType: AuthClient.AccountTaskType): MutableMap<String, Any> {

        val returnMap = HashMap<String, Any>()
        returnMap["login_type"] = getAuthType().getLoginType()
        returnMap["id"] = _vtcUserId
        returnMap["sns_access_token"] = _vtcAccessToken

        return returnMap
    }

    override fun authExpires(isAllClean: Boolean) {
        // A partial clean keeps the token and id but still logs the SDK out.
        if(isAllClean) {
            _vtcUserId = ""
            _vtcAccessToken = ""
        }

        VTCManager.getInstance().logout()
    }

    override fun setExtraData(bundle: Bundle?) {}

    override fun notifySessionStatus() {
        JoypleSharedPreferenceManager.setLoginType(JoypleGameInfoManager.GetInstance().getMainContext(), getAuthType())
    }

    override fun isAccountChangeable(): Boolean {
        return true
    }

    override fun isAccountLinkable(): Boolean {
        return true
    }
}
