/*
 * Manages push notifications for one process-wide instance: it obtains a Firebase Cloud Messaging
 * token, reports tokens and consent status to the push server over HTTP, and schedules or cancels
 * local notifications. The token is stored in registrationId, written by the Firebase completion
 * listener or by onReceiveResult, so initialize must run and the token must arrive before
 * requestRegisterPushToken(activity, ...) can succeed. Consent reads and writes take one of two
 * routes: the user-policy manager when the language is "ko" and no custom user key is set, or the
 * status APIs otherwise. Local pushes are alarms keyed by event ID, and their IDs are kept in
 * shared preferences so they can be cancelled later.
 */
package com.galvano.platform.message

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.galvano.platform.account.net.Profile
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.internal.net.JoypleHttpCall
import com.galvano.platform.common.internal.net.JoypleHttpRequest
import com.galvano.platform.common.internal.net.ServerResponseHandler
import com.galvano.platform.common.internal.net.http.HttpMethod
import com.galvano.platform.common.internal.net.http.HttpRequest
import com.galvano.platform.common.internal.net.http.HttpRequestType
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.policy.JoyplePolicyManager
import com.galvano.platform.common.policy.model.PolicyType
import com.galvano.platform.common.utils.ApplicationUtils
import com.galvano.platform.common.utils.DeviceUtilsManager
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.common.utils.MessageUtils
import com.galvano.platform.common.utils.ObjectUtils
import com.galvano.platform.message.internal.JoypleNotificationHandler
import com.galvano.platform.message.internal.RegistrationResultReceiver
import com.galvano.platform.message.local.JoypleLocalPushReceiver
import com.galvano.platform.message.model.AdPushInfo
import com.galvano.platform.message.model.JoyplePushMessage
import com.galvano.platform.message.model.PushSettingInfo
import com.galvano.platform.message.model.PushStatus
import com.galvano.platform.message.model.PushStatusInfo
import com.galvano.platform.message.model.PushType
import com.galvano.platform.message.model.RegistrationID
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject
import com.galvano.platform.common.policy.model.JoypleUserPolicyInfo

/**
 * Only reachable through the companion's lazy instance because the constructor is private. It
 * implements the registration receiver interface so results posted to RegistrationResultReceiver
 * arrive at onReceiveResult.
 */
class JoypleMessageService private constructor() : RegistrationResultReceiver.IRegistrationReceiver {

    /**
     * When non-empty, this key replaces Profile.loginUserKey in the status APIs. It also sends
     * requestPushSettingInfo and updatePushSettingInfo down the status-API route even when the
     * language is "ko".
     */
    private var customUserKey: String? = null

    /**
     * Created once in initialize. onReceiveResult ignores every result while this is still null.
     */
    private var registrationReceiver: RegistrationResultReceiver? = null

    /**
     * Stops initialize from creating a second receiver. startFCMService sets it back to false when
     * FCM is unavailable, so a later initialize call builds a new receiver and checks again.
     */
    private var receiverRegistered = false

    /**
     * Empty until a token arrives. An empty value makes requestRegisterPushToken fail and makes
     * registrationID return null.
     */
    private var registrationId = ""

    /**
     * Set to true at the start of the token registration and back to false when no token is held
     * yet.
     */
    private var pushAvailable = false

    val receiver: RegistrationResultReceiver?
        get() = registrationReceiver

    /*
     * Init 시 디바이스 FCM 토큰을 획득하기 위한 과정 수행
     */
    fun initialize(activity: Activity) {
        // Registration Receiver 초기화 및 활성화
        if (!receiverRegistered) {
            // The Handler on the main looper makes the ResultReceiver deliver onReceiveResult on
            // the main thread.
            registrationReceiver = RegistrationResultReceiver(Handler(Looper.getMainLooper()))
            registrationReceiver!!.setReceiver(this)
            receiverRegistered = true
            // Runs after the flag is set. If the availability checks fail, startFCMService clears
            // the flag again.
            startFCMService(activity)
        }
    }

