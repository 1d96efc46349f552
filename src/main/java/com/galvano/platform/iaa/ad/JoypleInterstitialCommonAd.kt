/*
 * Implements the interstitial show path. The shared show flag is claimed through checkShowAd, the
 * placement is recorded on the IAA data, and the work is delegated to the subclass's showImpl.
 * When showImpl reports back, the flag is cleared, release is called, a completed or show-failed
 * event is logged, and the caller gets the same result.
 */
package com.galvano.platform.iaa.ad

import android.app.Activity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.iaa.AdEventType
import com.galvano.platform.iaa.model.JoypleIAAData
import com.galvano.platform.iaa.net.JoypleIAAServerApi

abstract class JoypleInterstitialCommonAd(internal val _joypleIAAData: JoypleIAAData): JoypleInterstitialAd(_joypleIAAData) {

  override fun show(activity: Activity, placement: String, callback: ((JoypleResult<Void?>) -> Unit)) {
    val onceCallback = JoypleResult.once(callback)
    checkShowAd {
      // If the user key is missing or another show holds the flag, showImpl never runs.
      if (!it.isSuccess) {
        JoypleResult.onError(onceCallback, it)
        return@checkShowAd
      }
      _joypleIAAData.placement = placement
      this.showImpl(activity, placement) { result ->
        endFlagIAAShowAsync()
        release()
        if (result.isSuccess) {
          JoypleIAAServerApi.logEvent(_joypleIAAData, AdEventType.COMPLETED)
        } else {
          JoypleIAAServerApi.logEventWithShowFailed(_joypleIAAData, result)
        }
        onceCallback.invoke(result)
      }
    }
  }

  abstract fun showImpl(activity: Activity, placement: String, callback: ((JoypleResult<Void?>) -> Unit))
}
