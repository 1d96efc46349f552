/*
 * Runs the account lifecycle: sign-in through several identity providers, linking and unlinking,
 * merging accounts, logout, withdrawal and its revocation, guest reset, and the profile,
 * customer-service and consent screens. Most public methods pass a task and an error handler to
 * JoypleUtils.runApi, runApiWithErrData or runActivity, and report through a JoypleResult
 * callback. Provider clients are built on first use, initialised once and cached per AuthType in
 * _authClientMap. The internal login method is the hub: by error code it verifies a linked
 * account, retries after a token refresh, falls back to guest sign-in or opens withdrawal-recovery
 * dialogs. Linking and merging share state: a failed link sets _verifyAccoutAuthType, which
 * requestVerifyAccount and requestMergeAccount both need, and the first stores _verifiedUserkey
 * for the second.
 */
package com.galvano.platform.account

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import com.google.gson.Gson
import com.galvano.platform.Joyple
import com.galvano.platform.account.china.JoypleChinaImpl
import com.galvano.platform.account.china.JoypleChineseRealNameInfo
import com.galvano.platform.account.exception.JoypleException
import com.galvano.platform.account.idp.AuthClient
import com.galvano.platform.account.idp.AuthClientGuest
import com.galvano.platform.account.idp.AuthClientJoin
import com.galvano.platform.account.idp.AuthClientJoyple
import com.galvano.platform.account.idp.AuthClientRefreshToken
import com.galvano.platform.account.model.ExistUser
import com.galvano.platform.account.model.JProfileUIState
import com.galvano.platform.account.model.JoypleAdInformaionPolicy
import com.galvano.platform.account.model.local.JoypleData
import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.account.net.Profile
import com.galvano.platform.account.ui.JoypleMainActivity
import com.galvano.platform.account.ui.compose.ComposeMainActivity
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.JoypleLoadingManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.IJoypleResultCallback
import com.galvano.platform.common.core.JoypleProxyActivity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.internal.JoypleDialog
import com.galvano.platform.common.internal.net.http.HttpRequest
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.server.JoypleServer
import com.galvano.platform.common.utils.CryptoUtil
import com.galvano.platform.common.utils.DeviceUtilsManager
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MessageUtils
import com.galvano.platform.common.utils.ObjectUtils
import com.galvano.platform.common.webview.JoypleWebViewManager
import com.galvano.platform.message.JoypleMessageService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * Reached through the lazily built instance. The internal constructor stops code outside this
 * module from making a second copy with its own client cache and pending-verification state.
 */
class JoypleAuthService internal constructor() {

    /**
     * Holds one initialised client per AuthType. Only getOrCreateAuthClient adds entries and
     * nothing here removes them, so each type's init runs at most once per service instance.
     */
    private val _authClientMap = mutableMapOf<AuthType, AuthClient>()
    /**
     * Provider used by logout and withdraw through getAuthClient. linkService and
     * requestMergeAccount set it, and logout and withdraw clear it after their client call
     * returns.
     */
    internal var _currentAuthType: AuthType? = null
    /**
     * Provider waiting for account verification. It is set by login on -562 and by linkService on
     * -122 or -121, read by requestVerifyAccount and requestMergeAccount, and cleared only after a
     * successful merge.
     */
    private var _verifyAccoutAuthType: AuthType? = null
    /**
     * User key from the last requestVerifyAccount. While it is empty, requestMergeAccount fails
     * with -540; a successful merge empties it again.
     */
    private var _verifiedUserkey = ""
    private val _chinaImpl: JoypleChinaImpl = JoypleChinaImpl()
    /**
     * Keeps showKRAgreeAdPushUI from showing its dialog twice. It is set when the dialog is
     * confirmed or closed with back, and only logout resets it.
     */
    private var _isShowKRAdPushUI = false

    companion object {
        private const val TAG = "JoypleAuthService"
        /**
         * Intent extra key that carries the UI type code to the main account activity, as used by
         * the restriction link flow in loginByUI.
         */
        const val JOYPLE_MAIN_UI_TYPE = "joyple_main_ui_type"

        /**
         * Fully qualified class names of provider clients. createAuthClientWithClassName loads
         * them by reflection, so this class has no compile-time reference to them; a class not on
         * the classpath fails only when its type is first requested.
         */
        private const val GOOGLE_AUTH_PATH = "com.galvano.platform.idp.google.AuthClientGoogle"
        private const val APPLE_AUTH_PATH = "com.galvano.platform.idp.apple.AuthClientApple"
        private const val FACEBOOK_AUTH_PATH = "com.galvano.platform.idp.facebook.AuthClientFacebook"
        private const val GOOGLE_PLAY_AUTH_PATH = "com.galvano.platform.idp.google.play.AuthClientGooglePlay"
        private const val VTC_AUTH_PATH = "com.galvano.platform.idp.vtc.AuthClientVTC"
        private const val LINE_AUTH_PATH = "com.galvano.platform.idp.line.AuthClientLine"
        private const val X_AUTH_PATH = "com.galvano.platform.idp.x.AuthClientX"
        private const val DISCORD_AUTH_PATH = "com.galvano.platform.idp.discord.AuthClientDiscord"

        /**
         * by lazy uses the synchronized mode by default, so only one instance is built even if
         * several threads read it first at the same moment.
         */
        @JvmStatic
        val instance: JoypleAuthService by lazy { JoypleAuthService() }
    }

    /**
     * 현재 계정 인증 여부
     */
    val isLoggedIn: Boolean
        get() {
            // Reflects the in-memory session, not stored tokens, so it can be false right after
            // launch while hasAccessToken is already true.
            return JoypleSession.instance.isOpened
        }

    /**
     * Stored flag that loginByQuick uses to choose the login screen over Play Games sign-in when
     * no tokens are stored.
     */
    fun isAlreadyLogin(activity: Activity): Boolean = JoypleSharedPreferenceManager.getAlreadyLoginStatus(activity)
    /**
     * True only when both the stored access token and the stored refresh token are non-empty. It
     * reads preferences, not the session, so it can hold before any sign-in in this process.
     */
    fun hasAccessToken(activity: Activity): Boolean {
        return !ObjectUtils.isEmpty(JoypleSharedPreferenceManager.getAccessToken(activity)) && !ObjectUtils.isEmpty(
            JoypleSharedPreferenceManager.getRefreshToken(activity)
        )
    }
    /**
     * Returns an empty string instead of the session token whenever the session is closed.
     */
    fun getAccessToken(): String {
        var token = ""
        if (isLoggedIn) token = JoypleSession.instance.accessToken
        return token
    }
    fun getRefreshToken(): String {
        var token = ""
        if (isLoggedIn) token = JoypleSession.instance.refreshToken
        return token
    }
    /**
     * 현재 게스트 여부.
     * */
    fun isGuestUser(activity: Activity): Boolean {
        // Without stored tokens the guest flag is written back as false. This way a flag left from
        // an earlier guest session cannot make this method return true.
        if (!hasAccessToken(activity)) {
            JoypleSharedPreferenceManager.setIsGuest(activity, false)
            return false
        }
        return JoypleSharedPreferenceManager.getIsGuest(activity)
    }

