/*
 * Wraps the Chinese real-name account server calls and the in-app registration prompt, and
 * delivers each outcome to a JoypleResult callback. Each API method checks conditions first: it
 * returns -509 on non-China builds and -500 on empty input, and only then calls
 * JoypleUtils.runApi. runApi runs the JoypleAccountAPINew request, and its error lambda forwards
 * the reported code and message. showChineseRealNameAuthUI builds on checkExistChineseRealName. If
 * no registration exists, it shows a dialog that launches JoypleChineseRealNameActivity through
 * JoypleProxyActivity and maps the activity's result code to success or -510.
 */
package com.galvano.platform.account.china

import android.app.Activity
import android.content.Intent
import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.account.ui.JoypleChineseRealNameActivity
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JR
import com.galvano.platform.common.core.JoypleProxyActivity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.JoypleDialog
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MessageUtils
import org.json.JSONObject

class JoypleChinaImpl {
    fun checkExistChineseRealName(
        activity: Activity,
        callback: (JoypleResult<JoypleChineseRealNameInfo>) -> Unit
    ) {
        JoypleLogger.d("$TAG checkExistChineseRealName 2")
        // This gate runs before any network call. showChineseRealNameAuthUI inherits it, because
        // it calls this method first.
        if (!JoypleGameInfoManager.GetInstance().isChinaBuild) {
            JoypleResult.onError(callback, -509, "Not China Game")
            return
        }
        JoypleUtils.runApi(activity, {
            // The response content is cast to a nullable JSONObject. A null content still reports
            // success, with isExist false and empty strings.
            JoypleUtils.throwException(JoypleAccountAPINew.checkExistChineseRealName()).let {
                JoypleResult.onSuccess(
                    callback,
                    JoypleChineseRealNameInfo(it.content as JSONObject?)
                )
            }
        }, { errorCode: Int, errorMessage: String ->
            JoypleResult.onError(callback, errorCode, errorMessage)
        })
    }

    fun checkDuplicateExistChineseIDNumber(
        activity: Activity,
        idNumber: String?,
        callback: (JoypleResult<JoypleChineseRealNameInfo>?) -> Unit
    ) {
        JoypleLogger.d("$TAG checkDuplicateExistChineseIDNumber 2")
        if (!JoypleGameInfoManager.GetInstance().isChinaBuild) {
            JoypleResult.onError(callback, -509, "Not China Game")
            return
        }
        // isNullOrEmpty smart-casts idNumber to a non-null String for the request below. A string
        // of only spaces passes this check.
        if (idNumber.isNullOrEmpty()) {
            JoypleResult.onError(callback, -500, "ID Number is empty")
            return
        }
        JoypleUtils.runApi(activity, {
            JoypleUtils.throwException(
                JoypleAccountAPINew.checkDuplicateExistChineseIDNumber(
                    idNumber
                )
            ).let {
                JoypleResult.onSuccess(
                    callback,
                    JoypleChineseRealNameInfo(it.content as JSONObject?)
                )
            }
        }, { errorCode: Int, errorMessage: String ->
            JoypleResult.onError(callback, errorCode, errorMessage)
        })
    }

    fun addChineseRealName(
        activity: Activity,
        realName: String?,
        idNumber: String?,
        callback: (JoypleResult<String>?) -> Unit
    ) {
        JoypleLogger.d("$TAG addChineseRealName 2")
        if (!JoypleGameInfoManager.GetInstance().isChinaBuild) {
            JoypleResult.onError(callback, -509, "Not China Game")
            return
        }
        // Both values must be present before the request is sent. Either one null or empty gives
        // the same -500 error.
        if (realName.isNullOrEmpty() || idNumber.isNullOrEmpty()) {
            JoypleResult.onError(callback, -500, "Name or ID Number is empty")
            return
        }
        JoypleUtils.runApi(activity, {
            JoypleUtils.throwException(JoypleAccountAPINew.addChineseRealName(realName, idNumber))
                .let {
                    // Success is reported with an empty string when the content is null or has no
                    // "userkey" entry.
                    val jsonResponse = it.content as JSONObject?
                    JoypleResult.onSuccess(callback, jsonResponse?.optString("userkey") ?: "")
                }
        }, { errorCode: Int, errorMessage: String ->
            JoypleResult.onError(callback, errorCode, errorMessage)
        })
    }

    fun showChineseRealNameAuthUI(
        activity: Activity,
        callback: (JoypleResult<Void?>?) -> Unit
    ) {
        // Any error from the existence check, including -509, is forwarded unchanged. A user who
        // is already registered gets success without seeing the dialog.
        checkExistChineseRealName(activity) { result ->
            if (!result.isSuccess) {
                JoypleResult.onError(callback, result.errorCode, result.errorMessage)
                return@checkExistChineseRealName
            }
            val content = result.content
            if (null != content && content.isExist) {
                JoypleResult.onSuccess(callback)
                return@checkExistChineseRealName
            }

            // The dialog is reached only when the check succeeded but the content is null or
            // isExist is false. The positive button opens the registration screen, and the
            // negative button reports -510.
            JoypleDialog.Builder(activity)
                .setTitle(JR.getString("ui_chinese_realname_title"))
                .setMainContent(JR.getString("ui_chinese_realname_policy_dialog"))
                .setPositiveButton(
                    JR.getString("ui_chinese_realname_go")
                ) { _, _ ->
                    JoypleProxyActivity.RunJoypleActivity(
                        activity,
                        Intent(activity, JoypleChineseRealNameActivity::class.java),
                        object : JoypleProxyActivity.ActivityListenerOnActivityResult() {
                            override fun onActivityResult(
                                requestCode: Int,
                                resultCode: Int,
                                data: Intent?
                            ) {
                                // 15015: result code reported on successful real-name registration
                                if (resultCode != 15015) {
                                    // Any result code other than 15015 is treated as a cancel, for
                                    // example Activity.RESULT_CANCELED (0) after the user backs
                                    // out.
                                    JoypleResult.onError(
                                        callback,
                                        -510,
                                        "User Cancel"
                                    )
                                } else {
                                    MessageUtils.toast(
                                        activity,
                                        JR.getString("ui_chinese_realname_success")
                                    )
                                    // The callback runs after the success toast is queued, with no
                                    // content because the type is Void?.
                                    JoypleResult.onSuccess(callback)
                                }
                            }
                        })
                }
                .setNegativeButton(
                    JR.getString("ui_chinese_realname_cancel")
                ) { _, _ -> JoypleResult.onError(callback, -510, "User Cancel") }
                .create().show()
        }
    }

    companion object {
        /**
         * Prefix for this class's debug log lines.
         */
        private const val TAG = "JoypleChinaImpl"
    }
}
