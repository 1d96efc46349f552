package com.galvano.platform.iaa.gdpr

import android.app.Activity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.iaa.ad.JoypleRewardedAd
import com.galvano.platform.iaa.model.JoypleRewardItem

/**
 * The load that a GDPRMediationRewardedAd runs once consent has been asked: the loaded ad is kept
 * on the GDPR ad and shown at once, and its result (or the load's failure) is the show's result.
 */
class GDPRMediationRewardedAdCallback(
    private val _callback: (JoypleResult<JoypleRewardItem>) -> Unit,
    private val _gdprAd: GDPRMediationRewardedAd,
    private val _activity: Activity,
    private val _placement: String,
) : (JoypleResult<JoypleRewardedAd>) -> Unit {
    override fun invoke(result: JoypleResult<JoypleRewardedAd>) {
        val ad = result.content
        if (!result.isSuccess || ad == null) {
            JoypleResult.onError(_callback, result)
            return
        }
        _gdprAd._gdprJoypleRewardedAd = ad
        ad.show(_activity, _placement, _callback)
    }
}
