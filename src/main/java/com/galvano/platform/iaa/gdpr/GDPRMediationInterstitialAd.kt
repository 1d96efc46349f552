/*
 * Wraps an interstitial ad so that the consent form runs before the real ad is loaded through
 * JoypleIAAImpl. showImpl moves to a COMMON worker thread because GDPRManager.show blocks until
 * the form finishes. It then marks the ad data as GDPR-handled and starts the load, whose callback
 * wrapper receives this object, the activity and the placement.
 */
package com.galvano.platform.iaa.gdpr

import android.app.Activity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleThreadManager
import com.galvano.platform.iaa.JoypleIAAImpl
import com.galvano.platform.iaa.ad.JoypleInterstitialAd
import com.galvano.platform.iaa.ad.JoypleInterstitialCommonAd
import com.galvano.platform.iaa.model.JoypleIAAData

class GDPRMediationInterstitialAd(_joypleIAAData: JoypleIAAData) :
    JoypleInterstitialCommonAd(_joypleIAAData) {

    internal var _gdprInterstitialAd: JoypleInterstitialAd? = null

    override fun isGDPRDelay(): Boolean = true

    override fun showImpl(
        activity: Activity,
        placement: String,
        callback: (JoypleResult<Void?>) -> Unit,
    ) {
        JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.COMMON) {
            endFlagIAAShowAsync()
            GDPRManager.show(activity)
            _joypleIAAData.setGDPRData(true)
            JoypleIAAImpl.instance.loadInterstitialAd(
                activity,
                _joypleIAAData.joypleAdUnitId,
                GDPRMediationInterstitialAdCallback(callback, this, activity, placement)
            )
        }
    }

    override fun release() {
        _gdprInterstitialAd?.release()
        // Cleared after release so that a repeated release does not touch the old ad.
        _gdprInterstitialAd = null
    }
}
