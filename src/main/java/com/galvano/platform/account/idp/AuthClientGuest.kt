/*
 * A guest login client that uses no external sign-in SDK, so init and auto login succeed at once.
 * idpLogin only checks that guest login is allowed on this device: it refuses on Google PC, and it
 * refuses when the device id is empty. The account info sent onward carries only the guest login
 * type, and notifySessionStatus records GUEST in shared preferences. The client reports no image
 * and an empty user id, and it can neither change nor link accounts.
 */
package com.galvano.platform.account.idp

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.utils.DeviceUtilsManager
import com.galvano.platform.playgame.JoypleGooglePlayGameService

class AuthClientGuest: AuthClient() {
    override fun init(activity: Activity): JoypleResult<Void?> {
        // not use external sdk
        return JoypleResult.GetSuccessResult()
    }

    override fun idpLogin(activity: Activity): JoypleResult<Void?> {
        // check 구글플레이 게스트 계정 막기.
        if (JoypleGooglePlayGameService.instance.isGooglePC(activity)) {
            return JoypleResult.GetFailResult(-539, "There is no guest login on Google PC!")
        }

        // A guest account depends on the device id. TextUtils.isEmpty treats null and an empty
        // string alike, and both lead to -511.
        if (TextUtils.isEmpty(DeviceUtilsManager.GetInstance().getJoypleDeviceId())){
            return JoypleResult.GetFailResult(-511, "Unable to get device unique id. (Guest login requires device unique id.")
        }

        return JoypleResult.GetSuccessResult()
    }

    override fun idpAutoLogin(activity: Activity): JoypleResult<Void?> {
        // not use external sdk
        return JoypleResult.GetSuccessResult()
    }

    override fun getAuthType(): AuthType = AuthType.GUEST

    override fun getAccountInfo(accountTaskType: AccountTaskType): Map<String, Any>? {
        val accountInfo = HashMap<String, Any>()
        accountInfo["login_type"] = getAuthType().loginType

        return accountInfo
    }

    override fun setExtraData(bundle: Bundle?) {

    }

    override fun notifySessionStatus() {
        JoypleSharedPreferenceManager.setLoginType(JoypleGameInfoManager.GetInstance().mainContext, getAuthType())
    }

    override fun authExpires(isAllClean: Boolean) {

    }

    override fun getIdpImageUrl(): String = ""

    override val idpUserId: String?
        get() = ""

    override fun isAccountChangeable(): Boolean = false

    override fun isAccountLinkable(): Boolean = false
}
