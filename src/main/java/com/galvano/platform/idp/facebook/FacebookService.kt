/*
 * Wraps the Facebook Android SDK behind IJoypleFacebookHelper and turns its asynchronous work into
 * blocking calls that return JoypleResult values. Each call starts an SDK request or a proxy
 * activity, then waits on a MutexLock until the SDK callback hands over a result. Login state
 * lives in the shared _accessToken and _email fields: autoLogin, login and getUserInfo fill them,
 * and expires clears the token. Graph requests, the friend finder and media uploads first run
 * autoLoginNLogin, which reuses a cached unexpired token and opens the interactive login only when
 * that fails. init must succeed first; it reads the app ID and client token from the game info
 * manager.
 */
package com.galvano.platform.idp.facebook

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.appevents.AppEventsLogger
import com.facebook.appevents.internal.ActivityLifecycleTracker
import com.facebook.gamingservices.FriendFinderDialog
import com.facebook.gamingservices.GamingImageUploader
import com.facebook.gamingservices.GamingVideoUploader
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleProxyActivity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.image.JoypleMediaStore
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.MutexLock
import com.galvano.platform.facebook.IJoypleFacebookHelper
import org.json.JSONObject
import java.math.BigDecimal
import java.util.Currency
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One shared instance comes from getInstance, so every caller shares one token, one email and one
 * permission set.
 */
class FacebookService: IJoypleFacebookHelper {
    // region IJoypleFacebookHelper
    override fun setIsDebugEnabled(enable: Boolean) {
        FacebookSdk.setIsDebugEnabled(enable)
    }

    /**
     * Resets the permission set to public_profile and email plus the given list. Duplicates such
     * as another "email" collapse because it is a set, and an empty list leaves just the two
     * defaults. The set is only read when login starts.
     */
    override fun addPermissions(permissions: List<String>) {
        _permissons.clear()
        _permissons.add(PERMISSIONS_PUBLIC_PROFILE)
        _permissons.add(PERMISSIONS_EMAIL)
        _permissons.addAll(permissions)
    }

    /**
     * Repeat calls succeed at once. A missing or empty app ID or client token returns -530 without
     * setting _isInitialized, so a later call tries again.
     */
    override fun init(activity: Activity): JoypleResult<Void?> {
        if (_isInitialized) { return JoypleResult.GetSuccessResult() }

        JoypleLogger.d("${TAG} init")

        val info = JoypleGameInfoManager.GetInstance().getAuthProvider(AuthType.FACEBOOK)

        val appID = info?.authProviderId ?: ""
        val clientToken = info?.authProviderSecret ?: ""

        if (appID.isEmpty() || clientToken.isEmpty()) {
            return JoypleResult.GetFailResult(-530, "Facebook authorization setting error.")
        }

        // Adds the defaults without clearing, so extras set earlier through addPermissions are
        // kept.
        _permissons.add(PERMISSIONS_PUBLIC_PROFILE)
        _permissons.add(PERMISSIONS_EMAIL)

        FacebookSdk.setApplicationId(appID)
        FacebookSdk.setClientToken(clientToken)

        // The code reads the lock only after the SDK's init callback unlocks it, so _isInitialized
        // is set and success returned only after that callback has run.
        val lock = MutexLock.CreateLock<Any?>()
        FacebookSdk.sdkInitialize(activity) { JoypleLogger.d("FacebookSdk.sdkInitialize"); lock.unlockWithContent(null) }
        lock.lock()

        _isInitialized = true

        return JoypleResult.GetSuccessResult()
    }

