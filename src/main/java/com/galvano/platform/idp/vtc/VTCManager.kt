/*
 * Wraps the GoPlaySDK behind a lazily created singleton and turns its UI-thread and event-bus
 * calls into blocking calls. init runs the SDK init on the UI thread, using the sandbox flag from
 * game info. It then sets the GO_ID login view, hides social login and turns off auto login,
 * waiting on a MutexLock until that is done. login registers an event observer, starts a manual
 * login, and waits until a login success, update success, error or cancel action unlocks the lock
 * with a JoypleResult. logout asks the SDK to log out, and goPlay keeps the instance returned by
 * init.
 */
package com.galvano.platform.idp.vtc

import android.app.Activity

import com.galvano.platform.account.exception.JoypleException
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.MutexLock

import vn.telvazo.gamesdk.core.GoPlaySDK
import vn.telvazo.gamesdk.enums.LoginViewType
import vn.telvazo.gamesdk.eventObserver.EventBusManager
import vn.telvazo.gamesdk.eventObserver.GoPlayEvent
import vn.telvazo.gamesdk.models.GoPlaySession

class VTCManager {

    @Throws(JoypleException::class)
    fun init (activity: Activity, clientId: String, clientSecret: String) {

        // Unlocked as the last step of the runnable, after every setting has been applied.
        val lck = MutexLock.CreateLock<Any?>()
        // GoPlay SDK init은 UI Thread에서 처리: init waits until it has run, so login finds it set up.
        activity.runOnUiThread {
            goPlay = GoPlaySDK.getInstance().init(activity, JoypleGameInfoManager.GetInstance().isVTCSandbox(), clientId, clientSecret)
            goPlay?.setLoginViewType(LoginViewType.GO_ID)

            // VTC 소셜 로그인 사용 중단
            goPlay?.setHideSocialLogin(true)

            // VTC 자동 로그인 기능 사용 중단
            goPlay?.setAutoLogin(false)
            lck.unlock()
        }
        lck.lock()
    }

    /**
     * Assigned only inside the init runnable and null before it. login and logout call
     * GoPlaySDK.getInstance() instead of this field.
     */
    var goPlay: GoPlaySDK? = null

    fun login(activity: Activity): JoypleResult<GoPlaySession> {

        val lck = MutexLock.CreateLock<Any?>()
        // Registered before manualLogin is called, so actions raised by that login reach this
        // observer.
        EventBusManager.observerGoPlayEvent(this, { goPlayEvent ->
            when(goPlayEvent) {
                is GoPlayEvent.Action -> {
                    val action = goPlayEvent.actionName
                    val params = goPlayEvent.bundle
                    when(action) {
                        "vn.telvazo.sdk.login.success",
                        "vn.telvazo.sdk.update.success" -> {
                            // Update success is handled exactly like login success: both read the
                            // session from the same bundle key.
                            val user = params.getParcelable<GoPlaySession>("com.telvazo.gamesdk.user")
                            // A success action without a session fails with -531 instead of a
                            // success carrying null.
                            if(user == null) {
                                JoypleLogger.d("VTC User is Null!!!")
                                lck.unlockWithContent(JoypleResult.GetFailResult<GoPlaySession>(-531, "GoPlaySession Empty"))
                            }
                            else {

                                JoypleLogger.d("VTC Login Success!!!")
                                JoypleLogger.d("""
                                    userId : ${user.userId}
                                    userName : ${user.userName}
                                """.trimIndent())
                                lck.unlockWithContent(JoypleResult.GetSuccessResult(user))
                            }
                        }
                        "vn.telvazo.sdk.login.error"->{
                            // Bundle.getString returns null when the key is absent, and that null
                            // is passed on as the message.
                            val errorMessage = params.getString("com.telvazo.gamesdk.error")
                            JoypleLogger.d("VTC Login Error!!! + $errorMessage")
                            lck.unlockWithContent(JoypleResult.GetFailResult<GoPlaySession>(-531,errorMessage))
                        }
                        "vn.telvazo.sdk.login.cancel"->{
                            JoypleLogger.d("VTC Login Cancel!!!")
                            lck.unlockWithContent(JoypleResult.GetFailResult<GoPlaySession>(-501,"User canceled log in"))
                        }
                        else -> {}
                    }
                }
                else -> {}
            }
        })

        GoPlaySDK.getInstance().manualLogin()

        // Blocks until one of the handled actions above unlocks with content, which is then cast
        // back to the session result type.
        lck.lock()
        @Suppress("UNCHECKED_CAST")
        return lck.getContent() as JoypleResult<GoPlaySession>
    }

    fun logout() {
        GoPlaySDK.getInstance().logout(false)
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so each getInstance call returns the same
         * instance created on first use.
         */
        private val sharedInstance by lazy { VTCManager() }

        @JvmStatic
        fun getInstance(): VTCManager {
            return sharedInstance
        }
    }
}