    /**
     * 현재 연결된 인증 서비스 타입을 반환한다.
     *
     * @return AuthType
     */
    val currentAuthType: AuthType?
        get() = if (JoypleSession.instance.isOpened) JoypleSession.instance.getLoginType() else null

    /**
     * 자동로그인을 시도한다.
     *
     * @param activity 호출한 Activity
     * @param callback Given Function
     */
    fun login(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        // AUTO_LOGIN with no extra data; createAuthClient maps this type to
        // AuthClientRefreshToken.
        login(activity, AuthType.AUTO_LOGIN, null, callback)
    }

    /**
     * 특정 타입의 로그인을 시도한다.
     *
     * @param activity 호출한 Activity
     * @param authType
     * @param callback
     */
    fun loginWithType(activity: Activity, authType: AuthType, callback: (JoypleResult<Void>) -> Unit) {
        JoypleLogger.d("$TAG loginWithType { $authType }")
        login(activity, authType, null, callback)
    }

    /**
     * 특정 타입의 로그인(Access Token 정보와 함께)을 시도한다.
     *
     * @param activity 호출한 Activity
     * @param authType
     * @param accessToken Third-Party SNS accessToken
     * @param callback
     */
    fun loginWithType(activity: Activity, authType: AuthType, accessToken: String?, callback: (JoypleResult<Void>) -> Unit) {
        val extraData = Bundle()
        // The provider token travels to the client in a Bundle under sns_access_token; a null
        // token is stored as null.
        extraData.putString("sns_access_token", accessToken)
        login(activity, authType, extraData, callback)
    }

    /**
     * @param activity
     * @param email
     * @param password
     */
    fun loginWithEmail(activity: Activity, email: String?, password: String?, callback: (JoypleResult<Void>) -> Unit) {
        val extraData = Bundle()
        // The credentials go under the keys email and pw, and login passes this Bundle on to
        // LoginTask unchanged.
        extraData.putString("email", email)
        extraData.putString("pw", password)

        JoypleLogger.d("$TAG loginWithEmail")
        login(activity, AuthType.EMAIL, extraData, callback)
    }

    /**
     * @param activity
     * @param email
     * @param password
     */
    fun loginWithJoin(activity: Activity, email: String?, password: String?, callback: (JoypleResult<Void>) -> Unit) {
        val extraData = Bundle()
        extraData.putString("email", email)
        extraData.putString("pw", password)

        JoypleLogger.d("$TAG loginWithJoin")
        // JOIN maps to AuthClientJoin in createAuthClient, so this path signs up with the same
        // Bundle keys as loginWithEmail.
        login(activity, AuthType.JOIN, extraData, callback)
    }

    /**
     * 저장된 토큰이 있으면 자동로그인을 진행한다.
     * 이전 로그인 기록이 있으면 로그인 UI를 노출한다.
     * 그 외에는 Google Play 로그인 상태를 확인하고, 로그인되어 있지 않으면 기존 유저 확인을 거쳐 로그인을 진행한다.
     *
     * @param activity
     * @param callback(액세스 토큰 검증 결과)
     */
    fun loginByQuick(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        // LoginByQuickResultHandler wraps the caller's callback together with the activity and
        // this service, and every path below reports to it.
        loginByQuickInternal(activity, LoginByQuickResultHandler(callback, activity, this))
    }

    /**
     * Checks three sources in order. Stored tokens give AUTO_LOGIN; a stored earlier-login flag
     * opens the login UI; otherwise the result of requestLoginStateByPGS decides between
     * GOOGLE_PLAY sign-in and an existing-user check.
     */
    private fun loginByQuickInternal(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        if (hasAccessToken(activity)) {
            JoypleLogger.d("$TAG loginByQuick(AUTO_LOGIN)")
            login(activity, AuthType.AUTO_LOGIN, null, callback)
        } else {
            if (isAlreadyLogin(activity)) {
                JoypleLogger.d("$TAG loginByQuick(isAlreadyLogin :: LoginUI)")
                loginByUI(activity, JoypleUIType.LOGIN_UI, callback)
            } else {
                requestLoginStateByPGS(activity) { playServiceResult ->
                    if (playServiceResult.isSuccess && playServiceResult.content != false) {
                        // Reached when the state request succeeded and its content is true or
                        // null. Only an explicit false, or a failed request, leads to
                        // checkExistUserWithJdid below.
                        login(activity, AuthType.GOOGLE_PLAY, null, callback)
                    } else {
                        // LoginByQuickInternalResultHandler receives the ExistUser result along
                        // with this service, the activity and the callback it must complete.
                        checkExistUserWithJdid(activity, LoginByQuickInternalResultHandler(this, activity, callback))
                    }
                }
            }
        }
    }

