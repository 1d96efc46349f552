package com.galvano.platform.iaa.gdpr

import android.app.Activity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.iaa.ad.JoypleInterstitialAd

/**
 * The load that a GDPRMediationInterstitialAd runs once consent has been asked: the loaded ad is
 * kept on the GDPR ad and shown at once, and its result (or the load's failure) is the show's
 * result.
 */
class GDPRMediationInterstitialAdCallback(
    private val _callback: (JoypleResult<Void?>) -> Unit,
    private val _gdprAd: GDPRMediationInterstitialAd,
    private val _activity: Activity,
    private val _placement: String,
) : (JoypleResult<JoypleInterstitialAd>) -> Unit {
    override fun invoke(result: JoypleResult<JoypleInterstitialAd>) {
        val ad = result.content
        if (!result.isSuccess || ad == null) {
            JoypleResult.onError(_callback, result)
            return
        }
        _gdprAd._gdprInterstitialAd = ad
        ad.show(_activity, _placement, _callback)
    }
}
