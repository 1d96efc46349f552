package com.galvano.platform.common.age

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.google.android.play.agesignals.AgeSignalsException
import com.google.android.play.agesignals.AgeSignalsManager
import com.google.android.play.agesignals.AgeSignalsManagerFactory
import com.google.android.play.agesignals.AgeSignalsRequest
import com.google.android.play.agesignals.AgeSignalsResult
import com.google.android.play.agesignals.testing.FakeAgeSignalsManager
import com.galvano.platform.account.JoypleSession
import com.galvano.platform.account.exception.JoypleException
import com.galvano.platform.account.net.Profile
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.JoypleLoadingManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.Market
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.internal.JoypleDialog
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MessageUtils
import com.galvano.platform.common.utils.MutexLock

import org.json.JSONObject

/**
 * Google Play Age Signals API 기반 Age Range 정보 관리 클래스
 *
 */
internal object AgeRangeManager {

  private const val TAG = "AgeRangeManager"

  /** Test configuration; when set, a fake AgeSignalsManager is used. */
  private var _ageRangeTestConfig: AgeRangeTestConfig? = null

  /** States that should be blocked from entering the game. */
  internal val BLOCKED_STATES = setOf(
    UserState.REQUIRED,
    UserState.DECLARED,
    UserState.SUPERVISED_APPROVAL_PENDING,
    UserState.SUPERVISED_APPROVAL_DENIED,
    UserState.MARKET_REQUIRED,
  )

  /** Set a test configuration for Age Signals API. Only use in dev/test environments. */
  fun setAgeRangeTestConfig(config: AgeRangeTestConfig?) {
    _ageRangeTestConfig = config
  }

  /**
   * 유저 나이 시그널 정보 비동기 요청
   * @param context 호출한 Context
   * @param callback 콜백 리스너
   */
  fun getAgeSignalAsync(
    context: Context,
    callback: (JoypleResult<AgeRange>) -> Unit
  ) {
    // Uses the currently logged-in user's key.
    getAgeSignalAsync(context, Profile.loginUserKey, callback)
  }

  /**
   * 유저 나이 시그널 정보 비동기 요청
   *
   * @param context 호출한 Context
   * @param userKey 유저 키
   * @param callback 콜백 리스너
   */
  fun getAgeSignalAsync(
    context: Context,
    userKey: String,
    callback: (JoypleResult<AgeRange>) -> Unit
  ) {
    // Any error from getAgeSignal reaches the callback as a GetFailResult with the error code and
    // message.
    JoypleUtils.runApi(
      block = {
        val ageRange = getAgeSignal(context, userKey)
        callback.invoke(JoypleResult.GetSuccessResult(ageRange))
      }
    ) { errorCode, errorMessage ->
      callback.invoke(JoypleResult.GetFailResult(errorCode, errorMessage))
    }
  }

  /**
   * age signal을 동기적으로 가져오는 메소드
   *
   * @param context 호출한 Context
   * @param userKey 유저 키
   * @return AgeRange
   */
  fun getAgeSignal(context: Context, userKey: String): AgeRange {
    // 나이 인증이 비활성화되어 있고 테스트 설정도 없으면 나이 인증 패스
    if (!JoypleGameInfoManager.GetInstance().isAgeVerificationEnable && _ageRangeTestConfig == null) {
      // Runs only when verification is off and no test config is set; a test config forces a real
      // or fake check even when verification is disabled.
      JoypleLogger.d("AgeRangeManager" + "isAgeVerificationEnable : " + JoypleGameInfoManager.GetInstance().isAgeVerificationEnable)
      // A default AgeRange is returned here without any request, and nothing is saved.
      return AgeRange()
    } else {
      val mutexLock = MutexLock.CreateLock<AgeRange>()
      val ageRangeManager = getAgeRangeManager(context)
      val checkRequest = AgeSignalsRequest.builder().build()

      ageRangeManager.checkAgeSignals(checkRequest)
        .addOnSuccessListener { result ->
          mutexLock.unlockWithContent(AgeRangeUtil.toAgeRange(result))
        }
        .addOnFailureListener { result ->
          JoypleLogger.e("AgeRangeManager AgeSignalsResponse Error : ${result.message}")
          JoypleLoadingManager.GetInstance().setRunJoypleUI(true)
          JoypleUtils.runApi(context as? Activity,
            {
              // If the check fails, the fallback for this user key is used; if that lookup fails
              // too, a default AgeRange is used.
              mutexLock.unlockWithContent(AgeRangeUtil.getFallbackAgeRange(userKey))
            },
            { _, _ ->
              mutexLock.unlockWithContent(AgeRange())
            }
          )
        }

      // Blocks the calling thread until a success or failure listener unlocks the lock, or the
      // lock times out.
      mutexLock.lock()

      if (!mutexLock.isTimeout) {
        val ageRange = mutexLock.content as AgeRange
        // The save runs asynchronously so the caller gets the result without waiting for it. A
        // timed-out result is never saved.
        JoypleUtils.asyncRunApi({ AgeRangeUtil.saveAgeRange(context, userKey, ageRange) })
        return ageRange
      } else {
        JoypleLogger.e("AgeRangeManager AgeSignalsResponse Timeout")
        // On timeout the default AgeRange is returned, which callers then gate on like any other
        // result.
        return AgeRange()
      }
    }
  }

