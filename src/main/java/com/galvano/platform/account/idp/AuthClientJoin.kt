/*
 * A sign-up client that performs no sign-in step of its own, so init, idpLogin and idpAutoLogin
 * all succeed at once. setExtraData has to run before getAccountInfo, because the request map is
 * built from the stored email and password, and both are empty strings until then. After sign-up,
 * notifySessionStatus records the session as an EMAIL login, not as JOIN.
 */
package com.galvano.platform.account.idp

import android.app.Activity
import android.os.Bundle
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager

/**
 * galvano 회원가입
 */
class AuthClientJoin : AuthClient() {

    private var _emall = ""
    private var _password = ""

    override fun init(activity: Activity): JoypleResult<Void?> {
        return JoypleResult.GetSuccessResult()
    }

    override fun idpLogin(activity: Activity): JoypleResult<Void?> {
        return JoypleResult.GetSuccessResult()
    }

    override fun idpAutoLogin(activity: Activity): JoypleResult<Void?> {
        return JoypleResult.GetSuccessResult()
    }

    override fun getAuthType(): AuthType = AuthType.JOIN

    override fun getAccountInfo(accountTaskType: AccountTaskType): Map<String, Any>? {
        var accountInfo: MutableMap<String, Any>

        // For LINK, the credentials go out under the EMAIL login type as uid and sns_key. Every
        // other task type sends them as email and pw with device_collect_state set to 1, and with
        // no login_type.
        if (accountTaskType == AccountTaskType.LINK) {
            accountInfo = java.util.HashMap()
            accountInfo["login_type"] = AuthType.EMAIL.loginType
            accountInfo["uid"] = _emall
            accountInfo["sns_key"] = _password
        } else  {
            accountInfo = HashMap()
            accountInfo["email"] = _emall
            accountInfo["pw"] = _password
            accountInfo["device_collect_state"] = 1
        }
        return accountInfo
    }

    override fun getIdpImageUrl(): String = ""

    override val idpUserId: String?
        get() = ""

    override fun isAccountChangeable(): Boolean = false

    override fun isAccountLinkable(): Boolean = false

    override fun setExtraData(bundle: Bundle?) {
        // Both fields are overwritten on each call. A null bundle or a missing key sets them to
        // empty strings instead of keeping earlier values.
        _emall = bundle?.getString("email") ?: ""
        _password = bundle?.getString("pw") ?: ""
    }

    override fun notifySessionStatus() {
        JoypleSharedPreferenceManager.setLoginType(JoypleGameInfoManager.GetInstance().mainContext, AuthType.EMAIL)
    }

    override fun authExpires(isAllClean: Boolean) {}
}