    /*
     * 푸시 아이콘 모양 설정
     */
    fun setNotificationIconStyle(context: Context, smallIconRes: String?, largeIconRes: String?) {
        // Only stores the two resource names through the preference manager. Nothing is resolved
        // here, and either name may be null.
        JoypleSharedPreferenceManager.setNotificationIconName(context, smallIconRes, largeIconRes)
    }

    /*
     * 푸시 토큰 등록 및 푸시 정보 API 호출
     */
    fun requestRegisterPushToken(activity: Activity, useKey: String?, callback: (JoypleResult<Void?>) -> Unit) {
        pushAvailable = true
        // With no token yet, the callback gets error -500 straight away and no HTTP request is
        // made.
        if (TextUtils.isEmpty(registrationId)) {
            JoypleLogger.d(TAG + "%s", "FCM RegId is NULL!")
            JoypleResult.onError(callback, -500, "FCM RegId is NULL!")
            pushAvailable = false
            return
        }
        requestRegisterPushToken(activity, useKey, registrationId, callback)
    }

    fun requestRegisterPushToken(activity: Activity, useKey: String?, pushToken: String?, callback: (JoypleResult<Void?>) -> Unit) {
        // A POST carrying the user key, game code, market code, token, MCC and language. Null
        // arguments are passed to the builder as they are.
        val request: HttpRequest = JoypleHttpRequest.Builder(JoypleMessageAPI.GALVANO_PUSH_SETTING_API)
            .method(HttpMethod.POST)
            .addParameter("userkey", useKey)
            .addParameter("game_code", JoypleGameInfoManager.GetInstance().gameCode)
            .addParameter("market", JoypleGameInfoManager.GetInstance().market.getMarketCode(false))
            .addParameter("token", pushToken)
            .addParameter("mcc", DeviceUtilsManager.getMcc(activity))
            .addParameter("lan", JoypleGameInfoManager.GetInstance().joypleLanguage)
            .build()

        // A server failure is forwarded unchanged to the callback. Success carries no content.
        JoypleHttpCall.call(request, ServerResponseHandler(TAG + " RequestRegisterPushToken") { result ->
            if (result.isSuccess == false) {
                JoypleResult.onError(callback, result)
                return@ServerResponseHandler
            }
            JoypleResult.onSuccess(callback)
        })
    }

    /**
     * 현재 사용자 푸시 설정 상태 요청
     */
    fun requestPushSettingInfo(activity: Activity, callback: (JoypleResult<PushStatusInfo?>) -> Unit) {
        // 대한민국 정책 분리 기획이 되어 있는 상태로, 해당 기능 미사용시 구 데이터를 그대로 이용함.
        if (JoypleGameInfoManager.GetInstance().joypleLanguage.equals("ko", true) && ObjectUtils.isEmpty(customUserKey)) {
            // The ko route reads consent from the user policy list instead of the push status API.
            JoyplePolicyManager.GetInstance().checkUserPolicy(activity) { result ->
                if(result.isSuccess == false) {
                    JoypleResult.onError(callback, result)
                    return@checkUserPolicy
                }
                val policyList = result.content?.joypleUserPolicyInfoList
                // A missing policy list is treated as "ad push shown but off, night push hidden",
                // and no ad-status sync is made.
                if(policyList == null) {
                    JoypleResult.onSuccess(callback, PushStatusInfo(PushStatus.ShowAndDeactive, PushStatus.Hide))
                    return@checkUserPolicy
                }
                var adPushStatus = PushStatus.ShowAndDeactive
                // Ad push is on only when an AD entry exists and is agreed. A missing AD entry
                // counts as off.
                if(policyList.find { e -> e.type == PolicyType.AD }?.isAgreePolicy == true) {
                    adPushStatus = PushStatus.ShowAndActive
                }
                // Night push is Hide when the list has no NIGHT_PUSH entry, and otherwise on or
                // off by agreement. For example, a list holding only an agreed AD entry yields
                // (ShowAndActive, Hide).
                val nightPushStatus = policyList.find { e -> e.type == PolicyType.NIGHT_PUSH }?.let {
                    if (it.isAgreePolicy) {
                        PushStatus.ShowAndActive
                    } else {
                        PushStatus.ShowAndDeactive
                    }
                } ?: run {
                    PushStatus.Hide
                }

                // Pushes the derived ad status to the ad-push API without a toast. Its result is
                // ignored, and the success callback below does not wait for it.
                updateAdPushStatus(activity, false, adPushStatus) {
                }
                JoypleResult.onSuccess(callback, PushStatusInfo(adPushStatus, nightPushStatus))
            }
        } else {
            // The status-API route uses requestPushStatus, which picks customUserKey before the
            // login key.
            requestPushStatus { result ->
                if (result.isSuccess == false) {
                    JoypleResult.onError(callback, result)
                    return@requestPushStatus
                }

                // 광고성 푸시가 닫혀있을 경우, 야간 광고성 푸시 또한 닫혀있어야함.
                val pushStatus = result.content.let {
                    // Only ShowAndDeactive turns both ad and night off. Every other value gives ad
                    // on and night hidden, so night push can never show as on in this route.
                    if (it == PushStatus.ShowAndDeactive) {
                        PushStatusInfo(PushStatus.ShowAndDeactive, PushStatus.ShowAndDeactive)
                    } else {
                        PushStatusInfo(PushStatus.ShowAndActive, PushStatus.Hide)
                    }
                }

                JoypleResult.onSuccess(callback, pushStatus)
            }
        }
    }


