/*
 * Provides a single shared entry point to user-consent handling for ads. The implementation is
 * loaded by reflection from a fixed class name on the first init, and a missing class is reported
 * to the caller as error -500. Until a helper has loaded, calls fall back to defaults: no privacy
 * options are required, ads may be requested, and the form calls report success without showing
 * any UI. Callers must therefore run init before they rely on the other methods.
 */
package com.galvano.platform.ump

import android.app.Activity

import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtil

internal class JoypleUmpService {
    companion object {
        private val TAG: String = JoypleUtil.GetClassTagName(JoypleUmpService::class.java)
        private const val JOYPLE_UMP_CORE_PATH = "com.galvano.platform.ump.JoypleUmpImpl"
        private val Instance: Lazy<JoypleUmpService> = lazy { JoypleUmpService() }

        @JvmStatic
        fun getInstance() = Instance.value
    }

    private var _isInitialized: Boolean = false
    private var _joypleUmpHelper: IJoypleUmpHelper? = null

    fun init(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        try {
            // The helper is created once and reused; a failed load leaves it null, so a later init
            // tries again.
            if (_joypleUmpHelper == null)
                _joypleUmpHelper = getJoypleUmpHelper()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            JoypleLogger.d("$TAG" + "Not Found JoypleUmp.aar!!")
            JoypleResult.onError(callback, -500, "Not Found JoypleUmp.aar!!")
            return
        }

        // UMP 초기화
        _joypleUmpHelper?.let { helper ->
            helper.init(activity) { result ->
                if (result.isSuccess) {
                    _isInitialized = true
                    callback(result)
                } else {
                    _isInitialized = false
                    callback(result)
                }
            }
        }
    }

    fun isPrivacyOptionsRequirement(): Boolean {
        return _joypleUmpHelper?.IsPrivacyOptionsRequirement() ?: false
    }

    /**
     * With no helper loaded, ad requests are allowed by default.
     */
    fun canRequestAds() = _joypleUmpHelper?.canRequestAds() ?: true

    fun showConsentFormIfRequired(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        if (_joypleUmpHelper != null) {
            // The helper's result is passed to the caller unchanged, whether it succeeded or
            // failed.
            _joypleUmpHelper?.showConsentFormIfRequired(activity) { result ->
                if (result.isSuccess) {
                    callback(result)
                } else {
                    callback(result)
                }
            }
        } else {
            // 초기화 자체가 실패 했다면 UI 동작없이 콜백 후 종료.
            JoypleResult.onSuccess(callback)
        }
    }

    fun showPrivacyOptionsForm(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        if (_joypleUmpHelper != null) {
            _joypleUmpHelper?.showPrivacyOptionsForm(activity) { result ->
                if (result.isSuccess) {
                    callback(result)
                } else {
                    callback(result)
                }
            }
        } else {
            // 초기화 자체가 실패 했다면 UI 동작없이 콜백 후 종료.
            JoypleResult.onSuccess(callback)
        }
    }

    private fun getJoypleUmpHelper(): IJoypleUmpHelper {
        // The class needs a public no-argument constructor and must implement IJoypleUmpHelper;
        // otherwise the exception thrown reaches the catch block in init.
        val joypleUmpHelper = Class.forName(JOYPLE_UMP_CORE_PATH).getConstructor().newInstance()
        return joypleUmpHelper as IJoypleUmpHelper
    }
}
