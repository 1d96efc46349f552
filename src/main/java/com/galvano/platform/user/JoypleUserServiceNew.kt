/*
 * Fetches the current user's profile from the user API and stores it in the shared JoypleData
 * singleton. From the stored profile it saves guest status and login email to shared preferences.
 * When a login user key is present, it also passes that key to the ad-id setup and registers a
 * push token. requestProfile runs requestProfileSync on a DEFAULT thread from JoypleThreadManager
 * and calls the callback on that thread. getLocalUser and profile read whatever JoypleData
 * currently holds, and callers reach the class through the lazy singleton instance.
 */
package com.galvano.platform.user

import android.app.Activity
import android.content.Context
import com.galvano.platform.account.model.JoypleProfile
import com.galvano.platform.account.model.JoypleUser
import com.galvano.platform.account.model.local.JoypleData
import com.galvano.platform.account.net.Profile
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.core.JoypleThreadManager
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.ObjectUtils
import com.galvano.platform.message.JoypleMessageService

class JoypleUserServiceNew {

    fun getLocalUser(): JoypleUser? {
        return profile?.userInfo
    }

    val profile: JoypleProfile?
        get() = JoypleData.getInstance().profile

    fun requestProfile(activity: Activity, callback: (JoypleResult<JoypleProfile>) -> Unit) {
        JoypleLogger.d("requestProfile Test")
        JoypleThreadManager.GetInstance().execute(
            JoypleThreadManager.EThreadType.DEFAULT,
        ) {
            callback(requestProfileSync(activity))
        }
    }

    /**
     * This blocks the calling thread on the API call. saveIsGuestNEmail reads profile back from
     * JoypleData, so it must run after castAndStoreJoypleObject or it would use the earlier
     * profile. On a failed call nothing is stored and the result is returned as it came.
     */
    fun requestProfileSync(activity: Activity): JoypleResult<JoypleProfile> {
        val result = JoypleUserAPI.requestProfile()
        if (result.isSuccess) {
            val jsonObject = result.content
            JoypleData.getInstance().castAndStoreJoypleObject(jsonObject)
            saveIsGuestNEmail(activity)
            val loginUserKey = Profile.loginUserKey
            if (!ObjectUtils.isEmpty(loginUserKey)) {
                JoypleGameInfoManager.GetInstance()
                    .settingGoogleAdid(loginUserKey)
                // Push registration only logs its outcome, and the returned result does not depend
                // on it.
                JoypleMessageService.instance
                    .requestRegisterPushToken(activity, loginUserKey) { result1 ->
                        JoypleLogger.d("requestRegisterPushToken $result1")
                    }
            }
        }
        return result
    }

    /**
     * A missing profile or service list is saved as not guest. Otherwise guest stays true unless
     * some connected service has a type other than "guest". For example, a connected guest plus a
     * connected joyple service gives false, a lone connected guest gives true, and an empty list
     * gives true. Each "joyple" service writes its serviceId as the login email, so when there are
     * several the last one wins.
     */
    private fun saveIsGuestNEmail(context: Context) {
        val profile = profile
        if (null == profile) {
            JoypleSharedPreferenceManager.setIsGuest(context, false)
            return
        }

        val services = profile.services
        if (services == null) {
            JoypleSharedPreferenceManager.setIsGuest(context, false)
            return
        }

        var guest = true
        for (service in services) {
            if (service.isConnected == 1 && service.serviceType != "guest") {
                guest = false
            }

            if (service.serviceType == "joyple") {
                JoypleSharedPreferenceManager.setLoginEmail(context, service.serviceId)
            }
        }
        JoypleSharedPreferenceManager.setIsGuest(context, guest)
    }

    companion object {
        private const val TAG = "JoypleUserService"

        @JvmStatic
        val instance: JoypleUserServiceNew by lazy {
            JoypleUserServiceNew()
        }
    }
}
