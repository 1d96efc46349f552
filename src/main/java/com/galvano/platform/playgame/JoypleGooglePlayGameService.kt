/*
 * Wraps an optional Google Play Games helper behind callback-style and direct-return calls. The
 * helper is found by reflection from a fixed class name, cached in a single field, and
 * re-initialised with the calling activity on every fetch, so most operations first load and init
 * it. Callback operations run inside JoypleUtils.runApi and give it an onFail lambda that turns an
 * error code and message into a fail result for the callback. Score, event and key-mapping calls
 * pass an empty onFail lambda, so their errors are dropped without any report.
 */
package com.galvano.platform.playgame

import android.app.Activity
import android.content.Context
import com.galvano.platform.account.exception.JoypleException
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.utils.JoypleUtils

class JoypleGooglePlayGameService {
    companion object {
        /**
         * Single shared service, created on first access through the lazy delegate.
         */
        @JvmStatic
        val instance by lazy { JoypleGooglePlayGameService() }
        /**
         * Fully qualified name of the helper implementation loaded by reflection; that class must
         * expose a static no-argument getInstance returning an IJoypleGooglePlayGameHelper.
         */
        private const val JOYPLE_GOOGLE_CORE_PATH = "com.galvano.platform.idp.google.play.GooglePlayGameService"
    }

    /**
     * Cached helper; null until getJoypleGooglePlayGameHelper first succeeds, then kept for the
     * life of this service.
     */
    private var _googlePlayGameService: IJoypleGooglePlayGameHelper? = null

    /**
     * Reads only the cached field, so it returns false until another call has loaded the helper
     * and never triggers the reflective load itself.
     */
    fun isLoginIn(): Boolean {
        return _googlePlayGameService?.isLoginIn() ?: false
    }

    fun autoLogIn(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        JoypleUtils.runApi(
            activity,
            {
                // The helper's result is passed to JoypleUtils.throwException; if the helper is
                // null the check is skipped and the success callback runs directly.
                getJoypleGooglePlayGameHelper(activity)?.autoLogIn(activity)?.let {
                    JoypleUtils.throwException(it)
                }
                JoypleResult.onSuccess(callback)
            },
            { errorCode, errorMessage ->
                callback(JoypleResult.GetFailResult(errorCode, errorMessage))
            }
        )
    }

    fun login(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        JoypleUtils.runApi(
            activity,
            {
                getJoypleGooglePlayGameHelper(activity)?.logIn(activity)?.let {
                    JoypleUtils.throwException(it)
                }
                JoypleResult.onSuccess(callback)
            },
            { errorCode, errorMessage ->
                callback(JoypleResult.GetFailResult(errorCode, errorMessage))
            }
        )
    }

    fun logout(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        JoypleUtils.runApi(
            block = {
                getJoypleGooglePlayGameHelper(activity)?.logOut()?.let {
                    JoypleUtils.throwException(it)
                }
                JoypleResult.onSuccess(callback)
            },
            onFail = { errorCode, errorMessage ->
                callback(JoypleResult.GetFailResult(errorCode, errorMessage))
            }
        )
    }

    /**
     * There is no try block here: a JoypleException from loading or init reaches the caller, while
     * a null helper yields a success result of false.
     */
    fun requestLoginStateByPGS(activity: Activity): JoypleResult<Boolean> {
        return getJoypleGooglePlayGameHelper(activity)?.requestLoginStateByPGS()
            ?: JoypleResult.GetSuccessResult(false)
    }

    fun requestServerAuthCode(activity: Activity): JoypleResult<String> {
        try {
            return getJoypleGooglePlayGameHelper(activity)?.requestServerAuthCode()
                ?: JoypleResult.GetSuccessResult("")
        } catch (e: JoypleException) {
            // Loading or init failures come back as a fail result carrying the exception's code
            // and message instead of propagating to the caller.
            return JoypleResult.GetFailResult(e.errorCode, e.errorMessage)
        }
    }

