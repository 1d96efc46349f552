/*
 * Gates ad loading on User Messaging Platform consent. init stores the ConsentInformation that the
 * other methods read, so before init they see null and treat ads as allowed. init and show block
 * their caller on a MutexLock until a UMP callback unlocks it. Forms are shown through a handler
 * on the main looper.
 */
package com.galvano.platform.iaa.gdpr

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.utils.MutexLock

object GDPRManager {

    private var _consentInformation: ConsentInformation? = null
    /**
     * Bound to the main looper so form calls run on the UI thread, whichever thread calls show or
     * showPrivacyOptionsForm.
     */
    private val uiThreadHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    fun init(activity: Activity): JoypleResult<Void?> {
        val lock = MutexLock.CreateLock<Any?>()

        val params = ConsentRequestParameters.Builder().build()
        _consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        _consentInformation?.requestConsentInfoUpdate(
            activity,
            params,
            {
                lock.setContent(JoypleResult.GetSuccessResult())
                lock.unlock()
            },
            {
                lock.setContent(JoypleResult.GetFailResult<Void?>(it.errorCode, it.message))
                lock.unlock()
            })

        // Wait for the consent info update while ads can't be requested yet
        if (_consentInformation?.canRequestAds() == false) {
            // When ads can already be requested, init returns without waiting, even if the update
            // is still in progress.
            lock.lock()
        }

        return JoypleResult.GetSuccessResult()
    }

    fun show(activity: Activity): JoypleResult<Void?> {
        if (canRequestAds()) {
            return JoypleResult.GetSuccessResult()
        }

        val lock = MutexLock.CreateLock<Any?>()
        // show blocks its caller until the posted form callback unlocks the lock. Calling it on
        // the main thread would therefore wait on work queued behind itself.
        uiThreadHandler.post {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) {
                val result = it?.let {
                    JoypleResult.GetFailResult(
                        it.errorCode,
                        it.message
                    )
                } ?: kotlin.run {
                    // A form flow that ends with no error still fails with -5105 if the consent
                    // info does not allow ad requests afterwards.
                    if (canRequestAds()) JoypleResult.GetSuccessResult()
                    else JoypleResult.GetFailResult(
                        -5105,
                        "Admob Not Request Ads!"
                    )
                }
                lock.setContent(result)
                lock.unlock()
            }
        }
        lock.lock()
        return lock.getContent() as JoypleResult<Void?>
    }

    fun isPrivacyOptionsRequirement(): Boolean {
        return _consentInformation?.privacyOptionsRequirementStatus ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    }

    fun showPrivacyOptionsForm(activity: Activity, callback: (JoypleResult<Void?>) -> Unit) {
        uiThreadHandler.post {
            UserMessagingPlatform.showPrivacyOptionsForm(activity) {
                val result = it?.let { error ->
                    JoypleResult.GetFailResult(error.errorCode, error.message)
                } ?: JoypleResult.GetSuccessResult()
                callback(result)
            }
        }
    }

    /**
     * True while init has not run; for example, show then returns success at once without any
     * form.
     */
    fun canRequestAds(): Boolean = _consentInformation?.canRequestAds() ?: true
}