  /**
   * Age status check gating for game entry flow.
   * If the user is in a blocked state, shows a dialog with the age verification message,
   * then throws an exception to exit the game entry flow:
   * - Switch account -> exit code -561
   * - Close button (USER_LOGIN_CANCELED) -> exit code -562
   *
   * Always fetches fresh age signals to avoid stale cached state.
   */
  fun checkAgeRestriction(activity: Activity) {
    val languageAdapter = LanguageDataAdapter.GetInstance()
    // Always fetch fresh age signals to avoid stale cache
    val ageRange = getAgeSignal(activity as Context, Profile.loginUserKey)
    // failData is built before any branch, so every exception thrown below carries the user key
    // and access token.
    val failData = ageRange.getInfoJson(true)
    failData.put("user_key", Profile.loginUserKey)
    failData.put("access_token", JoypleSession.instance.accessToken)

    // On a non-Google market without Google service, only BLOCKED_STATES are stopped, and the
    // dialog offers the Play Store button. Every other state enters silently.
    if (JoypleGameInfoManager.GetInstance().market != Market.GOOGLE
      && ageRange.isGoogleServiceUnavailable
    ) {
      // Non-Google market without Google service → block users in a blocked state
      if (ageRange.userState in BLOCKED_STATES) {
        showAgeVerifyDialog(activity, ageRange.userState, failData, showPlayStoreButton = true)
        // showAgeVerifyDialog either throws or returns after a passing retry, so this return
        // allows entry.
        return
      }
      // Otherwise allow entry
    } else {
      when (ageRange.userState) {
        UserState.MARKET_REQUIRED -> {
          showAgeVerifyDialog(activity, ageRange.userState, failData, showPlayStoreButton = false)
        }
        UserState.REQUIRED, UserState.SUPERVISED_APPROVAL_PENDING, UserState.SUPERVISED_APPROVAL_DENIED -> {
          showAgeVerifyDialog(activity, ageRange.userState, failData, showPlayStoreButton = false)
        }
        UserState.DECLARED -> {
          // Declared age: show restriction notice and block entry
          val (errorCode, errorMsg) = AgeRangeUtil.errorCodeAndMessage(UserState.DECLARED)
          // When the verification UI is disabled, the notice is skipped and entry is blocked at
          // once.
          if (!JoypleGameInfoManager.GetInstance().isAgeVerificationUIEnabled) {
            throw JoypleException(errorCode, errorMsg, failData)
          }
          val mutexLock = MutexLock.CreateLock<Unit?>()
          JoypleDialog.Builder(activity)
            .setTitle(languageAdapter.getString("age_verify_popup_restriction_notice"))
            .setHeaderLine(true)
            .setMainContent(languageAdapter.getString("age_verify_notice_18"))
            .setPositiveButton(languageAdapter.getString("ui_common_confirm_btn_title")) { _, _ ->
              mutexLock.unlockWithContent(null)
            }
            .create()
            .show()
          // Waits for the confirm button, then always throws; a declared age offers no retry.
          mutexLock.lock()
          throw JoypleException(errorCode, errorMsg, failData)
        }
        else -> {
          // VERIFIED, SUPERVISED, UNKNOWN: allow entry
        }
      }
    }
  }

  /** User choice when exiting the age verification dialog. */
  private enum class DialogExitAction {
    /** Switch account link was tapped */
    SWITCH_ACCOUNT,
    /** Close button tapped or retry failed -> abort game entry */
    USER_CANCELED,
    /** Age verification passed -> continue */
    PASSED,
  }

