/*
 * Turns incoming scheme URIs into actions. Survey links start a survey activity looked up by class
 * name at runtime. Other links are decoded into a JoypleResult for the single listener. A caller
 * must register with setSchemeListener before the link arrives, because
 * sendSchemeResultWithDefault delivers one result and then clears the listener.
 */
package com.galvano.platform.common.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.CodecUtils
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object JoypleSchemeManager {

    private var listener : JoypleSchemeListener? = null

    fun sendSchemeResultWithSurvey(activity: Activity, uri: Uri) {
        JoypleLogger.d("sendSchemeResultWithSurvey: uri : $uri")
        // runCatching discards its outcome, so a missing survey class or a failed start is dropped
        // without a log.
        runCatching {
            val intent = Intent(activity, Class.forName("com.galvano.platform.survey.ui.SurveyActivity"))
            // Uri 데이터를 Intent에 추가
            intent.setData(uri)
            activity.startActivity(intent)
        }
    }

    fun sendSchemeResultWithDefault(uri: Uri) {
        if(listener == null) {
            JoypleLogger.d("JoypleSchemeManager: listener가 null입니다.")
            return
        }

        // resultWithCatch takes precedence over result in finally, so the missing-parameter and
        // exception paths override the decoded value.
        var resultWithCatch : JoypleResult<JSONObject>? = null
        var result = JoypleResult.GetFailResult<JSONObject>(-611, "No callback data found")
        val callbackData = uri.getQueryParameter("callback")
        try {
            if (callbackData != null) {
                val decodeCallbackData = CodecUtils.DecodeBase64(callbackData)
                JoypleLogger.d("JoypleSchemeManager: callback data - $decodeCallbackData")
                val jsonObject = JSONObject(decodeCallbackData)
                // Any status other than 1 is a failure, including a missing status, which optInt
                // reads as 0. getJSONObject throws when "error" is absent, which lands in the
                // catch with code -611. Example:
                // {"status":0,"error":{"errorCode":5,"errorType":"x"}} gives failure 5 with
                // message "x".
                if(jsonObject.optInt("status") == 1) {
                    // optJSONObject returns null when "result" is missing or not an object, so the
                    // success content may be null.
                    result = JoypleResult.GetSuccessResult<JSONObject>(jsonObject.optJSONObject("result"))
                } else {
                    val errorCode = jsonObject.getJSONObject("error").optInt("errorCode")
                    val errorType = jsonObject.getJSONObject("error").optString("errorType")
                    result = JoypleResult.GetFailResult<JSONObject>(errorCode, errorType)
                }
            } else {
                JoypleLogger.d("JoypleSchemeManager: callback data가 없습니다.")
                resultWithCatch = JoypleResult.GetFailResult<JSONObject>(-611, "No callback data found")
            }
        } catch (e: Exception) {
            JoypleLogger.e(e, "%s", e.message)
            resultWithCatch = JoypleResult.GetFailResult<JSONObject>(-611, e.message)
        } finally {
            // Runs on every path out of the try. Because the listener is cleared afterwards, a
            // second link without a new registration only logs and returns.
            listener?.onSchemeResult(resultWithCatch ?: result)
            listener = null
        }
    }

    @JvmStatic
    fun setSchemeListener(newListener: JoypleSchemeListener) {
        listener = newListener
    }

    interface JoypleSchemeListener {
        fun onSchemeResult(result: JoypleResult<JSONObject>)
    }
}
