/*
 * Runs caller code on a JoypleThreadManager worker thread and turns anything it throws into an
 * onFail callback, optionally showing a loading indicator for the activity while it runs.
 * runActivity launches an activity through JoypleProxyActivity. A lock-guarded flag refuses a
 * second launch until the first result comes back. The throwException helpers turn a failed
 * JoypleResult into a JoypleException, so code inside those blocks can stop early and reach
 * onFail. The remaining helpers mark policies as agreed, fill policy URL placeholders and build
 * the push-consent toast text with a UTC date.
 */
package com.galvano.platform.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.galvano.platform.account.exception.JoypleException
import com.galvano.platform.common.JoypleErrorCode
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.JoypleLoadingManager
import com.galvano.platform.common.core.JoypleProxyActivity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleThreadManager
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.policy.model.JoyplePolicyInfo
import com.galvano.platform.common.policy.model.JoypleUserPolicyInfo
import com.galvano.platform.common.policy.model.PolicyType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

object JoypleUtils {

    /**
     * UI를 Blocking하고 간단하게 api를 실행하고자 할 때 사용하세요
     */
    fun runApiWithErrData(
        activity: Activity? = null,
        block: () -> Unit,
        onFail: (code: Int, errMsg: String?, errData: JSONObject?) -> Unit
    ) {
        // The block and showProgress both run on the DEFAULT worker, so the block may do blocking
        // network work without tying up the caller.
        JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.DEFAULT) {
            try {
                activity?.let {
                    JoypleLoadingManager.GetInstance().showProgress(it)
                }
                block.invoke()
            } catch (ex: JoypleException) {
                // A JoypleException keeps its own code, message and data. Any other Exception or
                // Error is reported as -500 with a non-null message and null data.
                onFail(ex.errorCode, ex.errorMessage, ex.errorData)
            } catch (ex: Exception) {
                ex.printStackTrace()
                onFail(-500, ex.message ?: "", null)
            } catch (ex: Error) {
                ex.printStackTrace()
                onFail(-500, ex.message ?: "", null)
            } finally {
                // The finally step runs after onFail has returned, so the progress is hidden on
                // success and on every failure path.
                activity?.let {
                    JoypleLoadingManager.GetInstance().hideProgress(activity)
                }
            }
        }
    }


    /**
     * UI를 Blocking하고 간단하게 api를 실행하고자 할 때 사용하세요
     */
    fun runApi(
        activity: Activity? = null,
        block: () -> Unit,
        onFail: (code: Int, errMsg: String) -> Unit
    ) {
        // Same flow as runApiWithErrData, except that onFail receives no error data.
        JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.DEFAULT) {
            try {
                activity?.let {
                    JoypleLoadingManager.GetInstance().showProgress(it)
                }
                block.invoke()
            } catch (ex: JoypleException) {
                onFail(ex.errorCode, ex.errorMessage)
            } catch (ex: Exception) {
                ex.printStackTrace()
                onFail(-500, ex.message ?: "")
            } catch (ex: Error) {
                ex.printStackTrace()
                onFail(-500, ex.message ?: "")
            } finally {
                activity?.let {
                    JoypleLoadingManager.GetInstance().hideProgress(activity)
                }
            }
        }
    }

    /**
     * Activity가 띄워져야 하는 경우 사용
     */
    fun runActivity(
        activity: Activity,
        intentBlock: () -> Intent,
        activityResultBlock: (Int, Int, Intent?) -> Unit,
        onFail: (code: Int, errMsg: String?) -> Unit
    ) {
        // The flag is claimed on the calling thread before any work is queued. A second call made
        // while a launch is in progress fails at once with JOYPLE_UI_ALREADY_OPEN.
        if (!flagStartAsync()) {
            onFail(
                JoypleErrorCode.JOYPLE_UI_ALREADY_OPEN,
                "Already running Joyple UI"
            )
            return
        }

        JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.DEFAULT) {
            try {
                // The intent is built on the worker, so intentBlock may block or throw, and a
                // throw lands in the catches below.
                val intent = intentBlock.invoke()
                activity.runOnUiThread {
                    JoypleLoadingManager.GetInstance().setRunJoypleUI(true)
                    JoypleProxyActivity.RunJoypleActivity(
                        activity,
                        intent,
                        object : JoypleProxyActivity.ActivityListenerOnActivityResult() {
                            override fun onActivityResult(
                                requestCode: Int,
                                resultCode: Int,
                                data: Intent?
                            ) {
                                // The flag is released before activityResultBlock runs, so that
                                // block can start another runActivity.
                                JoypleLoadingManager.GetInstance().setRunJoypleUI(false)
                                flagEndAsync()
                                activityResultBlock.invoke(resultCode, requestCode, data)
                            }
                        }
                    )
                }
            } catch (ex: JoypleException) {
                // Each failure path releases the flag; otherwise every later runActivity would be
                // refused.
                ex.printStackTrace()
                flagEndAsync()
                onFail(ex.errorCode, ex.errorMessage)
            } catch (ex: Exception) {
                ex.printStackTrace()
                flagEndAsync()
                onFail(-500, ex.message ?: "")
            } catch (ex: Error) {
                ex.printStackTrace()
                flagEndAsync()
                onFail(-500, ex.message ?: "")
            }
        }
    }

    /**
     * The extension below compiles to a JVM method with the same signature, so this wrapper needs
     * a different JVM name.
     */
    @JvmStatic
    @JvmName("throwExceptionOf")
    fun <T> throwException(result: JoypleResult<T>): JoypleResult<T> = result.throwException()

    /**
     * Inside a runApi block, a failed result throws here, and runApi forwards the same errorCode
     * and errorMessage to onFail. A successful result is returned unchanged, so calls can be
     * chained.
     */
    fun <T> JoypleResult<T>.throwException(): JoypleResult<T> {
        if (!isSuccess) {
            throw JoypleException(
                errorCode,
                errorMessage,
                errorData
            )
        }

        return this
    }


    /**
     * The block's return value is discarded, no progress is shown because no activity is passed,
     * and failures are dropped by the empty onFail.
     */
    fun <T> asyncRunApi(block: () -> T) {
        runApi(block = {
            block.invoke()
        }, onFail = { _, _ -> })
    }


    private val _asyncJoypleUILock = Any()
    /**
     * Shared between runActivity, flagStartAsync and flagEndAsync. It is true from a successful
     * claim until a result or a failure clears it.
     */
    private var _asyncJoypleUI = false
    /**
     * The check and the set happen under one lock, so when two threads race, only one gets true.
     */
    private fun flagStartAsync(): Boolean {
        synchronized(_asyncJoypleUILock) {
            if (_asyncJoypleUI) {
                return false
            } else {
                JoypleLogger.d("Staring async Joyple UI")
                _asyncJoypleUI = true
            }

            return true
        }
    }

    /**
     * async UI 실행 플래그를 강제로 Reset
     */
    fun resetAsyncJoypleUI() {
        // Clears the flag even when no result ever arrived, so the next runActivity can start.
        _asyncJoypleUI = false
    }

    internal fun flagEndAsync() {
        synchronized(_asyncJoypleUILock) {
            _asyncJoypleUI = false
            JoypleLogger.d("Ending async Joyple UI")
        }
    }

    //모든 정책을 동의 처리하고, NONE이 아닌 정책을 즉시 정책 정보로 설정합니다.
    fun setImmediatePolicy(policyInfoList: List<JoyplePolicyInfo>) {
        val userAddPolicyList: MutableList<JoypleUserPolicyInfo> = ArrayList()
        for (policy in policyInfoList) {
            policy.isAgreePolicy = true

            if (policy.type != PolicyType.NONE) {
                // A user policy is built from the policy's JSON only when its type is not NONE.
                val userPolicy = JoypleUserPolicyInfo(policy.getJsonData())
                userAddPolicyList.add(userPolicy)
            }
        }
        JoypleGameInfoManager.GetInstance().setImmediatePolicyInfo(userAddPolicyList)
    }

    /**
     * Only reads the stored QA test type. It returns null when the key is absent.
     */
    fun enablePolicyTest(context: Context): String? {
        val prefs = context.getSharedPreferences(
            context.packageName + ".v2.playerprefs",
            Context.MODE_PRIVATE
        )
        return prefs.getString("joyple_sdk_qa_policy_test_type", null)
    }

    fun replacePolicyUrl(country: String, url: String): String {
        var localCountry = country
        // Locale.ROOT keeps upper-casing free of device-locale rules. For example, country "kr"
        // and language "ko" become "KR" and "KO".
        localCountry = localCountry.uppercase(Locale.ROOT)

        var joypleLanguage = JoypleGameInfoManager.GetInstance().joypleLanguage
        joypleLanguage = joypleLanguage.uppercase(Locale.ROOT)

        // Every occurrence of each placeholder is replaced. A URL without placeholders comes back
        // unchanged.
        return url.replace("{country-code}", localCountry)
            .replace("{language-code}", joypleLanguage)
    }

    fun getPushToastMessage(isNightPush: Boolean, company: String, enable: Boolean): String {
        val message = StringBuilder()
        // The result has the form "[ company ] yyyy-MM-dd body", or "[ company ] body(yyyy-MM-dd)"
        // when the language is "ru".
        message.append("[ ").append(company).append(" ] ")

        val messageBody: String = if (enable) {
            if (isNightPush) {
                LanguageDataAdapter.GetInstance().getLocalizeString("ui_agree_night_push")
            } else {
                "광고성 정보 알림 수신 동의가 처리되었습니다."
            }
        } else {
            if (isNightPush) {
                LanguageDataAdapter.GetInstance().getLocalizeString("ui_disagree_night_push")
            } else {
                "광고성 정보 알림 수신 동의가 철회되었습니다."
            }
        }
        // This is an exact match on lowercase "ru", unlike the upper-cased language used in
        // replacePolicyUrl.
        if (JoypleGameInfoManager.GetInstance().joypleLanguage == "ru") {
            message.append(messageBody).append("(").append(getCurrentTimeData()).append(")")
        } else {
            message.append(getCurrentTimeData()).append(" ").append(messageBody)
        }
        return message.toString()
    }

    private fun getCurrentTimeData(): String {
        val date = Date()
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        val sdf =
            SimpleDateFormat("yyyy-MM-dd", Locale.KOREA)
        // The date is taken in UTC, so near midnight it can differ from the device's local date.
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(date)
    }
}
