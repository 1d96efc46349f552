/*
 * Fronts an ad helper that is found by reflection and created once per process, behind a lazily
 * built singleton. init claims the INIT flag, looks up the helper on its first call and runs the
 * helper's init. It then records whether that init succeeded and posts the result to the main
 * thread. Each load call claims its own flag, checks its inputs with checkLoadAd, forwards to the
 * helper and releases the flag in the helper's callback. Loads fail until init has succeeded and
 * JoypleGameInfoManager holds a non-empty user key and character info. The remaining calls
 * delegate to the helper, or return defaults when there is none.
 */
package com.galvano.platform.iaa

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.common.utils.ObjectUtils
import com.galvano.platform.iaa.ad.JoypleInterstitialAd
import com.galvano.platform.iaa.ad.JoypleRewardedAd
import com.galvano.platform.iaa.model.AdNetworkAdapterStatus

class JoypleIAAService private constructor() {
    /**
     * Bound to the main looper, so results of init and both loads reach the caller on the UI
     * thread whatever thread the helper calls back on.
     */
    private val _uiThreadHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set at most once, by the first init that finds the helper class; while null, the delegating
     * methods return null, false or true.
     */
    private var _joypleIAAHelper: IJoypleIAAHelper? = null
    /**
     * Written only from the helper's init result, so a later failing init sets it back to false;
     * read by checkLoadAd and showPrivacyOptionsForm.
     */
    private var _isInitialized: Boolean = false

    // 비동기 작업 진행 상태 관리
    private var _asyncInProgressInit: Boolean = false
    /**
     * One flag per call type, so a rewarded load and an interstitial load may run together, but
     * two loads of the same type may not.
     */
    private var _asyncInProgressRewarded: Boolean = false
    private var _asyncInProgressInterstitial: Boolean = false
    /**
     * Guards the three flags; they are read and written only inside flagStartAsync and
     * flagEndAsync.
     */
    private val _asyncInProgressLock = Any()

    companion object {
        private val TAG = JoypleUtil.GetClassTagName(JoypleIAAService::class.java)

        // lazy uses synchronized mode by default, so concurrent first accesses still build only
        // one instance.
        @JvmStatic
        val Instance: JoypleIAAService by lazy {
            JoypleIAAService()
        }

        // SDK Reflection 경로
        private const val JOYPLE_IAA_CORE_PATH = "com.galvano.platform.iaa.JoypleIAAImpl"
    }

    /**
     * SDK를 Reflection하여 생성하고,
     * 초기화하고,
     * 결과를 UI 스레드에서 콜백으로 반환한다.
     *
     * 실패 케이스
     * (1) activity가 null인 경우
     * (2) async를 사용하는 과정에서, progress가 true인 경우에는 fail처리 (이중 호출)
     * (3) reflection을 통해 SDK를 찾지 못한 경우
     * (4) SDK는 찾았으나 init 중에 fail처리된 경우
     */
    fun init(activity: Activity?, callback: (JoypleResult<List<AdNetworkAdapterStatus>>) -> Unit) {
        // Checked before the flag is claimed, so this failure leaves the INIT flag untouched.
        if (activity == null) {
            JoypleResult.onError(callback, -601, "Activity is Null")
            return
        }
        
        // 비동기 작업 진행 상태 확인 및 시작
        if (!flagStartAsync(AsyncType.INIT)) {
            JoypleResult.onError(callback, -5017, "The API has been called redundantly.")
            return
        }
        
        // Reflection runs only until one lookup succeeds; later init calls reuse the stored
        // helper.
        if (_joypleIAAHelper == null) {
            try {
                _joypleIAAHelper = getJoypleIAAHelper()
            } catch (e: Exception) {
                e.printStackTrace()
                JoypleLogger.d(TAG + "Not Found JoypleIAACore!!")
                // The flag must be released on this early return, or every later init would fail
                // with -5017.
                flagEndAsync(AsyncType.INIT)
                JoypleResult.onError(callback, -5008, "Not Found JoypleIAACore!!")
                return
            }
        }
        
        // The flag is cleared before the post, so a new init may start once the helper reports,
        // even before the caller's callback runs.
        _joypleIAAHelper?.init(activity) { result ->
            flagEndAsync(AsyncType.INIT)
            
            _isInitialized = result.isSuccess()
            
            _uiThreadHandler.post {
                callback(result)
            }
        }
    }

