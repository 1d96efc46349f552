/*
 * Declares the rewarded ad contract: a successful show delivers a JoypleRewardItem, and subclasses
 * also provide rewardDone.
 */
package com.galvano.platform.iaa.ad

import android.app.Activity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.iaa.model.JoypleIAAData
import com.galvano.platform.iaa.model.JoypleRewardItem

abstract class JoypleRewardedAd(joypleIAAData: JoypleIAAData): JoypleBaseAd(joypleIAAData) {


  abstract fun show(activity: Activity, placement: String, callback: ((JoypleResult<JoypleRewardItem>) -> Unit))


  abstract fun rewardDone()
}
