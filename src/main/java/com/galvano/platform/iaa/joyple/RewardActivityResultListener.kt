/*
 * Turns the result of the proxied reward activity into the rewarded ad's callback, ignoring the
 * request and result codes.
 */
package com.galvano.platform.iaa.joyple

import android.content.Intent
import com.galvano.platform.common.core.JoypleProxyActivity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.iaa.model.JoypleRewardItem

class RewardActivityResultListener(
    private val callback: (JoypleResult<JoypleRewardItem>) -> Unit,
    private val _ad: JoypleMediationRewardedAd,
) :
    JoypleProxyActivity.ActivityListenerOnActivityResult() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A true Reward extra succeeds with the ad data's reward item. Null data or a missing flag
        // fails with -5006 and the error_message extra, or with "Reward Fail" if that extra is
        // absent.
        if (data?.getBooleanExtra("Reward", false) == true) {
            JoypleResult.onSuccess(callback, _ad._joypleIAAData.rewardItem)
        } else {
            JoypleResult.onError(
                callback,
                -5006,
                data?.getStringExtra("error_message") ?: "Reward Fail"
            )
        }
    }
}
