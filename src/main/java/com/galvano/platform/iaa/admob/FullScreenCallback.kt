package com.galvano.platform.iaa.admob

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.iaa.AdEventType
import com.galvano.platform.iaa.model.JoypleRewardItem
import com.galvano.platform.iaa.net.JoypleIAAServerApi

/**
 * The events of a shown AdMob rewarded ad. Closing it ends the show: with the reward once the user
 * has earned it, else -5006, as the in-house ad does.
 */
internal class FullScreenCallback(
    private val _ad: AdmobMediationRewardedAd,
    private val _callback: (JoypleResult<JoypleRewardItem>) -> Unit,
) : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() {
        JoypleIAAServerApi.logEvent(_ad._joypleIAAData, AdEventType.SHOWED)
    }

    override fun onAdClicked() {
        JoypleIAAServerApi.logEvent(_ad._joypleIAAData, AdEventType.CLICKED)
    }

    override fun onAdDismissedFullScreenContent() {
        JoypleLogger.d("AdmobMediationRewardedAd Close, reward ${_ad._rewardFinish.get()}")
        if (_ad._rewardFinish.get()) {
            JoypleResult.onSuccess(_callback, _ad._joypleIAAData.rewardItem)
        } else {
            JoypleResult.onError(_callback, -5006, "Reward Fail")
        }
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        JoypleResult.onError(_callback, error.code, error.message)
    }
}