    /**
     * Rewarded Ad 광고를 로드한다.
     */
    fun loadRewardedAd(activity: Activity?, joypleUnitId: String?, callback: (JoypleResult<JoypleRewardedAd>) -> Unit) {
        // 비동기 작업 진행 상태 확인 및 시작
        if (!flagStartAsync(AsyncType.REWARDED)) {
            JoypleResult.onError(callback, -5017, "The API has been called redundantly.")
            return
        }
        
        // The flag is already claimed here, so each failed check must release it before returning.
        val result = checkLoadAd(activity, joypleUnitId)
        if (!result.isSuccess()) {
            flagEndAsync(AsyncType.REWARDED)
            JoypleResult.onError(callback, result)
            return
        }
        
        // The non-null assertions rely on checkLoadAd having rejected a null activity or unit id.
        _joypleIAAHelper?.loadRewardedAd(activity!!, joypleUnitId!!) { result ->
            flagEndAsync(AsyncType.REWARDED)
            
            _uiThreadHandler.post {
                callback(result)
            }
        }
    }

    /**
     * InterstitialAd Ad 광고를 로드한다.
     */
    fun loadInterstitialAd(activity: Activity?, joypleUnitId: String?, callback: (JoypleResult<JoypleInterstitialAd>) -> Unit) {
        // 비동기 작업 진행 상태 확인 및 시작
        if (!flagStartAsync(AsyncType.INTERSTITIAL)) {
            JoypleResult.onError(callback, -5017, "The API has been called redundantly.")
            return
        }
        
        val result = checkLoadAd(activity, joypleUnitId)
        if (!result.isSuccess()) {
            flagEndAsync(AsyncType.INTERSTITIAL)
            JoypleResult.onError(callback, result)
            return
        }
        
        // Same flow as the rewarded load, but using the INTERSTITIAL flag.
        _joypleIAAHelper?.loadInterstitialAd(activity!!, joypleUnitId!!) { result ->
            flagEndAsync(AsyncType.INTERSTITIAL)
            
            _uiThreadHandler.post {
                callback(result)
            }
        }
    }

    fun showMediationDebugger(context: Context, adNetworkType: AdNetworkType): Unit? {
        return _joypleIAAHelper?.showMediationDebugger(context, adNetworkType)
    }

    fun isPrivacyOptionsRequirement(): Boolean {
        return _joypleIAAHelper?.isPrivacyOptionsRequirement() ?: false
    }

    fun canRequestAds(): Boolean {
        return _joypleIAAHelper?.canRequestAds() ?: true
    }

    fun showPrivacyOptionsForm(activity: Activity?, callback: (JoypleResult<Void>) -> Unit) {
        if (activity == null) {
            JoypleResult.onError(callback, -601,"Activity is Null")
            return
        }

        if (!_isInitialized) {
            JoypleResult.onError(callback, -5012, "Joyple IAA Not Init!!")
            return
        }

        // The helper's result becomes either an empty success or its error, delivered on the
        // helper's callback thread, not posted through the handler.
        _joypleIAAHelper?.showPrivacyOptionsForm(activity) { result ->
            if (result.isSuccess) JoypleResult.onSuccess(callback) else JoypleResult.onError(callback, result)
        }
    }

    fun logAdSkipEvent(adbSkipEventType: AdSkipEventType, placement: String): Unit? {
        return _joypleIAAHelper?.logAdSkipEvent(adbSkipEventType, placement)
    }

    fun setUserInfo(userKey: String?, characterId: String?) {
        JoypleGameInfoManager.GetInstance().setUserInfo(userKey, characterId)
    }

    /**
     * 게임에서 설정한 사운드 볼륨을 IAA 설정에 저장하는 함수
     * @param volume 설정한 볼륨 값
     */
    fun setVolume(volume: Float) {
        JoypleGameInfoManager.GetInstance().setIAAVolume(volume)
    }

