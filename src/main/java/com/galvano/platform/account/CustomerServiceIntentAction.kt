/*
 * Builds an Intent that opens JoypleCustomerServiceActivity each time it is called. Its extras
 * carry the encrypted login key, the game's client secret and language, the device MCC, and the
 * nickname, server and user fields, all read at the moment of the call.
 */
package com.galvano.platform.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.galvano.platform.account.net.Profile
import com.galvano.platform.account.ui.JoypleCustomerServiceActivity
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.utils.CryptoUtil
import com.galvano.platform.common.utils.DeviceUtilsManager

internal class CustomerServiceIntentAction(
    private val activity: Activity,
    private val gameNickName: String?,
    private val gameServerName: String?,
    private val userFieldsJson: String
) : (() -> Intent) {

    override fun invoke(): Intent {
        val loginUserKey = Profile.loginUserKey
        // With no login key, the uid extra is an empty string, not an encryption of an empty
        // value.
        val encUid = if (loginUserKey.isNotEmpty()) {
            CryptoUtil.AesEncryptWithCryptoInfo(
                loginUserKey, JoypleGameInfoManager.GetInstance().cryptoInfo
            )
        } else {
            ""
        }
        // Nickname and server may be null; putString then stores the key with a null value rather
        // than leaving it out.
        val argsBundle = Bundle().apply {
            putString("uid", encUid)
            putString("client_secret", JoypleGameInfoManager.GetInstance().clientSecret)
            putString("lan", JoypleGameInfoManager.GetInstance().joypleLanguage)
            putString("mcc", DeviceUtilsManager.GetInstance().mcc)
            putString("nickname", gameNickName)
            putString("server", gameServerName)
            putString("user_fields", userFieldsJson)
        }
        return Intent(activity, JoypleCustomerServiceActivity::class.java).apply {
            putExtras(argsBundle)
        }
    }
}
