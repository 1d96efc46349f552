package com.galvano.platform.iaa.joyple.internal

import android.app.Activity
import android.content.Context
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.iaa.IJoypleIAAAdapter
import com.galvano.platform.iaa.ad.JoypleInterstitialAd
import com.galvano.platform.iaa.ad.JoypleRewardedAd
import com.galvano.platform.iaa.joyple.JoypleMediationRewardedAd
import com.galvano.platform.iaa.model.JoypleIAAData
import java.util.UUID

/**
 * The in-house network (AdNetworkType.JOYPLE): a loaded video ad is a RewardedAdView, kept under
 * its own id until JoypleIAAActivity, started with that id, shows it.
 */
internal object JoypleMediationManager : IJoypleIAAAdapter {
    private val _rewardedAdViews = HashMap<String, RewardedAdView>()

    fun getRewardedAdView(uniqId: String): RewardedAdView? = synchronized(_rewardedAdViews) { _rewardedAdViews[uniqId] }

    fun removeRewardedAdView(uniqId: String) {
        synchronized(_rewardedAdViews) { _rewardedAdViews.remove(uniqId) }
    }

    override fun init(activity: Activity): JoypleResult<Void?> = JoypleResult.GetSuccessResult()

    /** The ad is ready once its video has loaded; a video that fails or times out fails the load. */
    override fun loadRewardedAd(activity: Activity, joypleIAAData: JoypleIAAData, callback: (JoypleResult<JoypleRewardedAd>) -> Unit) {
        val uniqId = UUID.randomUUID().toString()
        val view = RewardedAdView(uniqId, joypleIAAData)
        synchronized(_rewardedAdViews) { _rewardedAdViews[uniqId] = view }
        view.render(activity) { result ->
            if (result.isSuccess) {
                JoypleResult.onSuccess(callback, JoypleMediationRewardedAd(joypleIAAData, uniqId))
            } else {
                removeRewardedAdView(uniqId)
                JoypleResult.onError(callback, result)
            }
        }
    }

    /** The in-house network has only rewarded video ads. */
    override fun loadInterstitialAd(activity: Activity, joypleIAAData: JoypleIAAData, callback: (JoypleResult<JoypleInterstitialAd>) -> Unit) {
        JoypleResult.onError(callback, -5104, "IAA Adapter Not Found")
    }

    override fun showMediationDebugger(context: Context) {}
}