    /**
     * Checks run in order and the first failure wins; a null activity before init therefore yields
     * -5000, not -5012.
     */
    private fun checkLoadAd(activity: Activity?, joypleUnitId: String?): JoypleResult<Void> {
        // 필수 인자 확인
        if (activity == null || joypleUnitId == null) {
            return JoypleResult.GetFailResult(
                -5000,
                "Invalid parameter: activity or joypleUnitId is null."
            )
        }

        // 초기화 상태 확인
        if (!_isInitialized) {
            return JoypleResult.GetFailResult(
                -5012,
                "Joyple IAA Not Init!!"
            )
        }

        // unitId가 빈 문자열인지 확인
        if (ObjectUtils.isEmpty(joypleUnitId)) {
            return JoypleResult.GetFailResult(
                -5001,
                "Ad unitId is null!!"
            )
        }

        // 사용자 정보 확인
        if (ObjectUtils.isEmpty(JoypleGameInfoManager.GetInstance().iaaUserKey)) {
            return JoypleResult.GetFailResult(
                -5002,
                "userkey is null!!"
            )
        }

        // 게임 캐릭터 정보 확인
        if (ObjectUtils.isEmpty(JoypleGameInfoManager.GetInstance().iaaGameCharacterInfo)) {
            return JoypleResult.GetFailResult(
                -5003,
                "joypleGameCharacter is null!!"
            )
        }

        // 모든 조건이 만족되면 성공 결과 반환
        return JoypleResult.Builder<Void>().status(1).build()
    }

    /**
     * IAACore Instance를 Reflection으로 가져온다.
     * Reflection에서 getInstance 정적메서드를 호출하고,
     * IJoypleIAAHelper로 형변환 후 리턴한다.
     */
    private fun getJoypleIAAHelper(): IJoypleIAAHelper {
        // A missing class, a missing getInstance or a failed cast all throw Exception subclasses,
        // which init catches and reports as -5008.
        val clazz = Class.forName(JOYPLE_IAA_CORE_PATH)
        val method = clazz.getMethod("getInstance")
        // getInstance is static, so invoke takes null as its receiver.
        val invoke = method.invoke(null)

        return (invoke as IJoypleIAAHelper)
    }

    // 비동기 작업 타입 정의
    enum class AsyncType {
        INIT,
        REWARDED,
        INTERSTITIAL
    }

    /**
     * 비동기 작업 시작을 플래그로 표시 (중복 호출 방지)
     * @return true if async operation can start, false if already in progress
     */
    private fun flagStartAsync(asyncType: AsyncType): Boolean {
        // Test and set happen under one lock, so two threads can never both see the flag clear and
        // both start.
        synchronized(_asyncInProgressLock) {
            return when (asyncType) {
                AsyncType.INIT -> {
                    if (!_asyncInProgressInit) {
                        _asyncInProgressInit = true
                        JoypleLogger.d(TAG, "Starting async operation: $asyncType")
                        true
                    } else {
                        false
                    }
                }
                AsyncType.REWARDED -> {
                    if (!_asyncInProgressRewarded) {
                        _asyncInProgressRewarded = true
                        JoypleLogger.d(TAG, "Starting async operation: $asyncType")
                        true
                    } else {
                        false
                    }
                }
                AsyncType.INTERSTITIAL -> {
                    if (!_asyncInProgressInterstitial) {
                        _asyncInProgressInterstitial = true
                        JoypleLogger.d(TAG, "Starting async operation: $asyncType")
                        true
                    } else {
                        false
                    }
                }
            }
        }
    }

    /**
     * 비동기 작업 완료를 플래그로 표시
     */
    private fun flagEndAsync(asyncType: AsyncType) {
        // Called once on each exit path after flagStartAsync returned true: on an early failure or
        // in the helper's callback.
        synchronized(_asyncInProgressLock) {
            when (asyncType) {
                AsyncType.INIT -> _asyncInProgressInit = false
                AsyncType.REWARDED -> _asyncInProgressRewarded = false
                AsyncType.INTERSTITIAL -> _asyncInProgressInterstitial = false
            }
        }
    }
}
