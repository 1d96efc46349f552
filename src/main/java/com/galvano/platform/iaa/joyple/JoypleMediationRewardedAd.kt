/*
 * Show and release for a loaded in-house ad are keyed by the id under which JoypleMediationManager
 * stores its RewardedAdView. release drops that view from the manager, after which a show fails
 * with -5005 instead of starting the activity.
 */
package com.galvano.platform.iaa.joyple

import android.app.Activity
import android.content.Intent
import com.galvano.platform.common.core.JoypleProxyActivity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.iaa.AdEventType
import com.galvano.platform.iaa.ad.JoypleRewardedCommonAd
import com.galvano.platform.iaa.joyple.internal.JoypleMediationManager
import com.galvano.platform.iaa.model.JoypleIAAData
import com.galvano.platform.iaa.model.JoypleRewardItem
import com.galvano.platform.iaa.net.JoypleIAAServerApi

/**
 * An in-house video ad that has loaded: showing it starts JoypleIAAActivity with the id of its
 * RewardedAdView, and the activity's result gives the reward (RewardActivityResultListener).
 */
class JoypleMediationRewardedAd(joypleIAAData: JoypleIAAData, private val _uniqId: String) :
    JoypleRewardedCommonAd(joypleIAAData) {

    override fun isGDPRDelay(): Boolean = false

    override fun showImpl(activity: Activity, placement: String, callback: (JoypleResult<JoypleRewardItem>) -> Unit) {
        // A missing view means the id was released or its load failed, so the ad cannot play again
        // and the activity is never started.
        if (JoypleMediationManager.getRewardedAdView(_uniqId) == null) {
            JoypleResult.onError(callback, -5005, "You have already watched the Ad!!")
            return
        }
        val intent = Intent(activity, JoypleIAAActivity::class.java).putExtra("uniq_id", _uniqId)
        // JoypleProxyActivity starts the activity, and the listener gets its result along with the
        // caller's callback and this ad, whose rewardDone logs EARNED_REWARD.
        JoypleProxyActivity.RunJoypleActivity(activity, intent, RewardActivityResultListener(callback, this))
    }

    override fun rewardDone() {
        JoypleIAAServerApi.logEvent(_joypleIAAData, AdEventType.EARNED_REWARD)
    }

    override fun release() {
        JoypleMediationManager.removeRewardedAdView(_uniqId)
    }
}
