/*
 * Wraps Google's User Messaging Platform consent SDK behind IJoypleUmpHelper. init must run first:
 * it stores the ConsentInformation and requests a consent update. The query methods read that
 * stored object and fall back to defaults while it is null. The two form methods post to the main
 * thread, show a UMP form and turn any FormError into a failure result. A successful consent form
 * also enables Firebase Analytics through reflection when ads may be requested.
 */
package com.galvano.platform.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.log.JoypleLogger

class JoypleUmpImpl : IJoypleUmpHelper {

    /**
     * Set by init and null until then, so the query methods return their defaults, false and true.
     */
    private var _consentInformation: ConsentInformation? = null
    
    /**
     * Main-looper handler, created on first use, so both forms are started on the main thread
     * whatever thread the caller is on.
     */
    private val _uiThreadHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    override fun init(activity: Activity, callback: ((JoypleResult<Void>) -> Unit)) {
        try {
            val params = ConsentRequestParameters.Builder().build()
            val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
            _consentInformation = consentInformation

            // Exactly one of the two listeners calls back, and a FormError's code and message pass
            // through unchanged.
            consentInformation?.requestConsentInfoUpdate(
                activity,
                params,
                ConsentInformation.OnConsentInfoUpdateSuccessListener {
                    JoypleResult.onSuccess(callback)
                },
                ConsentInformation.OnConsentInfoUpdateFailureListener { formError ->
                    callback(JoypleResult.GetFailResult(formError.errorCode, formError.message))
                })
        } catch (e: Throwable) {
            e.printStackTrace()
            // Any throwable, including a missing UMP class, becomes failure code -500 and is not
            // rethrown.
            callback(JoypleResult.GetFailResult(-500, "Not Found UMP SDK!!"))
        }
    }

    override fun IsPrivacyOptionsRequirement(): Boolean {
        // False while init has stored nothing, so the null value never equals REQUIRED.
        return _consentInformation?.privacyOptionsRequirementStatus ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    }

    override fun canRequestAds(): Boolean {
        // Before init there is no consent info, so ads are reported as allowed.
        return _consentInformation?.canRequestAds() ?: true
    }

    override fun showConsentFormIfRequired(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        _uiThreadHandler.post {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                if (formError != null) {
                    callback(JoypleResult.GetFailResult(formError.errorCode, formError.message))
                    // The early return keeps a failed form away from the success callback and the
                    // analytics step.
                    return@loadAndShowConsentFormIfRequired
                }
                // Analytics collection is turned on only after the consent flow finishes without a
                // form error and the consent allows it.
                if (canRequestAds()) sendFifebaseAnalytics(activity)
                JoypleResult.onSuccess(callback)
            }
        }
    }

    override fun showPrivacyOptionsForm(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        _uiThreadHandler.post {
            UserMessagingPlatform.showPrivacyOptionsForm(activity) { formError ->
                if (formError != null)  {
                    callback(JoypleResult.GetFailResult(formError.errorCode, formError.message))
                    return@showPrivacyOptionsForm
                }
                JoypleResult.onSuccess(callback)
            }
        }
    }

    // Firebase Analytics is optional, so it is reached through reflection
    private fun sendFifebaseAnalytics(context: Context) {
        try {
            val firebaseAnalyticsClazz = Class.forName("com.google.firebase.analytics.FirebaseAnalytics")
            val getInstanceMethod = firebaseAnalyticsClazz.getDeclaredMethod("getInstance", Context::class.java)
            val firebaseAnalytics = getInstanceMethod.invoke(null, context)
            // Boolean::class.javaPrimitiveType matches the primitive boolean parameter, which the
            // boxed class would not.
            val setAnalyticsEnableMethod = firebaseAnalyticsClazz.getDeclaredMethod("setAnalyticsCollectionEnabled", Boolean::class.javaPrimitiveType)
            setAnalyticsEnableMethod.invoke(firebaseAnalytics, true)
            JoypleLogger.d("Firebase Analytics Enabled")
        } catch (e: Throwable) {
            // A reflection failure is only logged, and the consent callback still reports success
            // afterwards.
            JoypleLogger.d("Firebase Analytics Not Found")
            e.printStackTrace()
        }
    }
}
