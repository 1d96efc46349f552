/*
 * Wraps one loaded AdMob InterstitialAd so the common interstitial base can show it and report its
 * events. showImpl posts to the main thread, shows the ad, then attaches full-screen and
 * paid-event listeners. These listeners route the outcome to the caller's callback and log events
 * through JoypleIAAServerApi. release clears the listeners and drops the ad reference on the main
 * thread. After that, showImpl reports -5005. The nullable ad reference is the state both methods
 * share, which is why showImpl checks it twice.
 */
package com.galvano.platform.iaa.admob

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.iaa.AdEventType
import com.galvano.platform.iaa.ad.JoypleInterstitialCommonAd
import com.galvano.platform.iaa.model.JoypleIAAData
import com.galvano.platform.iaa.net.JoypleIAAServerApi

class AdmobMediationInterstitialAd(
    _joypleIAAData: JoypleIAAData,
    private var _admobInterstitialAd: InterstitialAd?
) : JoypleInterstitialCommonAd(_joypleIAAData) {

    private val _uiThreadHandler = Handler(Looper.getMainLooper())
    /**
     * A separate handler from _uiThreadHandler. The removeCallbacksAndMessages(null) call in
     * release only empties _uiThreadHandler's queue, so a show already posted here is not
     * cancelled.
     */
    private val _showHandler = Handler(Looper.getMainLooper())

    override fun showImpl(
        activity: Activity,
        placement: String,
        callback: (JoypleResult<Void?>) -> Unit
    ) {
        // Quick check on the caller's thread. It is repeated inside the posted block because
        // release may null the field before that block runs.
        if (_admobInterstitialAd == null) {
            JoypleResult.onError(
                callback,
                -5005,
                "You have already watched the Ad!!"
            )
            return
        }

        _showHandler.post {
            if (_admobInterstitialAd == null) {
                JoypleResult.onError(
                    callback,
                    -5005,
                    "You have already watched the Ad!!"
                )
                return@post
            }
            _admobInterstitialAd?.show(activity)
            _admobInterstitialAd?.fullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() {
                        JoypleLogger.d("$TAG Opened")
                        JoypleIAAServerApi.logEvent(
                            _joypleIAAData,
                            AdEventType.SHOWED
                        )
                    }

                    override fun onAdDismissedFullScreenContent() {
                        JoypleLogger.d("$TAG Close")
                        // Success is reported only when the ad is dismissed, so the caller's
                        // callback fires after the user closes the ad. A show failure instead
                        // reports the SDK's code and message.
                        JoypleResult.onSuccess(callback)
                    }

                    override fun onAdClicked() {
                        JoypleLogger.d("$TAG Click")
                        JoypleIAAServerApi.logEvent(
                            _joypleIAAData,
                            AdEventType.CLICKED
                        )
                    }


                    override fun onAdFailedToShowFullScreenContent(error: AdError) {
                        JoypleResult.onError(callback, error.code, error.message)
                    }
                }

            // Every paid event is logged to the server, but it is sent to Firebase Analytics only
            // on the live server. For example, valueMicros 1500000 becomes value 1.5 in the
            // Firebase bundle. The server bundle keeps the raw 1500000 and sends precision as a
            // string.
            _admobInterstitialAd?.setOnPaidEventListener { adValue ->
                JoypleLogger.d("$TAG" + "AdValue\n PrecisionType : ${adValue.precisionType}, CurrencyCode : ${adValue.currencyCode}, Value : ${adValue.valueMicros}")

                // 라이브 일때만 Firebase로 전송
                if (JoypleGameInfoManager.GetInstance().isLiveServer()) {
                    val bundle = Bundle()
                    bundle.putString("currency", adValue.currencyCode)
                    bundle.putInt("precision", adValue.precisionType)
                    bundle.putString("adunitid", _joypleIAAData.adNetworkAdUnitId)
                    bundle.putString(
                        "network",
                        _admobInterstitialAd?.responseInfo?.mediationAdapterClassName
                    )
                    bundle.putDouble("value", adValue.valueMicros / 1000000.0)
                    AdmobUtils.sendFirebaseAnalytics(activity.applicationContext, bundle)
                }

                val bundle = Bundle()
                bundle.putString(
                    "mediation",
                    _admobInterstitialAd?.responseInfo?.mediationAdapterClassName
                )
                bundle.putString("currency_code", adValue.currencyCode)
                bundle.putString("precision", adValue.precisionType.toString())
                bundle.putLong("value_micros", adValue.valueMicros)
                JoypleIAAServerApi.logEvent(
                    _joypleIAAData,
                    AdEventType.AD_VALUE_RECEIVED,
                    bundle
                )
            }
        }
    }

    override fun isGDPRDelay(): Boolean {
        // Always false for this network.
        return false
    }

    override fun release() {
        // Cleanup runs on the main thread. It unhooks both listeners and nulls the ad, which makes
        // any later showImpl report -5005. It then discards anything else still queued on
        // _uiThreadHandler.
        _uiThreadHandler.post {
            _admobInterstitialAd?.fullScreenContentCallback = null
            _admobInterstitialAd?.setOnPaidEventListener(null)
            _admobInterstitialAd = null

            _uiThreadHandler.removeCallbacksAndMessages(null)
        }
    }

    companion object {
        internal val TAG = JoypleUtil.GetClassTagName(AdmobMediationInterstitialAd::class.java)
    }
}
