/*
 * Keeps the login SDK's settings in one shared instance and starts login and logout from the
 * game's activity. init must come first: it holds the activity weakly, stores the client keys in
 * fields and in GoPlayPreferenceHelper, hands them to GoPlayNetworkHelper, and sets up
 * AccountManager and analytics. The setters only change fields that manualLogin reads later, when
 * it chooses between an error event, handing back the stored session, or starting AuthenActivity
 * with those options as extras. logout asks the server first and clears the stored session only on
 * an OK code; every outcome except a missing activity ends in an event on EventBusManager.
 */
package vn.telvazo.gamesdk.core

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.android.volley.Response
import java.lang.ref.WeakReference
import vn.telvazo.gamesdk.AuthenActivity
import vn.telvazo.gamesdk.R
import vn.telvazo.gamesdk.common.GoPlayAction
import vn.telvazo.gamesdk.core.cache.AccountManager
import vn.telvazo.gamesdk.enums.GoErrorCode
import vn.telvazo.gamesdk.enums.LoginViewType
import vn.telvazo.gamesdk.eventObserver.EventBusManager
import vn.telvazo.gamesdk.eventObserver.GoPlayEvent
import vn.telvazo.gamesdk.helper.FirebaseHelper
import vn.telvazo.gamesdk.helper.GoPlayNetworkHelper
import vn.telvazo.gamesdk.helper.GoPlayPreferenceHelper

/**
 * The login SDK's entry point: init keeps the client's keys, manualLogin opens the login screen
 * (AuthenActivity), and the result comes back on EventBusManager as "vn.telvazo.sdk.login.*".
 */
class GoPlaySDK private constructor() {
    var isSandBoxEnv: Boolean = false
        private set
    var clientId: String = ""
        private set
    var clientSecret: String = ""
        private set
    /**
     * Weak, so the SDK does not keep the game's activity alive; once it has been collected,
     * manualLogin reports the init error and logout returns without an event.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var loginViewType = LoginViewType.GO_ID
    private var hideSocialLogin = false
    private var autoLogin = false

    /**
     * Calling it again replaces the activity and keys and stores them again; it returns this
     * instance, never null.
     */
    fun init(activity: Activity, isSandBox: Boolean, clientId: String, clientSecret: String): GoPlaySDK? {
        activityRef = WeakReference(activity)
        isSandBoxEnv = isSandBox
        this.clientId = clientId
        this.clientSecret = clientSecret
        val preferences = GoPlayPreferenceHelper.getInstance(activity)
        preferences.setClientId(clientId)
        preferences.setClientSecret(clientSecret)
        GoPlayNetworkHelper.getInstance(activity).init(isSandBox, clientId, clientSecret)
        AccountManager.init(activity.applicationContext)
        FirebaseHelper.initializeAnalyticsTracker(activity.applicationContext)
        return this
    }

    fun setLoginViewType(loginViewType: LoginViewType) {
        this.loginViewType = loginViewType
    }

    fun setHideSocialLogin(hide: Boolean) {
        hideSocialLogin = hide
    }

    /** With auto login, a session kept from the last login is handed back without the screen. */
    fun setAutoLogin(autoLogin: Boolean) {
        this.autoLogin = autoLogin
    }

    /** Without init there is no screen to open: the login ends at once with an error event. */
    fun manualLogin() {
        val activity = activityRef?.get()
        if (activity == null) {
            val bundle = Bundle()
            bundle.putString("com.telvazo.gamesdk.error", "GoPlaySDK.init was not called")
            EventBusManager.sendEvent(GoPlayEvent.Action(GoPlayAction.LOGIN_ERROR_ACTION, bundle))
            return
        }
        val session = GoPlayPreferenceHelper.getInstance(activity).session
        // Needs auto login on and a stored session, which exists while the access token key is
        // saved; the screen is then skipped.
        if (autoLogin && session != null) {
            val bundle = Bundle()
            bundle.putParcelable("com.telvazo.gamesdk.user", session)
            EventBusManager.sendEvent(GoPlayEvent.Action(GoPlayAction.LOGIN_SUCCESS_ACTION, bundle))
            return
        }
        val intent = Intent(activity, AuthenActivity::class.java)
        intent.putExtra("com.telvazo.gamesdk.login.hide.social", hideSocialLogin)
        // The screen gets its options from these extras, so setter calls made later do not reach a
        // screen already started.
        intent.putExtra("com.telvazo.gamesdk.login.methods", loginViewType.value)
        activity.startActivity(intent)
    }

    /**
     * Ends the session on the server and here (its saved account goes too), then sends
     * "vn.telvazo.sdk.logout.success" or ".error"; showMessage also shows the outcome in a toast.
     */
    fun logout(showMessage: Boolean) {
        val activity = activityRef?.get() ?: return
        val preferences = GoPlayPreferenceHelper.getInstance(activity)
        GoPlayNetworkHelper.getInstance(activity).logout(Response.Listener { response ->
            if (response.optInt("code", 99) != GoErrorCode.Authen.OK.value) {
                val bundle = Bundle()
                bundle.putString("com.telvazo.gamesdk.error", response.optString("message"))
                EventBusManager.sendEvent(GoPlayEvent.Action(GoPlayAction.LOGOUT_ERROR_ACTION, bundle))
                return@Listener
            }
            // Cleared before the events go out, so listeners that read preferences already see no
            // session.
            preferences.session = null
            AccountManager.logoutCurrent()
            if (showMessage) Toast.makeText(activity, R.string.logout_success, Toast.LENGTH_SHORT).show()
            EventBusManager.sendEvent(GoPlayEvent.Action(GoPlayAction.LOGOUT_SUCCESS_ACTION))
            EventBusManager.sendEvent(GoPlayEvent.Logout)
        }, Response.ErrorListener { error ->
            if (showMessage) Toast.makeText(activity, error.message ?: "", Toast.LENGTH_SHORT).show()
            val bundle = Bundle()
            bundle.putString("com.telvazo.gamesdk.error", error.message)
            EventBusManager.sendEvent(GoPlayEvent.Action(GoPlayAction.LOGOUT_ERROR_ACTION, bundle))
        })
    }

    companion object {
        /**
         * One instance, made when the class loads; the annotations let Java code read
         * GoPlaySDK.instance or call GoPlaySDK.getInstance().
         */
        @JvmField
        val instance = GoPlaySDK()

        @JvmStatic
        fun getInstance(): GoPlaySDK = instance
    }
}