  /**
   * Show age verification dialog. Blocks until user interacts with the dialog.
   * - On switch account → throws JoypleException(code -561)
   * - On user cancel → throws JoypleException(code -562, "USER_LOGIN_CANCELED")
   */
  private fun showAgeVerifyDialog(
    activity: Activity,
    userState: UserState,
    failData: JSONObject,
    showPlayStoreButton: Boolean,
  ) {
    val (errorCode, errorMsg) = AgeRangeUtil.errorCodeAndMessage(userState)
    // 나이 인증 UI를 사용하지 않는 게임에서는 나이 인증 팝업을 띄우지 않고 바로 throw
    if (!JoypleGameInfoManager.GetInstance().isAgeVerificationUIEnabled) {
      // Throws the state's own error code, not -561 or -562, when no UI may be shown.
      throw JoypleException(errorCode, errorMsg, failData)
    }

    val languageAdapter = LanguageDataAdapter.GetInstance()
    val (title, mainContent, subContent) = if (showPlayStoreButton) {
      AgeRangeUtil.getMarketBlockingDialogParams(userState, languageAdapter, activity)
    } else {
      AgeRangeUtil.getAgeVerifyDialogParams(userState, languageAdapter, activity)
    }

    val mutexLock = MutexLock.CreateLock<DialogExitAction>()
    showAgeBlockDialog(activity, Triple(title, mainContent, subContent), userState, mutexLock, showPlayStoreButton)
    // The lock stays held across retries: a retry can show a new dialog with this same lock, so
    // the lock is released only by switch account, close, a failed retry or a passing retry.
    mutexLock.lock()
    if (mutexLock.content == null) {
      throw JoypleException(-562, "USER_LOGIN_CANCELED", failData)
    }

    // Returning normally means the retry passed; the caller then lets entry continue.
    when (mutexLock.content) {
      DialogExitAction.SWITCH_ACCOUNT -> {
        throw JoypleException(-561, "User requested to switch account", failData)
      }
      DialogExitAction.USER_CANCELED -> {
        throw JoypleException(-562, "USER_LOGIN_CANCELED", failData)
      }
      else -> { /* PASSED: continue */ }
    }
  }

  /**
   * Show age block dialog.
   * - "Retry Login" button (primary) -> dismisses the dialog and re-checks age signals
   * - "Switch Account" link -> ends with SWITCH_ACCOUNT
   * - "Launch Play Store" button -> launches Google version of the app
   * - Close (X) button -> closes dialog and cancels login flow
   */
  private fun showAgeBlockDialog(
    activity: Activity,
    dialogParams: Triple<String, CharSequence, String>,
    previousState: UserState,
    mutexLock: MutexLock<DialogExitAction>,
    showPlayStoreButton: Boolean,
  ) {
    val (title, mainContent, subContent) = dialogParams
    val languageAdapter = LanguageDataAdapter.GetInstance()

    val builder = JoypleDialog.Builder(activity)
      .setTitle(title)
      .setMainContent(mainContent)
      .setSubContent(subContent)
      .setBlockingStyle()
      .setPositiveButton(languageAdapter.getString("age_verify_btn_retry_login")) { di, _ ->
        di.dismiss()
        // Dismissing does not release the lock; the retry decides whether to pass, cancel or show
        // the dialog again.
        retryMarketAgeCheck(activity, previousState, mutexLock, showPlayStoreButton)
      }
      .setLinkText(languageAdapter.getString("age_switch_account")) { di, _ ->
        di.dismiss()
        mutexLock.unlockWithContent(DialogExitAction.SWITCH_ACCOUNT)
      }
      .setCloseButton { di, _ ->
        di.dismiss()
        mutexLock.unlockWithContent(DialogExitAction.USER_CANCELED)
      }

    if (showPlayStoreButton) {
      // This button leaves the dialog open and the lock held, so the user can still retry, switch
      // account or close.
      builder.setNegativeButton(languageAdapter.getString("age_verify_btn_launch_play_store")) { _, _ ->
        launchGooglePlayVersion(activity)
      }
    }

    builder.create().show()
  }

