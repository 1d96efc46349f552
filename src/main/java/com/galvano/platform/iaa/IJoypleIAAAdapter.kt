package com.galvano.platform.iaa

import android.app.Activity
import android.content.Context
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.iaa.ad.JoypleInterstitialAd
import com.galvano.platform.iaa.ad.JoypleRewardedAd
import com.galvano.platform.iaa.model.JoypleIAAData
import org.json.JSONObject

/**
 * One ad network as JoypleIAAImpl drives it: the in-house network (JoypleMediationManager) or a
 * mediation SDK's adapter (AdmobMediationImpl), registered under its AdNetworkType.
 */
interface IJoypleIAAAdapter {
    fun init(activity: Activity): JoypleResult<Void?>

    fun loadRewardedAd(activity: Activity, joypleIAAData: JoypleIAAData, callback: (JoypleResult<JoypleRewardedAd>) -> Unit)

    fun loadInterstitialAd(activity: Activity, joypleIAAData: JoypleIAAData, callback: (JoypleResult<JoypleInterstitialAd>) -> Unit)

    fun showMediationDebugger(context: Context)

    /** The server's ad settings for this network; an adapter that has none to apply ignores them. */
    fun setConfigurations(adConfigurations: JSONObject?) {}
}