    fun showLeaderboardByUI(
        activity: Activity,
        leaderBoardId: String?,
        callback: (JoypleResult<Void>) -> Unit
    ) {
        JoypleUtils.runApi(
            activity,
            {
                getJoypleGooglePlayGameHelper(activity)?.showLeaderboardByUI(
                    activity,
                    leaderBoardId
                )?.let {
                    JoypleUtils.throwException(it)
                }
                JoypleResult.onSuccess(callback)
            },
            { errorCode, errorMessage ->
                callback(JoypleResult.GetFailResult(errorCode, errorMessage))
            }
        )
    }

    fun showAchievementsByUI(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        JoypleUtils.runApi(
            block = {
                getJoypleGooglePlayGameHelper(activity)?.showAchievementsByUI(activity)?.let {
                    JoypleUtils.throwException(it)
                }
                JoypleResult.onSuccess(callback)
            },
            onFail = { errorCode, errorMessage ->
                callback(JoypleResult.GetFailResult(errorCode, errorMessage))
            }
        )
    }

    /**
     * The helper call returns nothing and the empty onFail lambda discards any error, so the
     * caller never learns the outcome.
     */
    fun reportScore(activity: Activity, score: Long, leaderBoardId: String) {
        JoypleUtils.runApi(
            activity,
            {
                getJoypleGooglePlayGameHelper(activity)?.reportScore(activity, score, leaderBoardId)
            },
            { _, _ -> }
        )
    }

    fun reportProgress(
        activity: Activity,
        achId: String,
        progress: Double,
        callback: (JoypleResult<Void>) -> Unit
    ) {
        JoypleUtils.runApi(
            block = {
                getJoypleGooglePlayGameHelper(activity)?.reportProgress(
                    activity,
                    achId,
                    progress
                )?.let {
                    JoypleUtils.throwException(it)
                }
                JoypleResult.onSuccess(callback)
            },
            onFail = { errorCode, errorMessage ->
                callback(JoypleResult.GetFailResult(errorCode, errorMessage))
            }
        )
    }

    @Suppress("unused")
    fun recordEvents(activity: Activity, events: List<JoyplePlayerGameEvent>) {
        JoypleUtils.runApi(
            block = {
                getJoypleGooglePlayGameHelper(activity)?.recordEvents(activity, events)
            },
            onFail = { _, _ -> }
        )
    }

    fun isGooglePC(context: Context): Boolean {
        // True only when the package manager reports this named system feature.
        return context.packageManager.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE")
    }

    fun setInputKeyMapping(
        activity: Activity,
        googleInputGroups: List<GoogleInputGroup>
    ) {
        // Without that feature the helper is never loaded or initialised, so key mapping silently
        // does nothing.
        if ((isGooglePC(activity) == false)) {
            return
        }

        JoypleUtils.runApi(
            activity,
            {
                val joypleGoogle = getJoypleGooglePlayGameHelper(activity)
                joypleGoogle?.setInputKeyMapping(activity, googleInputGroups)
            },
            { _, _ -> }
        )
    }

    /**
     * Resolves the helper lazily. The first call loads it by reflection and caches it, and every
     * call re-runs init with the given activity and passes init's result to throwException.
     */
    private fun getJoypleGooglePlayGameHelper(activity: Activity): IJoypleGooglePlayGameHelper? {
        if (_googlePlayGameService == null) {
            _googlePlayGameService = try {
                // invoke(null) calls getInstance as a static method; the cast fails if the
                // returned object does not implement the interface.
                Class.forName(JOYPLE_GOOGLE_CORE_PATH).getMethod("getInstance")
                    .invoke(null) as IJoypleGooglePlayGameHelper
            } catch (e: Exception) {
                // Any reflection or cast failure, such as a missing class or method or a wrong
                // type, becomes this JoypleException with code -515. The field stays null, so the
                // next call tries the load again.
                throw JoypleException(-515, "Not Found JoypleIDP_GooglePlay.aar!")
            }
        }

        // init runs on every fetch, not only after loading, so the helper is given the activity of
        // the current call.
        _googlePlayGameService?.init(activity)?.let {
            JoypleUtils.throwException(it)
        }

        return _googlePlayGameService
    }
}
