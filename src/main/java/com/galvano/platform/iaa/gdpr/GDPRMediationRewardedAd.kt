/*
 * Rewarded counterpart of the GDPR interstitial wrapper. showImpl runs on a COMMON worker thread
 * and blocks in GDPRManager.show until the consent form completes. It then sets the GDPR flag on
 * the ad data and loads a rewarded ad, whose callback wrapper receives the caller's reward
 * callback, this object, the activity and the placement.
 */
package com.galvano.platform.iaa.gdpr

import android.app.Activity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleThreadManager
import com.galvano.platform.iaa.JoypleIAAImpl
import com.galvano.platform.iaa.ad.JoypleRewardedAd
import com.galvano.platform.iaa.ad.JoypleRewardedCommonAd
import com.galvano.platform.iaa.model.JoypleIAAData
import com.galvano.platform.iaa.model.JoypleRewardItem

class GDPRMediationRewardedAd(_joypleIAAData: JoypleIAAData) :
    JoypleRewardedCommonAd(_joypleIAAData) {

    internal var _gdprJoypleRewardedAd: JoypleRewardedAd? = null

    override fun isGDPRDelay(): Boolean = true

    override fun release() {
        // The inner ad stays referenced here; it is cleared only in rewardDone.
        _gdprJoypleRewardedAd?.release()
    }

    override fun showImpl(
        activity: Activity,
        placement: String,
        callback: (JoypleResult<JoypleRewardItem>) -> Unit
    ) {

        JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.COMMON) {
            endFlagIAAShowAsync()
            GDPRManager.show(activity)
            _joypleIAAData.setGDPRData(true)
            JoypleIAAImpl.instance.loadRewardedAd(
                activity,
                _joypleIAAData.joypleAdUnitId,
                GDPRMediationRewardedAdCallback(callback, this, activity, placement)
            )
        }
    }

    override fun rewardDone() {
        _gdprJoypleRewardedAd?.rewardDone()
        _gdprJoypleRewardedAd = null
    }
}
