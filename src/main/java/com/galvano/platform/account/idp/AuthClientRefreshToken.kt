/*
 * A login client that resumes an earlier session from stored tokens instead of asking the user to
 * sign in. idpLogin reads the access and refresh tokens from shared preferences and restores the
 * session from them. It then takes the login type that the session held and asks the auth service
 * for a client of that type to run its auto login. That client is kept so authExpires can forward
 * to it. This client itself sends an empty account map and leaves the stored login type unchanged.
 */
package com.galvano.platform.account.idp

import android.app.Activity
import android.os.Bundle
import com.galvano.platform.account.JoypleAuthService
import com.galvano.platform.account.JoypleSession
import com.galvano.platform.account.exception.JoypleException
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.DeviceUtilsManager
import com.galvano.platform.common.utils.ObjectUtils
import com.galvano.platform.playgame.JoypleGooglePlayGameService

class AuthClientRefreshToken : AuthClient() {

    /**
     * The client for the login type found in the restored session. It stays null until idpLogin
     * reaches that point, and while it is null authExpires does nothing.
     */
    private var _preClient: AuthClient? = null

    override fun init(activity: Activity): JoypleResult<Void?> {
        return JoypleResult.GetSuccessResult()
    }

    override fun idpLogin(activity: Activity): JoypleResult<Void?> {

        val accessToken = JoypleSharedPreferenceManager.getAccessToken(activity)
        val refreshToken = JoypleSharedPreferenceManager.getRefreshToken(activity)

        // Both tokens are required. If either is empty, the call fails with -514 before the device
        // manager is initialized or any session is restored.
        if ( ObjectUtils.isEmpty(accessToken) || ObjectUtils.isEmpty(refreshToken)) {
            return JoypleResult.GetFailResult(-514, "CLIENT_AUTO_LOGIN_FAIL")
        }

        DeviceUtilsManager.GetInstance().initialize(activity)
        JoypleSession.instance.restoreSessionByTokenInfo(accessToken, refreshToken)
        val preAuthType = JoypleSession.instance.getLoginType()

        JoypleLogger.d("AuthClientRefreshToken2 preAuthType : $preAuthType")

        // A JoypleException thrown by the Play Games auto login, or by creating or running the
        // earlier client, is caught here, and the method still returns success. The result of
        // idpAutoLogin is not checked either.
        try {
            JoypleGooglePlayGameService.instance.autoLogIn(activity) {  }
            _preClient = JoypleAuthService.instance.getOrCreateAuthClient(activity, preAuthType)
            _preClient?.idpAutoLogin(activity)
        } catch (e: JoypleException) {
        }
        return JoypleResult.GetSuccessResult()
    }

    override fun idpAutoLogin(activity: Activity): JoypleResult<Void?> {
        return JoypleResult.GetSuccessResult()
    }

    override fun getAuthType(): AuthType = AuthType.REFRESH_TOKEN

    override fun getAccountInfo(accountTaskType: AccountTaskType): Map<String, Any>? {
        return LinkedHashMap()
    }

    override fun getIdpImageUrl(): String = ""

    override val idpUserId: String?
        get() = ""

    override fun isAccountChangeable(): Boolean = false

    override fun isAccountLinkable(): Boolean = false

    override fun setExtraData(bundle: Bundle?) {}

    override fun notifySessionStatus() {}

    override fun authExpires(isAllClean: Boolean) {
        // Expiry is handed to the earlier client chosen in idpLogin, with the same isAllClean
        // flag.
        _preClient?.authExpires(isAllClean)
    }

    companion object {
        private const val TAG = "AuthClientRefreshToken2"
    }
}