    /**
     * 사용자 푸시 설정값 변경
     */
    fun updatePushSettingInfo(activity: Activity, pushSettingInfoList: List<PushSettingInfo>, callback: (JoypleResult<Void?>) -> Unit) {
        // 대한민국 정책 분리 기획이 되어 있는 상태로, 해당 기능 미사용시 구 데이터를 그대로 이용함.
        if (JoypleGameInfoManager.GetInstance().joypleLanguage.equals("ko", true) && ObjectUtils.isEmpty(customUserKey)) {
            // Each setting becomes one policy entry. Every push type other than AD maps to
            // NIGHT_PUSH.
            val policyInfoList: MutableList<JoypleUserPolicyInfo> = mutableListOf<JoypleUserPolicyInfo>()
            pushSettingInfoList.forEach { e ->
                val policyType: PolicyType = when(e.pushType) {
                    PushType.AD -> PolicyType.AD
                    else -> PolicyType.NIGHT_PUSH
                }
                policyInfoList.add(JoypleUserPolicyInfo(policyType, e.isPushEnabled))
            }
            // The policy update must succeed before the ad-push API is called. On failure, that
            // API is never reached.
            JoyplePolicyManager.GetInstance().updateUserPolicy(activity, policyInfoList) { result ->
                if (result.isSuccess == false) {
                    JoypleResult.onError(callback, result)
                    return@updateUserPolicy
                }
                // Only the first AD entry is used. Without one, success is reported once the
                // policy update is done.
                val adPushSettingInfo = pushSettingInfoList.find { (it.pushType == PushType.AD) }
                if (adPushSettingInfo == null) {
                    JoypleResult.onSuccess(callback)
                    return@updateUserPolicy
                }
                val adPushStatus = if (adPushSettingInfo.isPushEnabled) PushStatus.ShowAndActive else PushStatus.ShowAndDeactive
                // An ad-API error is reported to the callback even though the policy update before
                // it has already been saved.
                updateAdPushStatus(activity, adPushSettingInfo.isToastEnabled, adPushStatus) { updatePushRet ->
                    if (updatePushRet.isSuccess == false) {
                        JoypleResult.onError(callback, updatePushRet)
                        return@updateAdPushStatus
                    }
                    JoypleResult.onSuccess(callback)
                }
            }
        } else {
            // In this route only the first AD entry matters. Night push settings are not sent, and
            // a list with no AD entry succeeds without any request.
            val adPushStatus = pushSettingInfoList.find { (it.pushType == PushType.AD) }?.let { if (it.isPushEnabled) PushStatus.ShowAndActive else PushStatus.ShowAndDeactive }
            if (adPushStatus == null) {
                JoypleResult.onSuccess(callback)
                return
            }
            updatePushStatus(adPushStatus) { updatePushRet ->
                if (updatePushRet.isSuccess == false) {
                    JoypleResult.onError(callback, updatePushRet)
                    return@updatePushStatus
                }
                JoypleResult.onSuccess(callback)
            }
        }
    }

