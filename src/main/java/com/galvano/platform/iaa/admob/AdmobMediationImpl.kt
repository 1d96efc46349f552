/*
 * Adapts the AdMob SDK to the IJoypleIAAAdapter contract. init checks a test-failure switch and
 * GDPR consent, then initialises MobileAds once. The rewarded and interstitial load methods post
 * AdRequest loads to the main thread and deliver a wrapped ad or an error through the caller's
 * callback. The _isInit flag is shared by all three entry points, so whichever of them initialises
 * MobileAds first lets the others skip it. When isPersonalizedMediation is set, the rewarded path
 * may first replace the ad unit id with one from FirebaseRemoteManager.
 */
package com.galvano.platform.iaa.admob

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.iaa.AdNetworkType
import com.galvano.platform.iaa.IJoypleIAAAdapter
import com.galvano.platform.iaa.JoypleIAAUtils
import com.galvano.platform.iaa.ad.JoypleInterstitialAd
import com.galvano.platform.iaa.ad.JoypleRewardedAd
import com.galvano.platform.iaa.gdpr.GDPRManager
import com.galvano.platform.iaa.model.JoypleIAAData
import com.galvano.platform.iaa.model.JoypleIAAMediationData

class AdmobMediationImpl : IJoypleIAAAdapter {
    /**
     * Set to true only after MobileAds.initialize returns without throwing, and never reset, so
     * later calls on this adapter reuse that initialisation.
     */
    private var _isInit = false
    /**
     * Handler bound to the main looper. Loads and the ad inspector are posted here so SDK calls
     * run on the UI thread whichever thread the caller is on.
     */
    private val _uiThreadHandler = Handler(Looper.getMainLooper())

    override fun init(activity: Activity): JoypleResult<Void?> {
        JoypleLogger.i(TAG + "Init Version")
        // The test-failure switch is checked before the _isInit shortcut, so it forces -5010 even
        // after a successful initialisation.
        if (JoypleIAAUtils.enalbeTestInitFail(activity, AdNetworkType.ADMOB)) return JoypleResult.GetFailResult(
            -5010,
            "Not Found Admob SDK"
        )

        // This consent check also comes before the _isInit shortcut, so init reports -5200
        // whenever GDPRManager says ads cannot be requested, even if MobileAds is already
        // initialised.
        if (!GDPRManager.canRequestAds()) {
            return JoypleResult.GetFailResult(
                -5200,
                "GDPR"
            )
        }

        if (_isInit) return JoypleResult.GetSuccessResult()

        // Failures to set up FirebaseRemoteManager are only logged. This includes
        // NoClassDefFoundError, raised when a class it needs is absent at runtime. AdMob
        // initialisation still goes ahead.
        try {
            FirebaseRemoteManager.instance.init()
        } catch (e: java.lang.Exception) {
            JoypleLogger.d(TAG + "FirebaseRemoteManager init fail")
            e.printStackTrace()
        } catch (e: NoClassDefFoundError) {
            JoypleLogger.d(TAG + "FirebaseRemoteManager init fail")
            e.printStackTrace()
        }

        // An exception from MobileAds.initialize maps to -5010 and leaves _isInit false, so the
        // next call tries again.
        return try {
            MobileAds.initialize(activity)
            _isInit = true
            JoypleResult.GetSuccessResult()
        } catch (e: Exception) {
            JoypleResult.GetFailResult(
                -5010,
                "Not Found Admob SDK"
            )
        }
    }