  /**
   * Re-check age signals in background. If passed, unlock the mutex with PASSED.
   * If still blocked, show the dialog again for the new state.
   */
  private fun retryMarketAgeCheck(
    activity: Activity,
    previousState: UserState,
    mutexLock: MutexLock<DialogExitAction>,
    showPlayStoreButton: Boolean,
  ) {
    val languageAdapter = LanguageDataAdapter.GetInstance()
    JoypleUtils.runApi(
      activity,
      {
        val ageRange = getAgeSignal(activity, Profile.loginUserKey)
        JoypleLogger.i("AgeRangeManager retryMarketAgeCheck: $previousState -> ${ageRange.userState}")
        val stillBlocked = ageRange.userState in BLOCKED_STATES
        activity.runOnUiThread {
          if (stillBlocked) {
            val (title, mainContent, subContent) =
              if (showPlayStoreButton && ageRange.userState == previousState) {
                // Same state after retry -> Play Store not found dialog
                AgeRangeUtil.getPlayStoreNotFoundDialogParams(languageAdapter)
              } else if (showPlayStoreButton) {
                AgeRangeUtil.getMarketBlockingDialogParams(ageRange.userState, languageAdapter, activity)
              } else {
                AgeRangeUtil.getAgeVerifyDialogParams(ageRange.userState, languageAdapter, activity)
              }
            // Show the dialog title as a toast when the Play Store button is not shown
            if (!showPlayStoreButton) {
              MessageUtils.toast(activity, title)
            }
            // The new state becomes previousState, so the next retry compares against this state.
            showAgeBlockDialog(activity, Triple(title, mainContent, subContent), ageRange.userState, mutexLock, showPlayStoreButton)
          } else {
            mutexLock.unlockWithContent(DialogExitAction.PASSED)
          }
        }
      },
      { _, _ -> mutexLock.unlockWithContent(DialogExitAction.USER_CANCELED) }
    )
  }

  /** Google Play version package name override. */
  internal var _googlePlayPackageName: String = ""

  /**
   * Launch the Google Play version of this app via deeplink or Play Store.
   * Uses the custom package name if set, otherwise falls back to automatic mapping.
   */
  private fun launchGooglePlayVersion(activity: Activity) {
    // An empty override falls back to the automatic package mapping.
    val googlePackage = _googlePlayPackageName.ifEmpty { GooglePlayPackageNameMap.getPackageName() }
    val intent = activity.packageManager.getLaunchIntentForPackage(googlePackage)
    // If the Google Play version is installed it is opened directly. Otherwise the market URI is
    // tried, and if no activity accepts it, the web store page is opened.
    if (intent != null) {
      activity.startActivity(intent)
    } else {
      try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$googlePackage")))
      } catch (e: Exception) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$googlePackage")))
      }
    }
  }

  /** Returns the appropriate AgeSignalsManager (real or fake) based on test config. */
  @Suppress("RestrictedApi")
  private fun getAgeRangeManager(context: Context): AgeSignalsManager {
    val testConfig = _ageRangeTestConfig
    if (testConfig != null) {
      JoypleLogger.i("AgeRangeManager Test Age Mode : $testConfig")
      val builder = AgeSignalsResult.builder()
        .setAgeLower(testConfig.ageLower)
        .setAgeUpper(testConfig.ageUpper)
      when (testConfig.userState) {
        UserState.VERIFIED -> builder.setUserStatus(0)
        UserState.DECLARED -> builder.setUserStatus(5)
        UserState.SUPERVISED -> builder.setUserStatus(1)
        UserState.SUPERVISED_APPROVAL_PENDING -> builder.setUserStatus(2)
        UserState.SUPERVISED_APPROVAL_DENIED -> builder.setUserStatus(3)
        UserState.REQUIRED -> builder.setUserStatus(4)
        // These states have no status of their own, so the fake result carries a null status.
        UserState.MARKET_REQUIRED, UserState.UNKNOWN -> builder.setUserStatus(null)
      }
      // The MARKET_REQUIRED test state is returned as a failed check, not as a result, so
      // getAgeSignal takes its fallback path. The status set above is unused here.
      if (testConfig.userState == UserState.MARKET_REQUIRED) {
        val fakeResult = FakeAgeSignalsManager()
        fakeResult.setNextAgeSignalsException(AgeSignalsException(-4))
        return fakeResult
      }
      val fakeResult = FakeAgeSignalsManager()
      fakeResult.setNextAgeSignalsResult(builder.build())
      return fakeResult
    } else {
      JoypleLogger.i("AgeRangeManager Google Age Mode")
      return AgeSignalsManagerFactory.create(context)
    }
  }

}