    /**
     * @param activity
     * @param joypleUiType(로그인 UI지정)
     * @param callback(액세스 토큰 검증 결과)
     */
    fun loginByUI(activity: Activity, joypleUiType: JoypleUIType, callback: (JoypleResult<Void>) -> Unit) {
        // When the AUTO_LOGIN UI type is asked for and tokens are stored, the screen is skipped
        // and sign-in runs at once. Any other type, or missing tokens, opens the activity.
        if (joypleUiType == JoypleUIType.AUTO_LOGIN && hasAccessToken(activity)) {
            login(activity, AuthType.AUTO_LOGIN, null, callback)
            return
        }
        // LoginByUIIntentProvider builds the screen's intent. The lambda maps 15010 to success,
        // 15012 or RESULT_CANCELED to an error, and 15021 to the restriction check.
        JoypleUtils.runActivity(activity, LoginByUIIntentProvider(activity, joypleUiType), { resultCode, _, data ->
            if (resultCode == 15010) {
                // Toasts are shown before success is reported. showPolicyToast clears each push
                // flag after its toast, so a flag is toasted only once.
                showPolicyToast(activity)
                JoypleResult.onSuccess(callback)
            } else if (resultCode == 15012 || resultCode == Activity.RESULT_CANCELED) {
                // With no result intent or extras (as from a screen closed by system back), the
                // defaults are -501 and "USER_LOGIN_CANCELED". With extras but a missing key, getInt and getString give
                // -1 and "".
                val errorCode: Int = data?.extras?.getInt("error_code", -1) ?: -501
                val errorMessage = data?.extras?.getString("error_msg", "") ?: "USER_LOGIN_CANCELED"
                val errorData = data?.extras?.getString("error_data", "") ?: ""
                // error_data carries JSON text. When it is non-empty it is parsed into a
                // JSONObject and passed on as the error payload.
                if (errorData.isEmpty()) {
                    JoypleResult.onError(callback, errorCode, errorMessage)
                } else {
                    JoypleResult.onError(callback, errorCode, errorMessage, JSONObject(errorData))
                }
            } else if (resultCode == 15021){
                // With result code 15021, the restriction link UI opens only when Facebook is the
                // user's only linked service. Success is reported whatever that screen returns.
                if (!checkFacebookLoginRestriction()) {
                    JoypleResult.onSuccess(callback)
                } else {
                    // Opens the main activity through the proxy with the restriction link UI type.
                    // The loading manager is marked as running a UI first, and whatever the screen
                    // returns is reported as success.
                    val bundle = Bundle()
                    bundle.putInt(JOYPLE_MAIN_UI_TYPE, JoypleUIType.FACEBOOK_RESTRICTION_LINK_UI.loginUIType)
                    val intent = Intent(activity, JoypleMainActivity::class.java)
                    intent.putExtras(bundle)
                    JoypleLoadingManager.GetInstance().setRunJoypleUI(true)
                    JoypleProxyActivity.RunJoypleActivity(activity, intent, object : JoypleProxyActivity.ActivityListenerOnActivityResult() {
                        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                            JoypleResult.onSuccess(callback)
                        }
                    })
                }
            }
        }, { errorCode, errorMessage ->
            JoypleResult.onError(callback, errorCode, errorMessage)
        })
    }

    /**
     * Signs in with a token pair that the caller supplies, using LoginWithTokenTask.
     * runApiWithErrData passes the server's error data on, and a null message becomes an empty
     * string for LoginWithTokenErrorHandler.
     */
    internal fun loginWithToken(
        activity: Activity,
        authType: AuthType,
        accessToken: String?,
        refreshToken: String?,
        callback: (JoypleResult<Void>) -> Unit
    ) {
        JoypleUtils.runApiWithErrData(activity, LoginWithTokenTask(accessToken, refreshToken, this, activity, authType, callback)) { errorCode, errorMessage, errorData ->
            LoginWithTokenErrorHandler(callback).invoke(errorCode, errorMessage ?: "", errorData)
        }
    }

    /**
     * 회원연동을 시도한다.
     *
     * @param activity
     * @param authType
     * @param callback
     */
    fun linkServiceWithAuthType(activity: Activity, authType: AuthType, callback: (JoypleResult<Void>) -> Unit) {
        // Links with no extra data, so the provider client runs its own sign-in to obtain
        // credentials.
        linkService(activity, authType, null, callback)
    }

    /**
     * 특정 타입의 회원연동(Access Token 정보와 함께)을 시도한다.
     *
     * @param activity 호출한 Activity
     * @param authType
     * @param accessToken  Third-Party SNS accessToken
     */
    fun linkServiceWithAuthType(
        activity: Activity,
        authType: AuthType,
        accessToken: String?,
        callback: (JoypleResult<Void>) -> Unit
    ) {
        val extraData = Bundle()
        extraData.putString("sns_access_token", accessToken)
        // Same as the two-argument form, but the provider token goes under sns_access_token in the
        // client's extra data.
        linkService(activity, authType, extraData, callback)
    }

    /**
     *  @param activity
     *  @param email
     *  @param password
     */
    fun linkServiceWithEmail(activity: Activity, email: String?, password: String?, callback: (JoypleResult<Void>) -> Unit) {
        val extraData = Bundle()
        extraData.putString("email", email)
        extraData.putString("pw", password)
        // Links an email account using the email and pw keys that loginWithEmail also uses.
        linkService(activity, AuthType.EMAIL, extraData, callback)
    }

    /**
     * 게스트 회원연동을 시도한다.
     * 게스트 유저만 호출할 수 있다.
     *
     * @param activity Given Activity
     * @param callback JProfileUIState or error
     */
    fun linkServiceWithGuestByUI(activity: Activity, callback: (JoypleResult<JProfileUIState?>) -> Unit) {
        // Only a guest may link through this screen. For anyone else, -400 is reported and no
        // activity starts.
        if (!isGuestUser(activity)) {
            JoypleLogger.e("JoypleAuthServicelinkServiceByUI API can be called only Guest")
            JoypleResult.onError(callback, -400, "Not found API resource path.")
            return
        }
        JoypleUtils.runActivity(activity, LinkGuestUiIntentProvider(activity), { resultCode, requestCode, data ->
            if (resultCode == 15010) {
                // The profile state arrives as JSON text in an extra and is decoded with Gson. If
                // the extra is missing, Gson returns null for null input, and the nullable result
                // type lets success carry that null.
                val profileUIState = Gson().fromJson(data?.getStringExtra("profileUIState"), JProfileUIState::class.java)
                JoypleResult.onSuccess(callback, profileUIState)
            } else if (resultCode == 15012) {
                // Unlike loginByUI, missing keys default to -501 and USER_LOGIN_CANCELED here as
                // well, and RESULT_CANCELED is not handled in this branch.
                val errorCode: Int = data?.extras?.getInt("error_code", -501) ?: -501
                val errorMessage = data?.extras?.getString("error_msg", "USER_LOGIN_CANCELED") ?: "USER_LOGIN_CANCELED"
                val errorData = data?.extras?.getString("error_data", "") ?: ""
                if (errorData.isEmpty()) {
                    JoypleResult.onError(callback, errorCode, errorMessage)
                } else {
                    JoypleResult.onError(callback, errorCode, errorMessage, JSONObject(errorData))
                }
            } else {
                // The account screen's other results: a link error (15019), a duplicate (15009), a withdrawal (15004).
                @Suppress("UNCHECKED_CAST")
                LinkGuestUiResultHandler(callback as (JoypleResult<JProfileUIState>) -> Unit)(resultCode, requestCode, data)
            }
        }, { errorCode, errorMessage ->
            JoypleResult.onError(callback, errorCode, errorMessage)
        })
    }

    /**
     * Needs an open session. The provider's client is created and initialised if it is not cached
     * yet, and unlinkService then runs on it.
     */
    fun unLinkServiceWithAuthType(activity: Activity, authType: AuthType, callback: (JoypleResult<Void>) -> Unit){
        JoypleUtils.runApiWithErrData(activity, {
            if (!isLoggedIn) throw JoypleException(-540, "CLIENT_NOT_LOGGED_IN") else {
                val authClient = getOrCreateAuthClient(activity, authType)
                authClient.unlinkService()
                JoypleResult.onSuccess(callback)
            }
        }, { errorCode, errorMsg, errorData ->
            UnlinkServiceErrorHandler(callback).invoke(errorCode, errorMsg ?: "", errorData)
        })
    }

    /**
     * 계정 연동 진행을 위해 활성 유저 정보 확인을 요청한다.
     *
     * @param activity
     */
    fun requestVerifyAccount(activity: Activity, callback: (JoypleResult<JSONObject?>) -> Unit) {
        // Needs _verifyAccoutAuthType, which only a login or link ending in a verification code
        // sets. The client for that type must already be cached, or getAuthClient throws -540.
        JoypleUtils.runApi(activity, {
            if (_verifyAccoutAuthType == null)
                throw JoypleException(-500, "LinkServiceWithAuthType() API Must be called first")
            val userInfo = getAuthClient(_verifyAccoutAuthType).requestVerityAccount()
            // Stores the returned userkey for requestMergeAccount. A null result or a missing
            // field leaves it empty, and an empty key later blocks the merge.
            _verifiedUserkey = userInfo?.optString("userkey") ?: ""
            JoypleResult.onSuccess(callback, userInfo)
        }, VerifyAccountErrorAction(callback))
    }

    /**
     * 유저에서 선택된 유저키로 연동계정 머지를 요청한다.
     *
     * @param activity
     * @param selectedUserKey
     * @param callback Given Function
     */
    fun requestMergeAccount(activity: Activity, selectedUserKey: String?, callback: (JoypleResult<Void>) -> Unit) {
        JoypleUtils.runApi(activity, {
            if (_verifyAccoutAuthType == null) {
                throw JoypleException(-500, "LinkServiceWithAuthType() API Must be called first")
            }
            // Needs both the user's chosen key and the key saved by requestVerifyAccount, so a
            // merge attempted before verification fails here with -540.
            if (selectedUserKey.isNullOrEmpty() || _verifiedUserkey.isEmpty())
                throw JoypleException(-540, "selectedUserKey or verifiedUserkey is empty")
            getAuthClient(_verifyAccoutAuthType).requestMergeAccount(selectedUserKey, _verifiedUserkey)
            // These run only after the merge call returns. The pending state is cleared and the
            // verified provider becomes the current one; if the merge throws, every field stays as
            // it was and the merge can be retried.
            _verifiedUserkey = ""
            _currentAuthType = _verifyAccoutAuthType
            _verifyAccoutAuthType = null
            JoypleResult.onSuccess(callback)
        }, MergeAccountErrorAction(callback))
    }

    /**
     * 로그아웃을 진행한다.
     *
     * @param activity
     * @param callback
     */
    fun logout(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        JoypleUtils.runApi(activity, {
            // Needs an open session. If _currentAuthType is null or has no cached client,
            // getAuthClient throws -540, and LogoutErrorHandler reports it.
            if (!JoypleSession.instance.isOpened) throw JoypleException(-540, "This service requires login!!")
            getAuthClient(_currentAuthType).logout(activity)
            // Cleared only after the client's logout returns, so a failed logout keeps the current
            // provider and the ad-push dialog flag.
            _currentAuthType = null
            _isShowKRAdPushUI = false
            JoypleResult.onSuccess(callback)
        }, LogoutErrorHandler(callback))
    }

    /**
     * 계정탈퇴
     *
     * @param activity
     * @param callback Given Function
     */
    fun withdraw(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        JoypleUtils.runApi(activity, {
            if (!JoypleSession.instance.isOpened) throw JoypleException(-540, "This service requires login!!")
            // Uses the same lookup as logout. The current type is cleared only once the client's
            // withdraw call has returned.
            getAuthClient(_currentAuthType).withdraw(activity)
            _currentAuthType = null
            JoypleResult.onSuccess(callback)
        }, WithdrawErrorHandler(callback))
    }

    /**
     * 회원탈퇴 취소
     *
     * @param activity
     * @param uid
     * @param callback Given Function
     */
    fun revokeWithdrawal(activity: Activity, uid: String, callback: (JoypleResult<Void>) -> Unit) {
        // The account is revoked, then signed in again (with the auth type whose sign-in found it
        // withdrawn) with the tokens that the server hands back.
        val authType = JoypleGameInfoManager.GetInstance().revokeWithdrawalAuthType
        // RevokeWithdrawalRequest receives the uid, this service and the auth type saved by login
        // when it met a withdrawn account. RevokeWithdrawalErrorHandler reports its failures with
        // the activity at hand.
        JoypleUtils.runApi(activity, RevokeWithdrawalRequest(uid, activity, LanguageDataAdapter.GetInstance(), callback, this, authType),
            RevokeWithdrawalErrorHandler(activity, callback))
    }

    /**
     * 디바이스 계정 초기화
     *
     * @param activity
     * @param callback Given Function
     */
    fun resetGuest(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        JoypleUtils.runApi(activity, {
            // Needs a session and guest status. Only after the server reset succeeds
            // (throwException raises on an error result) are local data cleared and the session
            // expired, so a failed reset leaves local state untouched.
            if (!isLoggedIn) throw JoypleException(-540, "CLIENT_AUTO_LOGIN_FAIL")
            if (!isGuestUser(activity)) throw JoypleException(-500, "CLIENT_NOT_GUEST_USER")
            JoypleUtils.throwException(JoypleAccountAPINew.requesResetGuest())
            JoypleData.getInstance().clear()
            JoypleSession.instance.expires()
            JoypleResult.onSuccess(callback)
        }, ResetGuestErrorAction(callback))
    }

    /**
     *
     * @param activity
     * @param callback Given Function
     */
    fun checkExistGuest(activity: Activity, callback: (JoypleResult<Boolean>) -> Unit) {
        // CheckExistGuestTask reports a Boolean through the callback, and
        // CheckExistGuestErrorHandler maps failures to the same callback.
        JoypleUtils.runApi(activity, CheckExistGuestTask(callback), CheckExistGuestErrorHandler(callback))
    }

    /**
     * @param activity
     * @param callback ExistUser
     */
    fun checkExistUserWithJdid(activity: Activity, callback: (JoypleResult<ExistUser>) -> Unit) {
        // Also used by loginByQuick and by login's -152 branch, where success leads to further
        // sign-in.
        JoypleUtils.runApi(activity, CheckExistUserWithJdidTask(callback), CheckExistUserWithJdidErrorHandler(callback))
    }

    /**
     * Signs in with the provider client only, creating and caching it if needed. This method
     * itself takes no session step.
     */
    fun onlyIDPLogin(activity: Activity, authType: AuthType, callback: (JoypleResult<Void>) -> Unit) {
        JoypleUtils.runApi(activity, {
            val authClient = getOrCreateAuthClient(activity, authType)
            authClient.onlyIDPLogin(activity)
            JoypleResult.onSuccess(callback)
        }, OnlyIdpLoginErrorHandler(callback))
    }

    /**
     * Looks up the image URL through the provider's client, which is created and cached on first
     * use.
     */
    fun getIDPImageURL(activity: Activity, authType: AuthType, callback: (JoypleResult<String?>) -> Unit) {
        JoypleUtils.runApi(activity, {
            val authClient = getOrCreateAuthClient(activity, authType)
            val imageURL = authClient.getIdpImageUrl(activity)
            JoypleResult.onSuccess(callback, imageURL)
        }, GetIdpImageUrlErrorHandler(callback))
    }

    /**
     * 프로필 UI를 노출한다.
     *
     * @param activity
     * @param callback
     */
    fun showProfileByUI(activity: Activity, callback: (JoypleResult<JProfileUIState>) -> Unit) {
        JoypleLogger.d("$TAG showProfileByUI 2")
        // ProfileUiIntentFactory builds the screen and ProfileUiResultHandler maps its result. A
        // null launch error message becomes an empty string for ProfileUiErrorHandler.
        JoypleUtils.runActivity(activity, ProfileUiIntentFactory(activity), ProfileUiResultHandler(callback)) { errorCode, errorMessage ->
            ProfileUiErrorHandler(callback).invoke(errorCode, errorMessage ?: "")
        }
    }

    /**
     * 고객센터 유저 정보 등록 API
     */
    fun setCustomerServiceInfo(gameNickName: String?, gameServerName: String?, userFieldsJson: String?) {
        // Only stores values in game info; the customer-service screen reads them later.
        JoypleGameInfoManager.GetInstance().setCustomerValue(gameNickName, gameServerName, userFieldsJson)
    }

    /**
     * 고객센터 UI를 진행한다.
     *
     * @param activity
     * @param callback Given Function
     */
    fun showCustomerServiceByUI(
        activity: Activity,
        gameNickName: String?,
        gameServerName: String?,
        userFieldsJson: String?,
        callback: (JoypleResult<Void>) -> Unit
    ) {
        JoypleLogger.d("JoypleAuthService showCustomerServiceByUI 2")
        // A null userFieldsJson is passed on as an empty string; the nickname and server name are
        // passed through as they are.
        JoypleUtils.runActivity(activity, CustomerServiceIntentAction(activity, gameNickName, gameServerName, userFieldsJson ?: ""),
            CustomerServiceResultAction(callback)) { errorCode, errorMessage ->
            CustomerServiceErrorAction(callback).invoke(errorCode, errorMessage ?: "")
        }
    }

    /**
     * Email 계정을 관리한다.
     *
     * @param activity
     * @param operationType
     * @param email
     * @param password
     */
    fun managementEmailAccount(activity: Activity, operationType: EmailOperationType, email: String?, password: String?, callback: (JoypleResult<Void>) -> Unit) {
        JoypleLogger.d("JoypleAuthService managementEmailAccount 2")
        // ManagementEmailAccountTask runs the chosen email operation with the given credentials
        // and reports to the callback.
        JoypleUtils.runApi(activity, ManagementEmailAccountTask(operationType, password, email, callback),
            ManagementEmailAccountErrorHandler(callback))
    }

    /**
     * 프로필 이미지를 업데이트 한다.
     *
     * @param activity
     * @param callback Given Function
     */
    fun updateProfileImage(activity: Activity, callback: (JoypleResult<JSONObject>) -> Unit) {
        JoypleLogger.d("JoypleAuthService updateProfileImage 2")
        // Needs an open session and a content provider whose authority is the package name plus
        // .joyplefileprovider. If either is missing, -699 is reported before any picker opens.
        if (!JoypleSession.instance.isOpened || !checkJoypleProvider(activity)) {
            JoypleResult.onError(callback, -699, "Session is not opened || Joyple File Provider is not found")
            return
        }
        pickImageAndUpdateProfile(activity, callback)
    }

    /**
     * Show facebook restriction ui
     * */
    fun showFacebookRestrictionUI(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        // The notice appears only when Facebook is the only linked service; otherwise success is
        // reported at once with no dialog.
        if (!checkFacebookLoginRestriction()) {
            JoypleResult.onSuccess(callback)
            return
        }
        val title = LanguageDataAdapter.GetInstance().getLocalizeString("facebook_sign_in_termination_notice")
        val content = LanguageDataAdapter.GetInstance().getLocalizeString("facebook_sign_in_termination_message")
        val confirm = LanguageDataAdapter.GetInstance().getLocalizeString("facebook_registration_confirm")
        // Back press is disabled on this dialog, so the confirm button is the only way forward,
        // and it opens the restriction screen.
        val confirmDialog = JoypleDialog.Builder(activity)
            .setAllowBackPress(false)
            .setTitle(title)
            .setMainContent(content)
            .setPositiveButton(confirm) { _, _ ->
                JoypleUtils.runActivity(activity, FacebookRestrictionIntentFactory(activity), { resultCode, _, _ ->
                    if (resultCode == 15021) {
                        // Success is reported only for result code 15021 from the restriction
                        // screen.
                        JoypleResult.onSuccess(callback)
                    }
                }, { errorCode, errorMessage ->
                    JoypleResult.onError(callback, errorCode, errorMessage)
                })
            }.create()
        confirmDialog.show()
    }

    /**
     * PlayServices 로그인 상태 요청 진행
     *
     * @param activity
     * @param callback Given Function
     */
    fun requestLoginStateByPGS(activity: Activity, callback: (JoypleResult<Boolean>) -> Unit){
        JoypleLogger.d("JoypleAuthService requestLoginStateByPGS 2")
        // LoginStateByPgsAction posts the Play Games sign-in state as a Boolean;
        // loginByQuickInternal treats a null content as signed in.
        JoypleUtils.runApi(activity, LoginStateByPgsAction(activity, callback), LoginStateByPgsErrorAction(callback))
    }

    // China Auth
    /**
     * checkExistChineseRealName
     * 중국 실명 인증이 이미 존재하는지 확인합니다.
     * */
    fun checkExistChineseRealName(activity: Activity, callback: (JoypleResult<JoypleChineseRealNameInfo>) -> Unit){
        // The China checks below hand all work to _chinaImpl, which holds their logic.
        _chinaImpl.checkExistChineseRealName(activity, callback)
    }

    fun checkDuplicateExistChineseIDNumber(activity: Activity, idNumber: String?, callback: (JoypleResult<JoypleChineseRealNameInfo>?) -> Unit) {
        _chinaImpl.checkDuplicateExistChineseIDNumber(activity, idNumber, callback)
    }

    /**
     * addChineseRealName
     * 등록요청.
     * @param activity
     * @param realName : Chinese Real Name
     * @param idNumber : Chinese ID Number
     * @param callback : Given Function
     * */
    fun addChineseRealName(activity: Activity, realName: String?, idNumber: String?, callback: (JoypleResult<String>?) -> Unit) {
        _chinaImpl.addChineseRealName(activity, realName, idNumber, callback)
    }

    /**
     * showChineseRealNameAuthUI
     *
     * 중국 실명인증 UI 노출.
     *
     * @param activity
     * */
    fun showChineseRealNameAuthUI(activity: Activity, callback: (JoypleResult<Void?>?) -> Unit) {
        _chinaImpl.showChineseRealNameAuthUI(activity, callback)
    }

    /**
     *
     * @param activity
     * Korea Ad Push Agree UI 노출.
     */
    fun showKRAgreeAdPushUI(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        // No profile means no sign-in, so -540 is reported through the Elvis return.
        val localProfile = Profile.profile ?: return JoypleResult.onError(callback, -540, "This service requires login!!")
        // Already shown since the last logout, so success is reported without a dialog.
        if (_isShowKRAdPushUI) {
            JoypleResult.onSuccess(callback)
            return
        }
        // When the profile has no ad information policy, the trailing Elvis branch reports success
        // without a dialog.
        localProfile.adInformaionPolicy?.let { adInformaionPolicy: JoypleAdInformaionPolicy ->
            val gameName = adInformaionPolicy.gameName
            // agreeDate is in seconds since the epoch; timeStampToDate multiplies it by 1000
            // before formatting.
            val agreeDate = adInformaionPolicy.agreeDate
            val withdrawalPosition = adInformaionPolicy.withdrawalPosition
            val message = """
안녕하세요. ${gameName}입니다.

"정보통신망 이용촉진 및 정보보호 등에 관한 법률 제 50조 제 8항"에 의거하여 광고성 정보 수신 동의 사실을 매 2년마다 안내 드립니다.

※수신동의 일자 : ${timeStampToDate(agreeDate)}

※수신동의 철회 방법
$withdrawalPosition
""".trimIndent()
            val dialogAdPush = JoypleDialog.Builder(activity)
                .setTitle("광고성 정보 수신 동의 확인 안내")
                .setMainContent(message)
                .setPositiveButton("확인") { _, _ ->
                    JoypleMessageService.instance.updateAdPushStatusByRegularly()
                    // The confirm button and the back-key listener run the same three steps: the
                    // ad-push status update, setting the flag, and reporting success.
                    _isShowKRAdPushUI = true
                    JoypleResult.onSuccess(callback)
                }
                .create()

            // Acts only on ACTION_UP, so one back press reports once. Returning false leaves the
            // key unconsumed for the dialog's own handling.
            dialogAdPush.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    JoypleMessageService.instance.updateAdPushStatusByRegularly()
                    _isShowKRAdPushUI = true
                    JoypleResult.onSuccess(callback)
                }
                false
            }
            dialogAdPush.show()
        } ?: JoypleResult.onSuccess(callback)
    }

    /**
     * LoginTask signs in with authType and the extra data. The error branch picks a recovery path
     * by server code, and any other code is reported unchanged with its error data.
     */
    internal fun login(activity: Activity, authType: AuthType, extraData: Bundle?, callback: (JoypleResult<Void>) -> Unit){
        JoypleUtils.runApiWithErrData(activity, LoginTask(authType, this, activity, extraData, callback), { errorCode: Int, errorMessage: String?, errorData: JSONObject? ->
            when (errorCode) {
                -562 -> JoypleUtils.runApi(activity, {
                    // On -562 the type is stored as waiting for verification and
                    // requestVerifyAccount runs. Its success counts as sign-in success, and its
                    // failure reports the original login error and data.
                    _verifyAccoutAuthType = authType
                    requestVerifyAccount(activity) { result ->
                        if (result.isSuccess) {
                            JoypleResult.onSuccess(callback)
                        } else {
                            JoypleResult.onError(callback, errorCode, errorMessage, errorData)
                        }
                    }
                }, { errCode, errMsg ->
                    JoypleResult.onError(callback, errCode, errMsg)
                })
                // 액티비티 없이 실행
                -561 -> JoypleUtils.runApi(null, {
                    // On -561 the refresh token client is authorised, with no activity passed to
                    // runApi. Login is then retried with the same type but without the extra data;
                    // a refresh failure ends with that refresh error.
                    JoypleLogger.d("$TAG auto Login Fail, try refresh token")
                    val refreshTokenClient = getOrCreateAuthClient(activity, AuthType.REFRESH_TOKEN)
                    refreshTokenClient.authorize(activity)
                    JoypleLogger.d("$TAG refresh success , authType ${authType}, ")
                    login(activity, authType, null, callback)
                }, { errCode, errMsg ->
                    JoypleResult.onError(callback, errCode, errMsg)
                })
                -152 -> checkExistUserWithJdid(activity) { result ->
                    if (result.isSuccess) {
                        // On -152, a successful existing-user check leads to a GUEST sign-in, and
                        // the ExistUser content is not inspected. A failed check reports that
                        // check's error.
                        login(activity, AuthType.GUEST, null, callback)
                    } else {
                        JoypleResult.onError(callback, result.errorCode, result.errorMessage)
                    }
                }
                -222, -221, -127 -> {
                    // On -222, -221 or -127 the type is saved for revokeWithdrawal to reuse. The
                    // recovery dialogs open only when the game enables them; otherwise the error
                    // passes through.
                    JoypleGameInfoManager.GetInstance().setRevokeWithdrawalAuthType(authType)
                    if (!JoypleGameInfoManager.GetInstance().isEnableRevokeWithdrawalUI) {
                        JoypleResult.onError(callback, errorCode, errorMessage, errorData)
                    } else {
                        showRevokeWithdrawalFlow(activity, errorCode, errorMessage ?: "", errorData, authType, callback)
                    }
                }
                else -> JoypleResult.onError(callback, errorCode, errorMessage, errorData)
            }
        })
    }

    /**
     * Needs a session. Extra data is given to the client before linkService runs, and only a
     * successful link makes authType the current type.
     */
    private fun linkService(activity: Activity, authType: AuthType, extraData: Bundle?, callback: (JoypleResult<Void>) -> Unit){
        JoypleUtils.runApi(activity, {
            if (!isLoggedIn) throw JoypleException(-540, "CLIENT_NOT_LOGGED_IN")
            val authClient = getOrCreateAuthClient(activity, authType)
            extraData?.let { authClient.setExtraData(extraData) }
            authClient.linkService(activity)
            _currentAuthType = authType
            JoypleResult.onSuccess(callback)
        }, { errorCode, errorMessage ->
            if (errorCode == -122 || errorCode == -121) _verifyAccoutAuthType = authType
            JoypleResult.onError(callback, errorCode, errorMessage)
        })
    }

    private fun pickImageAndUpdateProfile(activity: Activity, callback: (JoypleResult<JSONObject>) -> Unit){
        // PickImageAndUpdateProfileTask receives the activity to pick from and reports the
        // server's JSON reply through the callback.
        JoypleUtils.runApi(activity, PickImageAndUpdateProfileTask(activity, callback), PickImageErrorHandler(callback))
    }

    /**
     * Compares each linked service's serviceType with the lower-case enum name. For example,
     * [facebook] gives true, [facebook, google] gives false, and an empty list gives false.
     */
    private fun checkFacebookLoginRestriction(): Boolean {
        val facebookType = AuthType.FACEBOOK.name.lowercase()
        var existFacebookLinked = false
        var existAnotherLinked = false
        Profile.services.forEach { joypleService ->
            if (joypleService.serviceType == facebookType) {
                JoypleLogger.d("$TAG Facebook Linked User Found")
                existFacebookLinked = true
            } else {
                JoypleLogger.d("$TAG Another Auth Linked User Found")
                existAnotherLinked = true
            }
        }

        return (existFacebookLinked && !existAnotherLinked)
    }

    /**
     * Only called from login with -222, -221 or -127. Each branch checks its required fields in
     * errorData before showing its dialog.
     */
    private fun showRevokeWithdrawalFlow(activity: Activity, errorCode: Int, errorMessage: String, errorData: JSONObject?, authType: AuthType, callback: (JoypleResult<Void>) -> Unit) {
        val languageAdapter = LanguageDataAdapter.GetInstance()
        when (errorCode) {
            -222, -221 -> {
                val hasPurgeMessage = languageAdapter.getLocalizeString("auth_withdrawn_account_recovery_guide")
                // deactivation_date is required. If it is missing or errorData is null, -611 is
                // reported instead of a dialog.
                val deactivationDate = if (errorData != null) errorData.optString("deactivation_date") else ""

                if (deactivationDate.isEmpty()) {
                    JoypleResult.onError(callback, -611, "JOYPLE_SERVER_JSON_PARSE_ERROR")
                    return
                }

                val cryptoInfo = JoypleGameInfoManager.GetInstance().cryptoInfo
                // The encrypted uid is decrypted with the game's crypto info, and only the text
                // before the first colon is kept. For example, 12345:abc gives 12345; a decrypted
                // value with no colon, or a null result, gives empty text.
                val secureUid = errorData?.optString("uid")
                    ?.let { CryptoUtil.AesDecryptWithCryptoInfo(it, cryptoInfo) }
                    ?.substringBefore(":", "") ?: ""
                // Two replaceFirst calls fill the placeholders in order: the first {} takes the
                // uid, the second the deactivation date.
                val message: String = hasPurgeMessage.replaceFirst("{}", secureUid).replaceFirst("{}", deactivationDate)

                val dialog = JoypleDialog.Builder(activity)
                    .setTitle(languageAdapter.getLocalizeString("auth_withdrawn_account_info_title"))
                    .setMainContent(message)
                    .setCancelable(false)
                    .setPositiveButton(languageAdapter.getLocalizeString("ui_customer_title")) { _, _ ->
                        JoypleUtils.resetAsyncJoypleUI()
                        // Both buttons end with the original error. The positive button resets the
                        // async UI state and opens customer service first, and that screen's
                        // result is ignored.
                        Joyple.Auth.ShowCustomerServiceByUI(activity, "", "", "") { _ ->
                            JoypleResult.onError(callback, errorCode, errorMessage, errorData)
                        }
                    }
                    .setNegativeButton { dialog, _ ->
                        dialog.dismiss()
                        JoypleResult.onError(callback, errorCode, errorMessage, errorData)
                    }
                    .create()

                dialog.show()
            }
            // -127 인 경우 회원탈퇴 취소 API 호출 진행
            -127 -> {
                val hasPurgeMessage = languageAdapter.getLocalizeString("auth_withdrawn_account_status_guide")
                // Here the uid is used as received, without decryption, because it goes straight
                // to requestRevokeWithdrawal.
                val uid = if (errorData != null) errorData.optString("uid") else ""
                val purgeDate = if (errorData != null) errorData.optString("purge_date") else ""

                if (uid.isEmpty() || purgeDate.isEmpty()) {
                    JoypleResult.onError(callback, -611, "JOYPLE_SERVER_JSON_PARSE_ERROR")
                    return
                }

                // replace fills every {} in the template with the purge date, unlike the two
                // ordered replaceFirst calls above.
                val message: String = hasPurgeMessage.replace("{}", purgeDate)

                val dialog = JoypleDialog.Builder(activity)
                    .setTitle(languageAdapter.getLocalizeString("auth_withdrawal_cancel"))
                    .setMainContent(message)
                    .setPositiveButton(languageAdapter.getLocalizeString("auth_withdrawal_cancel")) { _, _ ->
                        JoypleUtils.runApi(activity, {
                            // After the revoke succeeds, a toast is shown and login is retried
                            // with the saved type. If the revoke fails, its own error is reported
                            // instead of the original one.
                            JoypleUtils.throwException(JoypleAccountAPINew.requestRevokeWithdrawal(uid))
                            MessageUtils.toast(activity, languageAdapter.getLocalizeString("auth_withdraw_revoke_success"))
                            login(activity, authType, null, callback)
                        }, { errCode: Int, errMsg: String ->
                            JoypleResult.onError(callback, errCode, errMsg)
                        })
                    }
                    .setNegativeButton { _, _ ->
                        JoypleResult.onError(callback, errorCode, errorMessage, errorData)
                    }
                    .create()

                dialog.show()
            }
        }
    }


    fun requestUserCountryCode(activity: Activity, callback: IJoypleResultCallback<String>){
        // A country is needed only when both game options are on; otherwise success carries an
        // empty string. Sources are tried in order: the game info cache, then the local profile
        // (which is copied into the cache), then the server.
        if (JoypleGameInfoManager.GetInstance().isRequiredCountrySelect && JoypleGameInfoManager.GetInstance().isShowPolicyOnSignUp) {

            if(JoypleGameInfoManager.GetInstance().getUserCountryCode().length > 0) {
                callback.onResult(JoypleResult.GetSuccessResult(JoypleGameInfoManager.GetInstance().getUserCountryCode()))
                return
            }

            val profile = Profile.localUser
            val userCountryCode = profile?.userCountryCode ?: ""
            if(userCountryCode.isEmpty()){
                // UserCountryCodeAction fetches the country from the server when neither the cache
                // nor the local profile has one.
                JoypleUtils.runApi(activity, UserCountryCodeAction(callback), UserCountryCodeErrorAction(callback))
            }
            else {
                JoypleGameInfoManager.GetInstance().setUserCountryCode(userCountryCode)
                callback.onResult(JoypleResult.GetSuccessResult(userCountryCode))
            }
        }
        else {
            callback.onResult(JoypleResult.GetSuccessResult(""))
        }
    }

    fun showWebviewWithAniplex(activity: Activity, callback: (JoypleResult<Void>) -> Unit){
        // The check reads stored tokens from preferences, while the header below uses the tokens
        // held by the session.
        if(!hasAccessToken(activity)){
            JoypleResult.onError(callback, -540, "AccessToken is Empty")
            return
        }

        val language = JoypleGameInfoManager.GetInstance().joypleLanguage
        val url = JoypleServer.getInstance().accountServerUrl + "/v2/aniplex-online/link/status?lan=$language"

        // Four entries in a fixed order: client secret, session access token, session refresh
        // token and a last empty entry, combined into one value by
        // createAuthorizationHeaderValues.
        val keys =
            arrayOf<String?>(
                JoypleGameInfoManager.GetInstance().clientSecret,
                JoypleSession.instance.accessToken,
                JoypleSession.instance.refreshToken,
                "")
        val authorizationHeader = HttpRequest.createAuthorizationHeaderValues(keys)

        val headers = HashMap<String, String>()
        headers["Authorization"] = authorizationHeader
        headers["Device-Info"] = DeviceUtilsManager.GetInstance().getEntireDeviceInfo()

        // The web view's result is passed straight to the caller's callback.
        JoypleWebViewManager.GetInstance().showWebView(activity, true, false, url, "", headers) { callback(it) }
    }

    fun showPolicyToast(activity: Activity) {
        // Compose screens get no toasts here. Each push flag is cleared after its toast so it is
        // toasted only once.
        if (activity !is ComposeMainActivity) {
            if (JoypleGameInfoManager.GetInstance().nightPush) {
                val policyCompany = JoypleGameInfoManager.GetInstance().policyCompany
                val message = JoypleUtils.getPushToastMessage(true, policyCompany, true)
                MessageUtils.toast(activity, message)
                JoypleGameInfoManager.GetInstance().nightPush = false
            }
            if (JoypleGameInfoManager.GetInstance().adPush) {
                val policyCompany = JoypleGameInfoManager.GetInstance().policyCompany
                val message = JoypleUtils.getPushToastMessage(false, policyCompany, true)
                MessageUtils.toast(activity, message)
                JoypleGameInfoManager.GetInstance().adPush = false
            }
        }
    }

    fun requestPccUrl(isGameLocalMode: Boolean, isBypassAdultCheck: Boolean, redirectUrl: String, callback: (JoypleResult<JSONObject>) -> Unit) {
        // Runs with no activity; PccUrlAction receives the mode flags and redirect URL and reports
        // JSON.
        JoypleUtils.runApi(null, PccUrlAction(isGameLocalMode, isBypassAdultCheck, redirectUrl, callback), PccUrlErrorAction(callback))
    }

    fun requestPccInfoByGameLocalMode(callback: (JoypleResult<JSONObject>) -> Unit) {
        // Runs with no activity and reports JSON through PccInfoByGameLocalModeAction.
        JoypleUtils.runApi(null, PccInfoByGameLocalModeAction(callback), PccInfoByGameLocalModeErrorAction(callback))
    }

    fun requestExistRealName(countryCode: String, callback: (JoypleResult<JSONObject>) -> Unit) {
        // Runs with no activity; RequestExistRealNameTask checks by country code and reports JSON.
        JoypleUtils.runApi(null, RequestExistRealNameTask(countryCode, callback), RequestExistRealNameErrorHandler(callback))
    }

    /**
     * Returns the cached client if there is one. Otherwise the client is created and initialised,
     * and stored only if init succeeds, because throwException raises on a failed result. A
     * failing client is therefore never cached, and the next call tries again.
     */
    @Throws(JoypleException::class)
    fun getOrCreateAuthClient(activity: Activity, authType: AuthType): AuthClient {
        var authClient = _authClientMap[authType]

        if (authClient != null)
            return authClient

        authClient = createAuthClient(authType)
        JoypleUtils.throwException(authClient.init(activity))
        _authClientMap[authType] = authClient
        return authClient
    }

    @Throws(JoypleException::class)
    internal fun getAuthClient(authType: AuthType?): AuthClient {
        // Never creates a client. A null authType or an uncached one throws -540.
        return _authClientMap[authType] ?:  throw JoypleException(-540, "authClient not connected yet!")
    }

    @Throws(JoypleException::class)
    private fun createAuthClient(authType: AuthType): AuthClient {
        // EMAIL shares a client class with JOYPLE, and AUTO_LOGIN shares one with REFRESH_TOKEN.
        // Each type still gets its own instance and its own map entry.
        return when (authType) {
            AuthType.GUEST -> {
                AuthClientGuest()
            }
            AuthType.JOYPLE, AuthType.EMAIL -> {
                AuthClientJoyple()
            }
            AuthType.JOIN -> {
                AuthClientJoin()
            }
            AuthType.AUTO_LOGIN, AuthType.REFRESH_TOKEN -> {
                AuthClientRefreshToken()
            }
            AuthType.GOOGLE -> {
                createAuthClientWithClassName(GOOGLE_AUTH_PATH)
            }
            AuthType.APPLE -> {
                createAuthClientWithClassName(APPLE_AUTH_PATH)
            }
            AuthType.FACEBOOK -> {
                createAuthClientWithClassName(FACEBOOK_AUTH_PATH)
            }
            AuthType.GOOGLE_PLAY -> {
                createAuthClientWithClassName(GOOGLE_PLAY_AUTH_PATH)
            }
            AuthType.VTC -> {
                createAuthClientWithClassName(VTC_AUTH_PATH)
            }
            AuthType.LINE -> {
                createAuthClientWithClassName(LINE_AUTH_PATH)
            }
            AuthType.X -> {
                createAuthClientWithClassName(X_AUTH_PATH)
            }
            AuthType.DISCORD -> {
                createAuthClientWithClassName(DISCORD_AUTH_PATH)
            }
            else -> {
                // Types with no branch throw -544, which reaches the caller's error handler
                // through runApi.
                throw JoypleException(-544, "Not found AuthType")
            }
        }
    }

    @Throws(Exception::class)
    private fun createAuthClientWithClassName(className: String): AuthClient {
        // Needs a public no-argument constructor. A missing class throws ClassNotFoundException,
        // and a class that is not an AuthClient throws ClassCastException.
        return Class.forName(className).getConstructor().newInstance() as AuthClient
    }

    private fun checkJoypleProvider(activity: Activity): Boolean {
        try {
            val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_PROVIDERS)
            val providers = packageInfo.providers
            if (providers != null) {
                for (provider in providers) {
                    // Matches the exact authority made from the package name plus
                    // .joyplefileprovider; any other provider in the package does not count.
                    if (provider.authority == activity.packageName + ".joyplefileprovider") {
                        return true
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return false
        }
        return false
    }

    private fun timeStampToDate(timeStamp: Long): String {
        // Turns seconds since the epoch into Korean date text in the device's default time zone.
        // For example, 86400 gives 1970년 01월 02일 in UTC.
        val sdf = SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA)
        val date = Date(timeStamp * 1000)
        return sdf.format(date)
    }
}