    /*
     * Push 동의 수신 서버에 전송
     */
    fun updatePushStatus(pushStatus: PushStatus, callback: (JoypleResult<Void?>) -> Unit) {
        // A non-empty customUserKey wins over the login key. If both are empty, error -540 is
        // returned and no request is made.
        val curUserKey = if (!customUserKey.isNullOrEmpty()) customUserKey else Profile.loginUserKey
        if(!curUserKey.isNullOrEmpty()) {
            updatePushStatus(curUserKey, pushStatus, callback)
        }else {
            JoypleResult.onError(callback, -540, "UserKey is null!!!")
        }
    }

    fun updatePushStatus(userKey: String?, pushStatus: PushStatus, callback: (JoypleResult<Void?>) -> Unit) {
        // Sends the PushStatus value as "status" for the given key.
        val request: HttpRequest = JoypleHttpRequest.Builder(JoypleMessageAPI.GALVANO_PUSH_UPDATED_STATUS_API)
            .method(HttpMethod.POST)
            .addParameter("userkey", userKey)
            .addParameter("game_code", JoypleGameInfoManager.GetInstance().gameCode)
            .addParameter("status", pushStatus.value)
            .build()

        JoypleHttpCall.call(request, ServerResponseHandler(TAG + " UpdatePushStatus") { result ->
            if (result.isSuccess == false) {
                JoypleResult.onError(callback, result)
                return@ServerResponseHandler
            }
            JoypleResult.onSuccess(callback)
        })
    }

    /*
     * 로그아웃 시 푸시 동의 비활성 서버에 전송
     */
    fun updatePushStatusWithLogout(userKey: String?, callback: (JoypleResult<Void?>) -> Unit) {
        // Always sends status 1 for the supplied key. customUserKey plays no part here.
        val request: HttpRequest = JoypleHttpRequest.Builder(JoypleMessageAPI.GALVANO_PUSH_UPDATED_STATUS_API)
            .method(HttpMethod.POST)
            .addParameter("userkey", userKey)
            .addParameter("game_code", JoypleGameInfoManager.GetInstance().gameCode)
            .addParameter("status", 1)
            .build()

        JoypleHttpCall.call(request, ServerResponseHandler(TAG + " UpdatePushStatusWithLogout") { result ->
            if (result.isSuccess == false) {
                JoypleResult.onError(callback, result)
                return@ServerResponseHandler
            }
            JoypleResult.onSuccess(callback)
        })
    }

