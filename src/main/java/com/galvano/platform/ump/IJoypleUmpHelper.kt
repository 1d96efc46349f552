package com.galvano.platform.ump

import android.app.Activity

import com.galvano.platform.common.core.JoypleResult

/**
 * Implementations are created reflectively from a fixed class name, so they need a public
 * no-argument constructor.
 */
internal interface IJoypleUmpHelper {
    // 프라이버시 옵션이 있는 화면이 존재해야 하는지 여부
    fun IsPrivacyOptionsRequirement(): Boolean

    fun init(activity: Activity, callback: (JoypleResult<Void>) -> Unit)

    /***
     * 광고를 로드하려면 해당 프로퍼티 값을 확인하는 로직이 필요하다
     */
    fun canRequestAds(): Boolean

    fun showConsentFormIfRequired(activity: Activity, callback: (JoypleResult<Void>) -> Unit)

    /***
     * Setting 내부에 화면이 노출하는는 메서드
     */
    fun showPrivacyOptionsForm(activity: Activity, callback: (JoypleResult<Void>) -> Unit)
}
