/*
 * Forwards in-app update requests from a shared instance to an implementation class looked up by
 * name at runtime, so callers work whether or not that class is packaged. Each public method
 * fetches the cached helper and either delegates with the same activity and callback or reports
 * IN_APP_UPDATE_ERROR with a fixed message. The helper field is the only state; it is set on the
 * first successful load and reused afterwards.
 */
package com.galvano.platform.inappupdate

import android.app.Activity
import com.galvano.platform.common.JoypleErrorCode
import com.galvano.platform.common.core.IJoypleResultCallback
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.utils.JoypleUtil

class JoypleInAppUpdateService {
    private var _joypleInAppUpdateHelper: IJoypleInAppUpdateHelper? = null

    fun checkUpdate(activity: Activity, callback: IJoypleResultCallback<UpdateStatus>) {
        val joypleInAppUpdateHelper = getJoypleInAppUpdateHelper()
        if (null != joypleInAppUpdateHelper) {
            joypleInAppUpdateHelper.checkUpdate(activity, callback)
        } else {
            callback.onResult(JoypleResult.GetFailResult(JoypleErrorCode.IN_APP_UPDATE_ERROR, "Not Found InAppUpdate Module"))
        }

    }

    fun showUpdate(activity: Activity, type: UpdateType, callback: IJoypleResultCallback<UpdateStatus>) {
        val joypleInAppUpdateHelper = getJoypleInAppUpdateHelper()
        if (null != joypleInAppUpdateHelper) {
            joypleInAppUpdateHelper.showUpdate(activity, type, callback)
        } else {
            callback.onResult(JoypleResult.GetFailResult(JoypleErrorCode.IN_APP_UPDATE_ERROR, "Not Found InAppUpdate Module"))
        }
    }

    fun installUpdate(activity: Activity, callback: IJoypleResultCallback<Void>) {
        val joypleInAppUpdateHelper = getJoypleInAppUpdateHelper()
        if (null != joypleInAppUpdateHelper) {
            joypleInAppUpdateHelper.installUpdate(activity, callback)
        } else {
            callback.onResult(JoypleResult.GetFailResult(JoypleErrorCode.IN_APP_UPDATE_ERROR, "Not Found InAppUpdate Module"))
        }
    }

    // The update module is optional and is loaded by reflection when present
    private fun getJoypleInAppUpdateHelper(): IJoypleInAppUpdateHelper? {
        // While nothing is cached, loading is retried on every call, so each failed lookup repeats
        // the reflection attempt.
        if (_joypleInAppUpdateHelper == null) {
            // Any exception, such as a missing class or a failing constructor, is swallowed and
            // leads to a null return, which the public methods turn into the error result.
            try {
                val clazz = Class.forName(JOYPLE_INAPP_UPDATE_CORE_PATH)
                val constructor = clazz.getConstructor()
                if (constructor != null) {
                    val newInstance = constructor.newInstance()
                    // A class that exists but does not implement the interface is ignored, leaving
                    // the field null.
                    if (newInstance is IJoypleInAppUpdateHelper) {
                        _joypleInAppUpdateHelper = newInstance
                    }
                }
            } catch (e:Exception) {}
        }

        return _joypleInAppUpdateHelper
    }

    companion object {
        @JvmStatic val instance: JoypleInAppUpdateService by lazy { JoypleInAppUpdateService() }
        private val TAG  = JoypleUtil.GetClassTagName(JoypleInAppUpdateService::class.java)

        private const val JOYPLE_INAPP_UPDATE_CORE_PATH = "com.galvano.platform.inappupdate.InAppUpdateImpl"
    }
}