    /**
     * A failed login is passed straight through. Otherwise the Graph path runs with the current
     * token. An SDK error becomes a failure with its code and message, and a success carries the
     * response JSON.
     */
    override fun executeGraphRequest(activity: Activity, graphPath: String): JoypleResult<JSONObject> {
        val loginResult = autoLoginNLogin(activity)
        if (loginResult.isSuccess() == false) {
            return JoypleResult.GetFailResult(loginResult)
        }

        val lock = MutexLock.CreateLock<Any?>()
        val request = GraphRequest.newGraphPathRequest(_accessToken, graphPath) { response: GraphResponse ->
            if (response.error != null) {
                lock.unlockWithContent(
                        JoypleResult.GetFailResult<JSONObject>(
                                response.error?.errorCode ?: -530,
                                response.error?.errorMessage
                        )
                )
            } else {
                lock.unlockWithContent(JoypleResult.GetSuccessResult(response.jsonObject))
            }
        }
        request.executeAsync()
        lock.lock()
        return lock.getContent() as JoypleResult<JSONObject>
    }
    /**
     * Needs a login and a token whose graph domain is gaming, otherwise -524. The dialog runs
     * inside a proxy activity whose onActivityResult feeds the shared callback manager. That is
     * how the dialog's success, cancel or error reaches the registered callback and releases the
     * lock.
     */
    override fun openFriendFinderDialog(activity: Activity): JoypleResult<Void?> {
        val loginResult = autoLoginNLogin(activity)
        if (loginResult.isSuccess() == false) {
            return loginResult
        }

        if (!isFacebookGamingService()) {
            return JoypleResult.GetFailResult(-524, "Not Facebook Gaming Service!!")
        }

        val mutexLock = MutexLock.CreateLock<Any?>()

        JoypleProxyActivity.RunJoypleActivity(activity, object : JoypleProxyActivity.ActivityDefaultListener() {
            override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
                val friendFinder = FriendFinderDialog(activity)
                friendFinder.registerCallback(_facebookCallbackManager, object : FacebookCallback<FriendFinderDialog.Result> {
                    override fun onSuccess(result: FriendFinderDialog.Result) {
                        mutexLock.unlockWithContent(JoypleResult.GetSuccessResult())
                    }
                    override fun onCancel() {
                        mutexLock.unlockWithContent(JoypleResult.GetFailResult<Void?>(-530, "Facebook friend finder canceled."))
                    }
                    override fun onError(error: FacebookException) {
                        mutexLock.unlockWithContent(JoypleResult.GetFailResult<Void?>(-530, error.message))
                    }
                })
                friendFinder.show()
            }
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                _facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
            }
            override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
            }
        })

        mutexLock.lock()

        return mutexLock.getContent() as JoypleResult<Void?>
    }
    /**
     * After the same login and gaming checks, the user picks an image. A failed pick ends the wait
     * with that failure converted to the Void result type. A picked image is uploaded to the media
     * library with an empty caption.
     */
    override fun uploadImageToMediaLibrary(activity: Activity): JoypleResult<Void?> {
        val loginResult = autoLoginNLogin(activity)
        if (loginResult.isSuccess() == false) {
            return loginResult
        }

        if (!isFacebookGamingService()) {
            return JoypleResult.GetFailResult(-524, "Not Facebook Gaming Service!!")
        }

        val lock = MutexLock.CreateLock<Any?>()

        JoypleMediaStore.GetInstance().pickImage(activity) { result ->
            if (result.isSuccess() == false) {
                return@pickImage lock.unlockWithContent(JoypleResult.GetFailResult<Void?, Uri>(result))
            }

            val image = result.content

            val uploader = GamingImageUploader(activity)
            // The return inside the error branch stops the success unlock below from also running
            // for the same response.
            uploader.uploadToMediaLibrary("", image!!, true) { response ->
                response.error?.let {
                    lock.unlockWithContent(JoypleResult.GetFailResult<Void?>(it.errorCode, it.errorMessage))
                    return@uploadToMediaLibrary
                }

                lock.unlockWithContent(JoypleResult.GetSuccessResult())
            }
        }
        lock.lock()

        return lock.getContent() as JoypleResult<Void?>
    }
    /**
     * Same flow as the image upload, but with the video picker and the video uploader.
     */
    override fun uploadVideoToMediaLibrary(activity: Activity): JoypleResult<Void?> {
        val loginResult = autoLoginNLogin(activity)
        if (loginResult.isSuccess() == false) {
            return loginResult
        }

        if (!isFacebookGamingService()) {
            return JoypleResult.GetFailResult(-524, "Not Facebook Gaming Service!!")
        }

        val lock = MutexLock.CreateLock<Any?>()

        JoypleMediaStore.GetInstance().pickVideo(activity) { result ->
            if (result.isSuccess() == false) {
                return@pickVideo lock.unlockWithContent(JoypleResult.GetFailResult<Void?, Uri>(result))
            }

            val video = result.content

            // Progress reports are ignored; only onCompleted ends the wait, with either the
            // response error or success.
            GamingVideoUploader(activity).uploadToMediaLibrary("", video!!, true, object : GraphRequest.OnProgressCallback {
                override fun onCompleted(response: GraphResponse) {
                    val error = response.error
                    if (error != null) {
                        lock.unlockWithContent(JoypleResult.GetFailResult<Void?>(error.errorCode, error.errorMessage))
                    } else {
                        lock.unlockWithContent(JoypleResult.GetSuccessResult())
                    }
                }
                override fun onProgress(current: Long, max: Long) {
                }
            })
        }
        lock.lock()

        return lock.getContent() as JoypleResult<Void?>
    }

    /**
     * Sets the app ID and initializes the SDK if needed on every call. Activation itself runs at
     * most once per instance, because compareAndSet flips the flag atomically and only the first
     * caller gets past it.
     */
    override fun activateApp(activity: Activity, appId: String) {
        FacebookSdk.setApplicationId(appId)

        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity)
        }

        // Activite app only needs to be called once.
        if (!_activeAppCalled.compareAndSet(false, true)) {
            JoypleLogger.d("${TAG} Activite app only needs to be called once")
            return
        }

        AppEventsLogger.activateApp(activity.application)

        // Posted to the main looper, so the tracker sees the passed activity as created and
        // resumed on the main thread, after this method has returned.
        Handler(Looper.getMainLooper()).post { with(activity) {
            ActivityLifecycleTracker.onActivityCreated(activity)
            ActivityLifecycleTracker.onActivityResumed(activity)
        }}
    }
    /**
     * A null valueTosum logs only the name and parameters. Any number, zero included, uses the
     * overload that records it as the value to sum.
     */
    override fun logEventWithType(activity: Activity, eventName: String, valueTosum: Double?, parameters: Bundle) {
        JoypleLogger.d("${TAG}\n" +
                " eventName : ${eventName}\n" +
                " valueTosum : ${valueTosum}\n" +
                " parameters : ${parameters}")

        val facebookEventsLogger = AppEventsLogger.newLogger(activity)

        if (valueTosum == null) {
            facebookEventsLogger.logEvent(eventName, parameters)
        } else {
            facebookEventsLogger.logEvent(eventName, valueTosum, parameters)
        }
    }
    /**
     * Logs a purchase of the given amount and currency through a fresh logger built from the
     * activity.
     */
    override fun logPurchaseWithType(activity: Activity, purchaseAmount: BigDecimal, currency: Currency, parameters: Bundle) {
        JoypleLogger.d("${TAG}\n" +
                " eventName : purchase\n" +
                " purchaseAmount : ${purchaseAmount}\n" +
                "currency : ${currency}\n" +
                " parameters : ${parameters}")

        val facebookEventsLogger = AppEventsLogger.newLogger(activity)

        facebookEventsLogger.logPurchase(purchaseAmount, currency, parameters)
    }
    // endregion

    fun getAccessToken(): String = _accessToken?.token ?: ""
    /**
     * Empty strings mean there is no token. These getters read whatever the last login, autoLogin
     * or expires left behind.
     */
    fun getUserId(): String = _accessToken?.userId ?: ""
    fun getEmail(): String = _email

    /**
     * redirect=false makes the Graph response JSON holding data.url instead of the image. A failed
     * request, including a failed login, or a missing data object gives an empty string.
     */
    fun getImageUrl(activity: Activity): String {
        val loginResult = executeGraphRequest(activity, "/me/picture?redirect=false")

        if (loginResult.isSuccess() == true) {
            val dataObject = loginResult.content?.optJSONObject("data")

            return dataObject?.optString("url") ?: ""
        }

        return ""
    }

    /**
     * Asks the me endpoint for id and email with the current token and reports through the
     * callback instead of blocking. On success _email is reset first, so a null object or a user
     * without an email leaves it empty rather than holding the previous value. On failure _email
     * is untouched and -530 comes back with the SDK message or a default one.
     */
    internal fun getUserInfo(callback: (JoypleResult<Void?>) -> Unit) {
        val request = GraphRequest.newMeRequest(_accessToken) { `object`: JSONObject?, response: GraphResponse? ->
            if (response != null && response.error == null) {
                _email = ""

                `object`?.let {
                    JoypleLogger.e("facebook object : ${it}")
                    _email = it.optString("email")
                }

                JoypleResult.onSuccess(callback)
            } else {
                JoypleResult.onError(callback, -530, response?.error?.errorMessage ?: "Facebook login failed.")
            }
        }

        val parameters = Bundle()
        parameters.putString("fields", "id, email")
        request.parameters = parameters

        request.executeAsync()
    }

    /**
     * Tries the cached token first. Only if that fails is the interactive login opened, and its
     * result replaces the first failure.
     */
    private fun autoLoginNLogin(activity: Activity): JoypleResult<Void?> {
        val loginResult = autoLogin()

        return if (loginResult.isSuccess())
            loginResult
        else
            login(activity)
    }

    /**
     * True only when a token exists and its graph domain is exactly "gaming"; the friend finder
     * and both uploads check this.
     */
    private fun isFacebookGamingService(): Boolean {
        if (_accessToken == null)
            return false

        val graphDomain = _accessToken?.graphDomain
        JoypleLogger.d("${TAG} graphDomain : ${graphDomain}")

        return (graphDomain == "gaming")
    }

    /**
     * On success the token is stored, but the wait continues until getUserInfo has fetched the
     * email, so that request decides the login result. Cancel and error both return -530.
     */
    fun login(activity: Activity): JoypleResult<Void?> {
        val lock = MutexLock.CreateLock<Any?>()
        JoypleProxyActivity.RunJoypleActivity(activity, object : JoypleProxyActivity.ActivityDefaultListener() {
            override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
                LoginManager.getInstance().registerCallback(_facebookCallbackManager, object : FacebookCallback<LoginResult> {
                    override fun onSuccess(result: LoginResult) {
                        _accessToken = result.accessToken
                        getUserInfo { userInfoResult -> lock.unlockWithContent(userInfoResult) }
                    }
                    override fun onCancel() {
                        lock.unlockWithContent(JoypleResult.GetFailResult<Void?>(-530, "Facebook login canceled."))
                    }
                    override fun onError(error: FacebookException) {
                        lock.unlockWithContent(JoypleResult.GetFailResult<Void?>(-530, error.message ?: "Facebook login failed."))
                    }
                })
                // The callback is registered before the login starts, so the result forwarded from
                // onActivityResult has a receiver.
                LoginManager.getInstance().logInWithReadPermissions(activity, _permissons)
            }
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                _facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
            }
            override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
            }
        })
        lock.lock()
        return lock.getContent() as JoypleResult<Void?>
    }

    /**
     * Adopts the SDK's current token. If it is unexpired, the method waits for getUserInfo and
     * returns its result, so a token whose me request fails still counts as a failure while
     * _accessToken stays set. A missing or expired token is cleared and -530 returned.
     */
    fun autoLogin(): JoypleResult<Void?> {
        _accessToken = AccessToken.getCurrentAccessToken()

        _accessToken?.let {
            if (!it.isExpired) {
                val lock = MutexLock.CreateLock<Any?>()
                getUserInfo { result -> lock.unlockWithContent(result) }
                lock.lock()

                return lock.getContent() as JoypleResult<Void?>
            }
        }

        _accessToken = null
        return JoypleResult.GetFailResult(-530, "Facebook login failed.")
    }

    /**
     * Clears the local token and logs out of the SDK.
     */
    fun expires() {
        _accessToken = null
        LoginManager.getInstance().logOut()
    }

    companion object {
        private const val TAG = "FacebookService2"
        private const val PERMISSIONS_PUBLIC_PROFILE = "public_profile"
        private const val PERMISSIONS_EMAIL = "email"

        /**
         * lazy builds the instance on the first getInstance call, and its default synchronized
         * mode gives concurrent first callers the same object.
         */
        private val instance = lazy { FacebookService() }
        @JvmStatic fun getInstance(): FacebookService = instance.value
    }

    /**
     * Set only by a successful init and never reset.
     */
    private var _isInitialized = false

    /**
     * Guards activateApp so activation runs only once.
     */
    private val _activeAppCalled = AtomicBoolean(false)

    /**
     * Current login token, read by the Graph, gaming and getter methods; null when no usable login
     * exists.
     */
    private var _accessToken: AccessToken? = null
    /**
     * Permissions passed to logInWithReadPermissions, filled by init and addPermissions.
     */
    private val _permissons: MutableSet<String> = HashSet()
    /**
     * Shared by login and the friend finder; their proxy activities forward activity results here
     * so the SDK callbacks fire.
     */
    internal val _facebookCallbackManager = CallbackManager.Factory.create()
    /**
     * Email from the last successful getUserInfo, empty when none was returned.
     */
    private var _email: String = ""
}
