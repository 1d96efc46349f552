/*
 * Pairs an optional AuthData with its JoypleService to drive one account-link button, where
 * isLinked() chooses between the link label and the service id.
 */
package com.galvano.platform.account.ui.compose.model

import androidx.annotation.DrawableRes
import com.galvano.platform.R
import com.galvano.platform.account.JoypleDisplayType
import com.galvano.platform.account.model.JoypleService
import com.galvano.platform.common.database.LanguageDataAdapter

open class LinkAuthData(val authData: AuthData?, val joypleService: JoypleService? = null, val isSettingBtn: Boolean=false) {
    val brandText = authData?.getBrandText() ?: ""

    var isForceUnLinked = false

    /**
     * When linked, a null or empty service id shows the ui_profile_no_info string instead.
     */
    open fun getText(): String {
        return if (isLinked().not()){
            authData?.getLinkText() ?: ""
        }else{
            val serviceId = joypleService?.getServiceId() ?: ""
            if (serviceId.isEmpty()) LanguageDataAdapter.GetInstance().getString("ui_profile_no_info") else serviceId
        }
    }

    /**
     * A settings button always shows logo_account_setting, which is also the fallback for a null
     * authData.
     */
    @DrawableRes
    fun getIconRes(type: JoypleDisplayType = JoypleDisplayType.ICON): Int {
        return if (isSettingBtn)
            R.drawable.logo_account_setting
        else
            authData?.getIconRes(type) ?: R.drawable.logo_account_setting
    }

    /**
     * isForceUnLinked overrides a service whose isConnected() returns 1.
     */
    open fun isLinked(): Boolean {
        if (isForceUnLinked) return false
        else return joypleService != null && joypleService.isConnected() == 1
    }
}
