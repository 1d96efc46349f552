/*
 * Each call that can take time answers through a JoypleResultCallback: init with a list of adapter
 * statuses, and the two loads with a ready ad for a unit id. isPrivacyOptionsRequirement and
 * canRequestAds answer at once, and logAdSkipEvent records a skip of a given type at a placement.
 */
package com.galvano.platform.iaa

import android.app.Activity
import android.content.Context
import com.galvano.platform.common.core.JoypleResultCallback
import com.galvano.platform.iaa.ad.JoypleInterstitialAd
import com.galvano.platform.iaa.ad.JoypleRewardedAd
import com.galvano.platform.iaa.model.AdNetworkAdapterStatus

/**
 * The IAA module that JoypleIAAService loads by reflection (JoypleIAAImpl): ad networks, ad
 * loading and the privacy consent form.
 */
interface IJoypleIAAHelper {
    fun init(activity: Activity, callback: JoypleResultCallback<List<AdNetworkAdapterStatus>>)

    fun loadRewardedAd(activity: Activity, joypleUnitId: String, callback: JoypleResultCallback<JoypleRewardedAd>)

    fun loadInterstitialAd(activity: Activity, joypleUnitId: String, callback: JoypleResultCallback<JoypleInterstitialAd>)

    fun showMediationDebugger(context: Context, adNetworkType: AdNetworkType)

    fun showPrivacyOptionsForm(activity: Activity, callback: JoypleResultCallback<Void?>)

    fun isPrivacyOptionsRequirement(): Boolean

    fun canRequestAds(): Boolean

    fun logAdSkipEvent(adSkipType: AdSkipEventType, placement: String)
}
