/*
 * An email-and-password login client whose init and login calls succeed without contacting any
 * SDK. The credentials reach the server only through getAccountInfo, so setExtraData must be
 * called first; otherwise both values are empty strings. Unlike the guest and sign-up clients, it
 * reports accounts as changeable and linkable, and notifySessionStatus records EMAIL as the login
 * type.
 */
package com.galvano.platform.account.idp

import android.app.Activity
import android.os.Bundle
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager

class AuthClientJoyple : AuthClient() {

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

    override fun getAuthType(): AuthType = AuthType.EMAIL

    override fun getAccountInfo(accountTaskType: AccountTaskType): Map<String, Any>? {
        var accountInfo: MutableMap<String, Any>

        // LINK sends the email as uid and the password as sns_key. Every other task type sends
        // each credential under two keys: the email as uid and email, and the password as pw and
        // password. It also adds device_collect_state 1 and the login type.
        if (accountTaskType == AccountTaskType.LINK) {
            accountInfo = java.util.HashMap()
            accountInfo["login_type"] = getAuthType().loginType
            accountInfo["uid"] = _emall
            accountInfo["sns_key"] = _password
        } else  {
            accountInfo = HashMap()
            accountInfo["login_type"] = getAuthType().loginType
            accountInfo["uid"] = _emall
            accountInfo["pw"] = _password
            accountInfo["device_collect_state"] = 1
            accountInfo["email"] = _emall
            accountInfo["password"] = _password
        }
        return accountInfo
    }

    override fun getIdpImageUrl(): String = ""

    override val idpUserId: String?
        get() = ""

    override fun isAccountChangeable(): Boolean = true

    override fun isAccountLinkable(): Boolean = true

    override fun setExtraData(bundle: Bundle?) {
        // Each call replaces both fields, so a null bundle clears them to empty strings.
        _emall = bundle?.getString("email") ?: ""
        _password = bundle?.getString("pw") ?: ""
    }

    override fun notifySessionStatus() {
        JoypleSharedPreferenceManager.setLoginType(JoypleGameInfoManager.GetInstance().mainContext, getAuthType())
    }

    override fun authExpires(isAllClean: Boolean) {}
}
