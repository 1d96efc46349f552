/*
 * Signs a player in with a Google account and keeps the ID token, account id and photo URL it
 * returns for the platform's account calls. init must succeed first: it checks for the Google
 * library, reads the web client id from the game settings and builds the GoogleSignInClient that
 * idpLogin, idpAutoLogin and authExpires all use. idpLogin runs Google's sign-in screen through
 * JoypleProxyActivity, and idpAutoLogin tries a silent sign-in. Both wait on a MutexLock and pass
 * the finished task to handleGoogleSignInAccount, which either stores the account data or throws a
 * JoypleException that becomes a failure result. authExpires signs out and clears the token on a
 * worker thread.
 */
package com.galvano.platform.idp.google

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.galvano.platform.account.exception.JoypleException
import com.galvano.platform.account.idp.AuthClient
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleProxyActivity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.core.JoypleThreadManager
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.ApplicationUtils
import com.galvano.platform.common.utils.MutexLock
import com.galvano.platform.common.utils.ObjectUtils

class AuthClientGoogle : AuthClient() {

    companion object {
        private const val TAG = "AuthClientGoogle"
    }

    /**
     * Assigned at the start of init even if init then fails, and used later by the worker in
     * authExpires.
     */
    private lateinit var _activity: Activity
    private var _isInit = false
    /**
     * Holds the account's ID token, not an OAuth access token; getAccountInfo sends it as
     * sns_access_token.
     */
    private var _googleAccessToken = ""
    private var _googleUserId = ""
    private var _googleImageUrl = ""

    /**
     * Assigned only when init fully succeeds; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _googleSignInClient: GoogleSignInClient
    /**
     * True only when setExtraData got a non-empty token; the next idpLogin consumes it.
     */
    private var _hasExternalToken = false

    override fun init(activity: Activity): JoypleResult<Void?> {
        if (_isInit) {
            return JoypleResult.GetSuccessResult()
        }

        _activity = activity
        // The token is cleared here before the checks below, so even a failing first init drops
        // it.
        _googleAccessToken = ""
        if (!ApplicationUtils.existsGoogleLib()) {
            return JoypleResult.GetFailResult(-516, "Not Find Google library...")
        }

        val clientResult = getGoogleSignInClient(activity)
        if (!clientResult.isSuccess()) {
            return JoypleResult.GetFailResult(clientResult)
        }

        // The success result from getGoogleSignInClient always carries a client, which makes the
        // !! hold.
        _googleSignInClient = clientResult.getContent()!!
        _isInit = true
        return JoypleResult.GetSuccessResult()
    }

    @Throws(JoypleException::class)
    override fun idpLogin(activity: Activity): JoypleResult<Void?> {
        // A token that the game handed in (setExtraData) is sent as it is, without Google's screen,
        // for this one sign-in.
        if (_hasExternalToken) {
            _hasExternalToken = false
            return JoypleResult.GetSuccessResult()
        }

        val lock = MutexLock.CreateLock<Any?>()
        JoypleProxyActivity.RunJoypleActivity(
            activity,
            _googleSignInClient.signInIntent, object : JoypleProxyActivity.ActivityListenerOnActivityResult() {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                    try {
                        // Only a JoypleException from handleGoogleSignInAccount is turned into a
                        // failure result; the request and result codes are not looked at.
                        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                        handleGoogleSignInAccount(task)
                        lock.unlockWithContent(JoypleResult.GetSuccessResult())
                    } catch (e: JoypleException) {
                        lock.unlockWithContent(JoypleResult.GetFailResult<Void?>(e.errorCode, e.errorMessage))
                    }
                }
            })
        lock.lock()

