/*
 * Wraps an already loaded Google Mobile Ads rewarded ad so that the shared rewarded-ad base class
 * can show it. showImpl checks that the ad is still held, then shows it on the main thread. It
 * sets _rewardFinish when the reward is earned, attaches a FullScreenCallback carrying the
 * caller's callback, and reports every paid event. release clears the listeners and the ad
 * reference on the main thread. After that, any show answers -5005. The nullable ad reference is
 * the state that show and release share.
 */
package com.galvano.platform.iaa.admob

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.iaa.AdEventType
import com.galvano.platform.iaa.ad.JoypleRewardedCommonAd
import com.galvano.platform.iaa.model.JoypleIAAMediationData
import com.galvano.platform.iaa.model.JoypleRewardItem
import com.galvano.platform.iaa.net.JoypleIAAServerApi
import java.util.concurrent.atomic.AtomicBoolean

class AdmobMediationRewardedAd(
    private val _joypleIAAMediationData: JoypleIAAMediationData,
    private var _admobRewardedAd: RewardedAd?
) : JoypleRewardedCommonAd(_joypleIAAMediationData) {

    companion object {
        private val TAG: String = JoypleUtil.GetClassTagName(AdmobMediationRewardedAd::class.java)
    }

    private val _uiThreadHandler = Handler(
        Looper.getMainLooper()
    )

    private val _showHandler = Handler(Looper.getMainLooper())

    /**
     * Set to true by the earned-reward listener in showImpl; internal so that code in this module
     * holding this object can read it.
     */
    internal val _rewardFinish = AtomicBoolean()


    override fun showImpl(
        activity: Activity,
        placement: String,
        callback: ((result: JoypleResult<JoypleRewardItem>) -> Unit)
    ) {

        // This early check fails fast without a round trip through the handler.
        if (_admobRewardedAd == null) {
            JoypleResult.onError(callback, -5005, "You have already watched the Ad!!")
            return
        }
        _showHandler.post {
            // Checked again because release may have cleared the ad on the main thread between the
            // post and this run.
            if (_admobRewardedAd == null) {
                JoypleResult.onError(callback, -5005, "You have already watched the Ad!!")
                return@post
            }
            // This lambda is the earned-reward listener, so it runs only when the SDK reports a
            // reward, not when the ad closes.
            _admobRewardedAd?.show(activity) {

                JoypleLogger.d("$TAG onUserEarnedReward")
                JoypleIAAServerApi.logEvent(_joypleIAAMediationData, AdEventType.MEDIATION_REWARD)
                _rewardFinish.set(true)

            }
            _admobRewardedAd?.fullScreenContentCallback = FullScreenCallback(this, callback)

            _admobRewardedAd?.onPaidEventListener = OnPaidEventListener { adValue ->
                val isLiveServer = JoypleGameInfoManager.GetInstance().isLiveServer

                // Revenue goes to Firebase Analytics only on the live server, but the server log
                // below is sent for every paid event.
                if (isLiveServer) { // Note. 라이브 서버만 처리
                    val params = Bundle()

                    params.putString("currency", adValue.currencyCode) // 통화
                    params.putInt("precision", adValue.precisionType) // 가치의 정확도
                    params.putString("adunitid", _joypleIAAMediationData.adNetworkAdUnitId) // 광고 유닛 ID
                    params.putString(
                        "network",
                        _admobRewardedAd?.responseInfo?.mediationAdapterClassName
                    ) // 응답 광고 네트워크

                    // Converts micros to currency units, for example valueMicros 1,500,000 becomes
                    // 1.5.
                    params.putDouble(
                        "value",
                        (adValue.valueMicros.toDouble() / 1000000.0)
                    ) // 마이크로 단위를 환산한 광고 가치

                    AdmobUtils.sendFirebaseAnalytics(activity, params)
                }


                // A second bundle for the platform's own server, which keeps value in micros and
                // precision as a string.
                val params = Bundle()
                params.putString(
                    "mediation",
                    _admobRewardedAd?.responseInfo?.mediationAdapterClassName
                ) // 응답 광고 네트워크
                params.putString("currency_code", adValue.currencyCode)
                params.putString("precision", adValue.precisionType.toString())
                params.putLong("value_micros", adValue.valueMicros)

                JoypleLogger.d("${TAG}AdValue\n PrecisionType : ${adValue.precisionType}, CurrencyCode : ${adValue.currencyCode}, Value : ${adValue.valueMicros}")
                JoypleIAAServerApi.logEvent(
                    _joypleIAAMediationData,
                    AdEventType.AD_VALUE_RECEIVED,
                    params
                )
            }
        }

    }

    /**
     * Logs EARNED_REWARD, an event separate from the MEDIATION_REWARD logged in the show listener.
     */
    override fun rewardDone() {
        JoypleIAAServerApi.logEvent(_joypleIAAMediationData, AdEventType.EARNED_REWARD)
    }

    override fun release() {
        JoypleLogger.d("$TAG release")
        // Posted to the main looper, the same one that runs the show task, so clearing and showing
        // never overlap.
        _uiThreadHandler.post {
            _admobRewardedAd?.fullScreenContentCallback = null
            _admobRewardedAd?.onPaidEventListener = null

            _admobRewardedAd = null
            // Drops any message still queued on this handler. A show is posted on its own
            // handler, so it still runs and answers -5005.
            _uiThreadHandler.removeCallbacksAndMessages(null)
        }

    }

    override fun isGDPRDelay(): Boolean {
        // Always false: this ad never waits on GDPR.
        return false
    }


}