    override fun loadRewardedAd(
        activity: Activity,
        joypleIAAData: JoypleIAAData,
        callback: (JoypleResult<JoypleRewardedAd>) -> Unit
    ) {
        // Load methods report failures through the callback rather than by return value, and
        // return without posting any work.
        if (JoypleIAAUtils.enalbeTestInitFail(activity, AdNetworkType.ADMOB)) {
            JoypleResult.onError(
                callback,
                -5010,
                "Not Found Admob SDK"
            )
            return
        }

        // PAM
        if (joypleIAAData.isPersonalizedMediation) {
            val fireBaseRemoteAdUnitId =
                FirebaseRemoteManager.instance.getAdmobAdunitId()
            JoypleLogger.d("PAM : $fireBaseRemoteAdUnitId")
            if (fireBaseRemoteAdUnitId.isNotEmpty()) (joypleIAAData as JoypleIAAMediationData).setFireBaseRemoteAdUnitId(
                fireBaseRemoteAdUnitId
            )
        }

        JoypleLogger.d("load admobUnitId : ${joypleIAAData.adNetworkAdUnitId}")
        // Initialisation and the load run inside this posted block, so the method returns before
        // any result exists. Any exception thrown inside the block becomes -5106 carrying the
        // exception message.
        _uiThreadHandler.post {
            try {
                if (!_isInit) {
                    MobileAds.initialize(activity)
                    _isInit = true
                }

                // The game's ad volume setting is applied before every load, not only once at
                // init.
                MobileAds.setAppVolume(JoypleGameInfoManager.GetInstance().getIAAVolume())
                RewardedAd.load(activity,
                    joypleIAAData.adNetworkAdUnitId,
                    AdRequest.Builder().build(),
                    object : RewardedAdLoadCallback() {
                        override fun onAdLoaded(rewardedAd: RewardedAd) {
                            rewardedAd.setImmersiveMode(true)

                            (joypleIAAData as JoypleIAAMediationData).setRewardInfo(
                                rewardedAd.rewardItem.type,
                                rewardedAd.rewardItem.amount
                            )

                            JoypleResult.onSuccess(
                                callback,
                                AdmobMediationRewardedAd(joypleIAAData as JoypleIAAMediationData, rewardedAd)
                            )
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            JoypleLogger.d("AdError : $adError")
                            // The SDK's own error code and message are passed through unchanged,
                            // so they follow AdMob's numbering rather than the -5xxx codes used
                            // elsewhere in this class.
                            JoypleResult.onError(
                                callback,
                                adError.code,
                                adError.message
                            )
                        }
                    })
            } catch (e: Exception) {
                JoypleResult.onError(
                    callback,
                    -5106,
                    e.message
                )
            }
        }
    }

    override fun loadInterstitialAd(
        activity: Activity,
        joypleIAAData: JoypleIAAData,
        callback: (JoypleResult<JoypleInterstitialAd>) -> Unit
    ) {
        if (JoypleIAAUtils.enalbeTestInitFail(activity, AdNetworkType.ADMOB)) {
            JoypleResult.onError(
                callback,
                -5010,
                "Not Found Admob SDK"
            )
            return
        }

        // Here initialisation happens on the calling thread before posting, and an exception from
        // it is not caught by the try block below.
        if (!_isInit) {
            MobileAds.initialize(activity)
            _isInit = true
        }

        _uiThreadHandler.post {
            try {
                MobileAds.setAppVolume(JoypleGameInfoManager.GetInstance().getIAAVolume())
                InterstitialAd.load(activity,
                    joypleIAAData.adNetworkAdUnitId,
                    AdRequest.Builder().build(),
                    object : InterstitialAdLoadCallback() {
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            interstitialAd.setImmersiveMode(true)
                            JoypleResult.onSuccess(
                                callback,
                                AdmobMediationInterstitialAd(joypleIAAData, interstitialAd)
                            )
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            JoypleLogger.d("AdError : $adError")
                            JoypleResult.onError(
                                callback,
                                adError.code,
                                adError.message
                            )
                        }
                    })
            } catch (e: java.lang.Exception) {
                JoypleResult.onError(
                    callback,
                    -5106,
                    e.message
                )
            }
        }
    }

    /**
     * Opens the SDK's ad inspector on the main thread. The completion listener ignores the result.
     */
    override fun showMediationDebugger(context: Context) {
        _uiThreadHandler.post {
            MobileAds.openAdInspector(context) {}
        }
    }

    companion object {
        private val TAG = JoypleUtil.GetClassTagName(AdmobMediationImpl::class.java)
    }
}