        return lock.getContent() as JoypleResult<Void?>
    }

    @Throws(JoypleException::class)
    override fun idpAutoLogin(activity: Activity): JoypleResult<Void?> {
        val mutexLock = MutexLock.CreateLock<Any?>()
        _googleSignInClient
            .silentSignIn()
            .addOnCompleteListener { task: Task<GoogleSignInAccount> ->
                try {
                    handleGoogleSignInAccount(task)
                    mutexLock.unlockWithContent(JoypleResult.GetSuccessResult())
                } catch (e: JoypleException) {
                    // If handing over the failure itself throws, the error is only logged.
                    try {
                        mutexLock.unlockWithContent(JoypleResult.GetFailResult<Void?>(e.errorCode, e.errorMessage))
                    } catch (unlockError: JoypleException) {
                        JoypleLogger.d("${TAG} Google SilentSignIn Error : ${unlockError.errorCode}, ${unlockError.errorMessage}")
                    }
                }
            }

        mutexLock.lock()
        return mutexLock.getContent() as JoypleResult<Void?>
    }

    override fun getAuthType(): AuthType {
        return AuthType.GOOGLE
    }

    override fun getAccountInfo(accountTaskType: AccountTaskType): Map<String, Any> {
        val accountInfo: MutableMap<String, Any> = HashMap()

        accountInfo["login_type"] = getAuthType().loginType
        // accountTaskType does not change what is sent; both values are empty until a sign-in
        // succeeds.
        accountInfo["id"] = _googleUserId
        accountInfo["sns_access_token"] = _googleAccessToken
        return accountInfo
    }

    override fun setExtraData(bundle: Bundle?) {
        _googleAccessToken = bundle?.getString("sns_access_token").orEmpty()
        // An empty or missing token still replaces the stored one but leaves the flag false, so
        // the next idpLogin shows Google's screen.
        _hasExternalToken = !ObjectUtils.isEmpty(_googleAccessToken)
    }

    override fun authExpires(isAllClean: Boolean) {
        // Sign-out and the token clearing below run for both values of isAllClean; only the field
        // wipe depends on it.
        _googleSignInClient.signOut()
        // clearToken is a blocking call that must not run on the main thread, so it goes to a
        // worker. The worker clears the token captured here, and the fields are cleared before
        // authExpires returns.
        val tokenToClear = _googleAccessToken
        if (isAllClean) {
            _googleAccessToken = ""
            _googleUserId = ""
            _googleImageUrl = ""
        }
        JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.COMMON) {
            try {
                // Failures are only logged, so authExpires never reports whether the token was
                // cleared.
                GoogleAuthUtil.clearToken(_activity, tokenToClear)
            } catch (e: Exception) {
                JoypleLogger.d("${TAG} clearToken Exception : ${e.message}")
            }
        }
    }

    override fun notifySessionStatus() {
        val context = JoypleGameInfoManager.GetInstance().getMainContext()
        JoypleSharedPreferenceManager.setLoginType(context, getAuthType())
    }

    private fun getGoogleSignInClient(activity: Activity): JoypleResult<GoogleSignInClient> {
        val gameInfoManager = JoypleGameInfoManager.GetInstance()
        val authProvider = gameInfoManager.getAuthProvider(AuthType.GOOGLE)
        // A missing GOOGLE provider and a null id both end up empty and fail with -533 before any
        // client is built.
        val webClientId = authProvider?.authProviderId.orEmpty()

        if (webClientId.isEmpty()) {
            return JoypleResult.GetFailResult(
                -533,
                "Google authorization setting error.(or webClientId is null)"
            )
        }

        // requestIdToken with the web client id is what makes account.idToken available to
        // handleGoogleSignInAccount; requestEmail asks for the email, though this class does not
        // keep it.
        val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(webClientId)
            .requestEmail()
            .build()

        return JoypleResult.GetSuccessResult(GoogleSignIn.getClient(activity, signInOptions))
    }

    @Throws(JoypleException::class)
    private fun handleGoogleSignInAccount(task: Task<GoogleSignInAccount>) {
        try {
            // getResult rethrows a task failure of type ApiException, which is mapped to a Joyple
            // error below.
            val account = task.getResult(ApiException::class.java)
            // Null token, id or photo fields become empty strings rather than failing.
            _googleAccessToken = account.idToken.orEmpty()
            _googleUserId = account.id.orEmpty()
            _googleImageUrl = account.photoUrl?.toString().orEmpty()
        } catch (e: ApiException) {
            JoypleLogger.d("${TAG} Google SignInResult : failed code = ${e.statusCode}")
            // Example: a cancelled sign-in gives -501, while status code 7 gives -528 with the
            // message Google Auth Error (7).
            val codeAndMessage = when (e.statusCode) {
                GoogleSignInStatusCodes.SIGN_IN_CANCELLED ->
                    -501 to "User canceled log in."

                else ->
                    -528 to "Google Auth Error (${e.statusCode})"
            }
            throw JoypleException(codeAndMessage.first, codeAndMessage.second)
        }
    }

    override fun getIdpImageUrl(): String {
        return _googleImageUrl
    }

    override val idpUserId: String?
        get() = _googleUserId

    override fun isAccountLinkable(): Boolean {
        return true
    }

    override fun isAccountChangeable(): Boolean {
        return true
    }
}
