/*
 * Exposes Facebook features by loading a helper implementation through reflection and delegating
 * to it. The helper is loaded once, cached in _facebookService, and initialized on every lookup.
 * Callback methods run through JoypleUtils.runApi and report success or an error code. activateApp
 * and the logging methods read only the cached helper, so they take effect only after an earlier
 * lookup succeeded.
 */
package com.galvano.platform.facebook

import android.app.Activity
import android.os.Bundle

import com.galvano.platform.account.exception.JoypleException
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.utils.JoypleUtils

import java.math.BigDecimal
import java.util.Currency

import org.json.JSONObject

class JoypleFacebookService {
    /**
     * Null until the first reflective load succeeds and never reset afterwards, so a later failing
     * init leaves the cached helper in place.
     */
    private var _facebookService: IJoypleFacebookHelper? = null

    companion object {
        private const val JOYPLE_FACEBOOK_CORE_PATH =
            "com.galvano.platform.idp.facebook.FacebookService"

        /**
         * The default lazy mode is synchronized, so concurrent first accesses share one instance.
         */
        @JvmStatic
        val instance: JoypleFacebookService by lazy {
            JoypleFacebookService()
        }
    }

    @Throws(JoypleException::class)
    private fun getJoypleFacebookHelper(activity: Activity): IJoypleFacebookHelper? {
        if (this._facebookService == null) {
            try {
                // Any failure here, whether a missing class, no getInstance method or a result
                // that is not an IJoypleFacebookHelper, becomes the same -515 exception.
                val clazz = Class.forName(JOYPLE_FACEBOOK_CORE_PATH)
                val method = clazz.getMethod("getInstance")
                // Invoking with a null receiver requires getInstance to be static on the loaded
                // class.
                val instance = method.invoke(null)

                _facebookService = instance as IJoypleFacebookHelper
            } catch (e: Exception) {
                throw JoypleException(
                    -515,
                    "Not Found JoypleIDP_Facebook.aar!"
                )
            }

        }
        // init runs on each lookup, not only the first; a non-null result goes to
        // JoypleUtils.throwException before the helper is returned.
        _facebookService?.init(activity)?.let {
            JoypleUtils.throwException(it)
        }

        return _facebookService
    }

    /**
     * Lookup and init failures are swallowed, so without the library this call does nothing.
     */
    fun setIsDebugEnabled(activity: Activity, enabled: Boolean) {
        try {
            getJoypleFacebookHelper(activity)?.setIsDebugEnabled(enabled)
        } catch (e: JoypleException) {
            //nothing
        }
    }

    fun addPermissions(activity: Activity, permissions: List<String>) {
        try {
            getJoypleFacebookHelper(activity)?.addPermissions(permissions)
        } catch (e: JoypleException) {
            //nothing
        }
    }

    fun executeGraphRequest(
        activity: Activity,
        graphPath: String,
        callback: (JoypleResult<JSONObject?>) -> Unit
    ) {
        JoypleUtils.runApi(activity, {
            var result: JoypleResult<JSONObject>? = null
            val graphRequestResult =
                getJoypleFacebookHelper(activity)?.executeGraphRequest(activity, graphPath)
            // If the helper is absent or returns null, result stays null and the callback receives
            // success with null content.
            if (graphRequestResult != null) {
                result = JoypleUtils.throwException(graphRequestResult)
            }

            JoypleResult.onSuccess(callback, result?.content)
        }, { errorCode, message ->
            JoypleResult.onError(callback, errorCode, message)
        })
    }

    fun openFriendFinderDialog(activity: Activity, callback: (JoypleResult<Void?>) -> Unit) {
        JoypleUtils.runApi(activity, {
            // A null result counts as success; only a non-null result is checked through
            // throwException.
            val result = getJoypleFacebookHelper(activity)?.openFriendFinderDialog(activity)
            if (result != null) {
                JoypleUtils.throwException(result)
            }
            JoypleResult.onSuccess(callback)
        }, { errorCode, message ->
            JoypleResult.onError(callback, errorCode, message)
        })
    }

    fun uploadImageToMediaLibrary(activity: Activity, callback: (JoypleResult<Void?>) -> Unit) {
        JoypleUtils.runApi(activity, {
            val result = getJoypleFacebookHelper(activity)?.uploadImageToMediaLibrary(activity)
            if (result != null) {
                JoypleUtils.throwException(result)
            }
            JoypleResult.onSuccess(callback)
        }, { errorCode, message ->
            JoypleResult.onError(callback, errorCode, message)
        })
    }

    fun uploadVideoToMediaLibrary(activity: Activity, callback: (JoypleResult<Void?>) -> Unit) {
        JoypleUtils.runApi(activity, {
            val result = getJoypleFacebookHelper(activity)?.uploadVideoToMediaLibrary(activity)
            if (result != null) {
                JoypleUtils.throwException(result)
            }
            JoypleResult.onSuccess(callback)
        }, { errorCode, message ->
            JoypleResult.onError(callback, errorCode, message)
        })
    }

    fun activateApp(activity: Activity, appId: String) {
        // Reads the cached helper without loading it, so before any successful lookup the call is
        // skipped.
        val facebookService = this._facebookService
        facebookService?.activateApp(activity, appId)
    }

    /**
     * Delegates with a null valueToSum.
     */
    fun logEventWithType(activity: Activity, eventName: String, parameters: Bundle) {
        logEventWithType(activity, eventName, null, parameters)
    }

    fun logEventWithType(
        activity: Activity,
        eventName: String,
        valueToSum: Double?,
        parameters: Bundle
    ) {
        val facebookService = this._facebookService
        facebookService?.logEventWithType(activity, eventName, valueToSum, parameters)
    }

    fun logPurchaseWithType(
        activity: Activity,
        purchaseAmount: BigDecimal,
        currency: Currency,
        parameters: Bundle
    ) {
        val facebookService = this._facebookService
        facebookService?.logPurchaseWithType(activity, purchaseAmount, currency, parameters)
    }
}