    /**
     * 광고성 정보 푸시 토글 상태 변경, isShowToast 가 true 인 경우 UI 쓰레드 내에서 간단한 액션 동의 토스트 호출
     * 푸시 동의 및 철회 시각 확인 가능
     */
    fun updateAdPushStatus(activity: Activity, isShowToast: Boolean, pushStatus: PushStatus, callback: (JoypleResult<AdPushInfo?>) -> Unit) {
        // Only the login key is checked here, so a set customUserKey does not allow this call
        // without a login.
        if(TextUtils.isEmpty(Profile.loginUserKey) == true) {
            JoypleLogger.d(TAG + "UserKey is null")
            JoypleResult.onError(callback, -540, "UserKey is null!!!")
            return
        }

        // Uses the AUTHORIZATION request type, and the status sent to the server is not
        // PushStatus.value. Only ShowAndActive sends "on"; ShowAndDeactive and Hide both send
        // "off".
        val request: HttpRequest = JoypleHttpRequest.Builder(JoypleMessageAPI.GALVANO_AD_PUSH_UPDATED_STATUS_API)
            .method(HttpMethod.POST)
            .requestType(HttpRequestType.AUTHORIZATION)
            .addParameter("status", if (pushStatus == PushStatus.ShowAndActive) "on" else "off")
            .addParameter("time_type", "ad")
            .addParameter("location_type", "in_game_action")
            .build()

        JoypleHttpCall.call(request, ServerResponseHandler(TAG + " requestSendMessage") { result ->
            if (result.isSuccess == false) {
                JoypleResult.onError(callback, result)
                return@ServerResponseHandler
            }
            // A null or non-JSONObject-null content gives a null adPushInfo. In that case no toast
            // is shown and success is reported with null.
            val adPushInfo = (result.content as JSONObject?)?.let { AdPushInfo(it) }

            if(isShowToast == true && adPushInfo != null) {
                // The toast text is built and shown inside runOnUiThread on the supplied activity.
                activity.runOnUiThread {
                    var toastString = StringBuilder()
                    if(pushStatus == PushStatus.ShowAndActive) {
                        toastString.append("광고성 정보 알림 수신 동의가 처리되었습니다.\n(")
                    } else {
                        toastString.append("광고성 정보 알림 수신 동의가 철회되었습니다.\n(")
                    }

                    // changedTime is read as seconds and formatted as a Korean year-month-day
                    // date.
                    toastString.append(timeStampToDate (adPushInfo.changedTime))
                    toastString.append(")")
                    MessageUtils.toast(activity, toastString.toString())
                }
            }

            // After the ad-push API succeeds, the same status is also written through
            // updatePushStatus. That result is ignored, and the callback below fires without
            // waiting for it.
            updatePushStatus(pushStatus) {
            }

            JoypleResult.onSuccess(callback, adPushInfo)
        })
    }

    /**
     * Sends a fixed "on" with location_type "regularly", and only when logged in. The response
     * handler is empty, so the outcome reaches no caller.
     */
    fun updateAdPushStatusByRegularly() {
        if(TextUtils.isEmpty(Profile.loginUserKey) == true) {
            JoypleLogger.d(TAG + " UserKey is null")
            return
        }

        val request: HttpRequest = JoypleHttpRequest.Builder(JoypleMessageAPI.GALVANO_AD_PUSH_UPDATED_STATUS_API)
            .method(HttpMethod.POST)
            .requestType(HttpRequestType.AUTHORIZATION)
            .addParameter("status", "on")
            .addParameter("time_type", "ad")
            .addParameter("location_type","regularly")
            .build()

        JoypleHttpCall.call(request, ServerResponseHandler(TAG + " requestSendMessage") { result ->
        })
    }

    /*
     * 사용자 Push 동의 상태 조회
     */
    fun requestPushStatus(callback: (JoypleResult<PushStatus?>) -> Unit) {
        // Uses the same key choice as updatePushStatus, including error -540 when both keys are
        // empty.
        val curUserKey = if (!customUserKey.isNullOrEmpty()) customUserKey else Profile.loginUserKey
        if(!curUserKey.isNullOrEmpty()) {
            requestPushStatus(curUserKey, callback)
        }else {
            JoypleResult.onError(callback, -540, "UserKey is null!!!")
        }
    }

    fun requestPushStatus(userKey: String?, callback: (JoypleResult<PushStatus?>) -> Unit) {
        val request: HttpRequest = JoypleHttpRequest.Builder(JoypleMessageAPI.GALVANO_PUSH_STATUS_API)
            .method(HttpMethod.GET)
            .addParameter("userkey", userKey)
            .addParameter("game_code", JoypleGameInfoManager.GetInstance().gameCode)
            .build()

        JoypleHttpCall.call(request, ServerResponseHandler(TAG + " requestPushStatus") { result ->
            if (result.isSuccess == false) {
                JoypleResult.onError(callback, result)
                return@ServerResponseHandler
            }
            // A status of 2 maps to ShowAndDeactive. Any other value gives ShowAndActive,
            // including a missing field (optInt returns 0) and null content (null is not 2).
            val status = result.content?.optInt("status")
              .let { if (it != 2) PushStatus.ShowAndActive else PushStatus.ShowAndDeactive }
            JoypleResult.onSuccess(callback, status)
        })
    }

    /*
     * 푸시 메시지 발송
     */
    fun requestSendMessage(userkeyList: String?, title: String?, message: String?, callback: (JoypleResult<Void?>) -> Unit) {
        // userkey_list is sent as the single string given, with no splitting or checks.
        val request: HttpRequest = JoypleHttpRequest.Builder(JoypleMessageAPI.GALVANO_PUSH_EACH_SEND_API)
            .method(HttpMethod.POST)
            .addParameter("userkey_list", userkeyList)
            .addParameter("game_code", JoypleGameInfoManager.GetInstance().gameCode)
            .addParameter("title", title)
            .addParameter("body", message)
            .build()

        JoypleHttpCall.call(request, ServerResponseHandler(TAG + " requestSendMessage") { result ->
            if (result.isSuccess == false) {
                JoypleResult.onError(callback, result)
                return@ServerResponseHandler
            }
            JoypleResult.onSuccess(callback)
        })
    }

    fun sendLocalPush(context: Context, eventID: Int, alwaysIsShown: Boolean, delaySeconds: Long, title: String?, content: String?) {
        // The bundle is built the same way for both immediate and scheduled display, so the
        // notification handler and the local push receiver read the same keys.
        val bundle = Bundle()
        // 표시 유형 : 1 = 항상 표시, 2 = 그 외
        val pushType = if (alwaysIsShown) 1 else 2
        bundle.putInt(JoyplePushMessage.DISPLAY_TYPE_TAG, pushType)
        bundle.putString(JoyplePushMessage.TITLE_TAG, title)
        bundle.putString(JoyplePushMessage.MESSAGE_TAG, content)
        // The event ID travels with the notification data as well as serving as the PendingIntent
        // request code below.
        bundle.putInt("local_push_event_id", eventID)

        // 즉시 발송 처리
        if (delaySeconds <= 0) {
            // When delaySeconds is zero or negative, the notification is handed straight to the
            // notification handler. It returns before the event ID is recorded, so such pushes are
            // not cancellable later.
            val joyplePushMessage = JoyplePushMessage(context, bundle)
            JoypleNotificationHandler.GetInstance().onReceive(context, joyplePushMessage)
            return
        }
        // The same action as cancelLocalPush's intent, so that its PendingIntent matches this one.
        val intent = Intent("com.galvano.platform.push.LOCAL_PUSH_RECEIVE")
        intent.setClass(context, JoypleLocalPushReceiver::class.java)
        intent.putExtras(bundle)
        // The request code eventID, together with the action and class, identifies the
        // PendingIntent. Scheduling the same eventID again updates the extras and, through
        // AlarmManager, replaces the earlier alarm.
        val pending = PendingIntent.getBroadcast(context, eventID, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        if (alarmManager != null) {
            try {
                // The delay is converted to wall-clock milliseconds; for example, 60 seconds fires
                // at now plus 60000 ms. Any exception is printed and swallowed.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000, pending)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The ID is recorded even when the alarm service is missing or setExact threw, so
        // cancelLocalPush will still try to cancel it.
        JoypleSharedPreferenceManager.addLocalPushEventID(context, eventID)
    }

    fun cancelLocalPush(context: Context, eventId: Int) {
        val intent = Intent("com.galvano.platform.push.LOCAL_PUSH_RECEIVE")
        intent.setClass(context, JoypleLocalPushReceiver::class.java)
        // Matching ignores extras, so an intent with the same action, class and request code finds
        // the alarm scheduled by sendLocalPush without rebuilding its bundle.
        val pending = PendingIntent.getBroadcast(context, eventId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        alarmManager?.cancel(pending)
        // The ID is removed from preferences whether or not the alarm service exists.
        JoypleSharedPreferenceManager.removeLocalPushEventID(context, eventId)
    }

    fun cancelAllLocalPush(context: Context) {
        // Cancels every ID recorded by sendLocalPush. Each cancelLocalPush call also removes that
        // ID from preferences.
        val localPushEventIDs = JoypleSharedPreferenceManager.getLocalPushEventIDs(context)
        for (eventId in localPushEventIDs) {
            cancelLocalPush(context, eventId)
        }
    }

    /**
     * Returns null while no token is held, and otherwise wraps the token as an FCM registration
     * ID.
     */
    val registrationID: RegistrationID?
        get() = if (ObjectUtils.isEmpty(registrationId)) null else RegistrationID(RegistrationID.TYPE.FCM, registrationId)

    /**
     * Removes only the PUSH_INFO entry. Any exception from the preferences is swallowed.
     */
    fun pushInfoClear(context: Context) {
        try {
            val pref: SharedPreferences = JoypleSharedPreferenceManager.getCommonPreferences(context)
            val editor: SharedPreferences.Editor = pref.edit()
            editor.remove(PUSH_INFO)
            editor.apply()
        } catch (ignore: Exception) {
        }
    }

    /**
     * With no receiver set up by initialize, results are dropped.
     */
    override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
        if (registrationReceiver == null) {
            return
        }

        when (resultCode) {
            Activity.RESULT_OK -> {
                JoypleLogger.d(TAG + " Registration is RESULT_OK")
                // A RESULT_OK without a token string leaves the previous registrationId in place.
                val token = resultData.getString(PROPERTY_REG_ID)
                if (token != null) {
                    registrationId = token
                }
            }
            // The cancelled case and result code 1 are only logged and leave the token unchanged.
            Activity.RESULT_CANCELED -> JoypleLogger.d(TAG + " Registration from FCM RESULT_CANCELED.")
            1 -> JoypleLogger.d(TAG + " Registration from FCM was null or empty.")
        }
    }

    /**
     * This failure path resets receiverRegistered so that the guard in initialize lets a later
     * call try again.
     */
    private fun startFCMService(context: Context) {
        if (!isFCMAvailableServices(context)) {
            JoypleLogger.d(TAG + " FCM service is not available!")
            receiverRegistered = false
            return
        }
        try {
            // The default app is initialized only when no app with the default name exists yet,
            // whether the list is empty or holds only named apps.
            val firebaseApps = FirebaseApp.getApps(context)
            if (!firebaseApps.isEmpty()) {
                var found = false
                for (app in firebaseApps) {
                    if (app.name == FirebaseApp.DEFAULT_APP_NAME) {
                        found = true
                    }
                }
                if (!found) {
                    FirebaseApp.initializeApp(context)
                }
            } else {
                FirebaseApp.initializeApp(context)
            }
            // The token arrives asynchronously. Until this listener runs, registrationId stays
            // empty and requestRegisterPushToken(activity, ...) returns -500.
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        JoypleLogger.d(TAG + task.exception)
                        return@addOnCompleteListener
                    }

                    // Get new FCM registration token
                    val token = task.result
                    // A failed task or an empty token leaves any earlier token untouched.
                    if (ObjectUtils.isEmpty(token)) {
                        return@addOnCompleteListener
                    }
                    registrationId = token
                    JoypleLogger.d("FCM Token : $token")
                }
        } catch (e: Exception) {
            JoypleLogger.d(TAG + " FirebaseApp init failed!!!")
            e.printStackTrace()
        }
    }

    /**
     * Checks run in order and the first failure returns false: Google and FCM libraries, Play
     * Services, the receive permission, and a declared messaging service.
     */
    private fun isFCMAvailableServices(context: Context): Boolean {
        if (ApplicationUtils.existsGoogleLib() == false) {
            return false
        }
        if (ApplicationUtils.existsFCMLib() == false) {
            return false
        }
        val resultCode = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context)
        if (resultCode != ConnectionResult.SUCCESS) {
            return false
        }
        val pm =  context.packageManager
        val needPermissions = ArrayList<String>()
        needPermissions.add("com.google.android.c2dm.permission.RECEIVE")
        val result = DeviceUtilsManager.isValidPermissions(context, needPermissions)
        JoypleLogger.d("$TAG CheckPermissionsResult : $result")
        if (!result) {
            return false
        }
        // Looks for services that handle the Firebase messaging event in this package.
        val intent = Intent("com.google.firebase.MESSAGING_EVENT")
        intent.addCategory(context.packageName)

        val resolveInfo = pm.queryIntentServices(intent, 0)
        if (resolveInfo.isEmpty()) {
            JoypleLogger.d("$TAG FCM Intent Service not set. : $intent")
            return false
        }
        // With several handlers, any service whose name contains "push.fcm" throws a
        // RuntimeException. Because startFCMService calls this check outside its try block, the
        // exception reaches the caller of initialize. Several handlers without such a name still
        // return true.
        if (resolveInfo.size > 1) {
            JoypleLogger.d("$TAG Multiple FCM Intent Service is set.!!!!!!!!")
            for(info in resolveInfo) {
                if(info.serviceInfo.name.contains("push.fcm")) {
                    val descript = "JoypleSDK does not allow ${info.serviceInfo.name}. Delete that value from AndroidManifest.xml"
                    JoypleLogger.d(TAG + descript)
                    throw RuntimeException(descript)
                }
            }
        }
        return true
    }

    private fun timeStampToDate(timeStamp: Long): String {
        val sdf = SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA)
        // The timestamp is multiplied by 1000 to get milliseconds; for example, 86400 becomes
        // 86400000 ms.
        return sdf.format(Date(timeStamp * 1000))
    }

    /**
     * Compares the stored JSON user key and push token with the arguments. An empty preference or
     * unparsable JSON returns false. optString yields "" for a missing key, so a null argument
     * does not match a missing field.
     */
    private fun isDuplicatePushInfo(context: Context, userkey: String?, pushToken: String?): Boolean {
        try {
            val pref: SharedPreferences = JoypleSharedPreferenceManager.getCommonPreferences(context)
            val prevString = pref.getString(PUSH_INFO, "")
            if (TextUtils.isEmpty(prevString)) {
                return false
            }
            val json = JSONObject(prevString)
            val prevUserKey = json.optString("userkey")
            val prevPushToken = json.optString("push_token")
            if (TextUtils.equals(userkey, prevUserKey) && TextUtils.equals(pushToken, prevPushToken)) {
                return true
            }
        } catch (ignore: Exception) {
        }
        return false
    }

    /**
     * Overwrites PUSH_INFO with a JSON object of user key and token. org.json drops a key whose
     * value is null, so a null argument is read back as "" by isDuplicatePushInfo.
     */
    private fun savePushInfo(context: Context, userkey: String?, pushToken: String?) {
        try {
            val pref: SharedPreferences = JoypleSharedPreferenceManager.getCommonPreferences(context)
            val json = JSONObject()
            json.put("userkey", userkey)
            json.put("push_token", pushToken)
            val editor: SharedPreferences.Editor = pref.edit()
            editor.putString(PUSH_INFO, json.toString())
            editor.apply()
        } catch (ignore: Exception) {
        }
    }

    /**
     * Passing null or an empty string brings back the login key and the ko policy route.
     */
    fun setPushUserKey(pushCustomUserKey: String?) {
        this.customUserKey = pushCustomUserKey
    }

    companion object {
        private val TAG = JoypleUtil.GetClassTagName(JoypleMessageService::class.java)
        /**
         * The same preference key is shared by pushInfoClear, isDuplicatePushInfo and
         * savePushInfo.
         */
        private const val PUSH_INFO = "push_info"
        const val PROPERTY_SERVICE_TAG = "service_tag"
        /**
         * The key onReceiveResult reads the token from in the result bundle.
         */
        const val PROPERTY_REG_ID = "registration_id"
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still create a single
         * instance.
         */
        @JvmStatic
        val instance: JoypleMessageService by lazy { JoypleMessageService() }
    }
}
