/*
 * Drives the email login, join and password recovery screens. It holds the visible ScreenState,
 * checks input with EmailUtils and calls Joyple.Auth operations. Their results become screen
 * changes, inline error messages, error toasts or an "Activity_Close" callback. Every screen
 * change made through changeScreen also updates a main screen and a stack of sub screens (Join and
 * FindPassword), which screenBack unwinds in order. The auth results arrive in callbacks, so
 * request methods return nothing, and each method taking an activity does nothing when it is null.
 */
package com.galvano.platform.account.ui.compose.login.email

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModel
import com.galvano.platform.Joyple
import com.galvano.platform.account.EmailOperationType
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.EmailUtils
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MessageUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * As a ViewModel, the screen flow and sub screen stack outlive configuration changes of the
 * hosting activity.
 */
class EmailViewModel : ViewModel() {
    /**
     * Starts on Login1; the UI observes it through currentScreen, which exposes the same flow as
     * read-only.
     */
    private val _currentScreenState = MutableStateFlow<ScreenState>(ScreenState.Login1)
    val currentScreen: StateFlow<ScreenState> = _currentScreenState

    /**
     * The screen that screenBack falls back to once the sub screen stack has at most one entry;
     * only the fallback branch of changeScreen updates it.
     */
    private var _mainScreen: ScreenState = ScreenState.Login1
    /**
     * Sub screens in the order they were last shown, newest last; pushScreen keeps each entry at
     * most once.
     */
    private val _subScreenStack = mutableListOf<ScreenState>()

    /**
     * 화면 전환
     *
     * @param screen 전환 할 화면
     */
    fun changeScreen(screen: ScreenState) {
        // The flow is updated before the stack bookkeeping below, so observers see the new screen
        // whichever branch runs.
        _currentScreenState.value = screen
        when (screen) {
            is ScreenState.Join -> pushScreen(screen)
            is ScreenState.FindPassword -> pushScreen(screen)
            is ScreenState.FindPasswordComplete -> {
                // FindPasswordComplete clears the stack but leaves _mainScreen unchanged, so a
                // later screenBack from it returns straight to the last main screen.
                CallbackManager.triggerCallback("Hide_Back")
                _subScreenStack.clear()
            }
            else -> {
                // Login1, Login2, JoinPassword1 and JoinPassword2 land here, become the main
                // screen and discard any sub screen history.
                _mainScreen = screen
                _subScreenStack.clear()
            }
        }
    }

    /**
     * 이전 화면으로 돌아감
     *
     * @return 성공여부
     */
    fun screenBack(): Boolean{
        // Returns false only on Login1, leaving the back action to the caller; every other screen
        // is handled here and returns true.
        when (_currentScreenState.value) {
            is ScreenState.Login1 -> return false
            is ScreenState.Login2 -> changeScreen(ScreenState.Login1)
            is ScreenState.JoinPassword1 -> changeScreen(ScreenState.Login1)
            is ScreenState.JoinPassword2 -> {
                // The when branch already matched JoinPassword2, so the cast succeeds; the email
                // is carried back so JoinPassword1 keeps the address.
                val email = (_currentScreenState.value as ScreenState.JoinPassword2).email
                changeScreen(ScreenState.JoinPassword1(email))
            }
            else -> {
                // Example: after changeScreen(Join) then changeScreen(FindPassword("a")), the
                // stack is [Join, FindPassword("a")]. One back pops to Join. A second back finds
                // one entry, shows _mainScreen and clears the stack. These assignments bypass
                // changeScreen, so _mainScreen is not overwritten.
                if (_subScreenStack.size > 1) {
                    _subScreenStack.removeAt(_subScreenStack.lastIndex)
                    _currentScreenState.value = _subScreenStack.last()
                } else {
                    _currentScreenState.value = _mainScreen
                    _subScreenStack.clear()
                }
            }
        }

        return true
    }

    /**
     * 1:1 문의
     *
     * @param activity Activity
     */
    fun requestHelp(activity: Activity?) {
        if(null != activity) {
            // Runs before the customer service UI opens; the result lambda ignores its argument,
            // so nothing is reported back to this class.
            JoypleUtils.resetAsyncJoypleUI()
            Joyple.Auth.ShowCustomerServiceByUI(activity, "", "", "",
                { _ ->
                })
        }
    }

    /**
     * E-Mail 이 가입 가능한지 체크
     * @param activity Activity
     * @param email 이메일 주소
     * @param onFailure 실패 시 호출 함수
     */
    fun checkEmail(activity: Activity?, email: String, onFailure: (String) -> Unit) {
        if(null == activity) return

        // A non-null validation message stops the method before any request and is passed to
        // onFailure unchanged.
        EmailUtils.getEmailValidationError(email)?.let {
            onFailure(it)
            return
        }

        // A successful result moves to JoinPassword1, error code -113 moves to Login2 with the
        // same address, and any other error code is shown as a toast.
        Joyple.Auth.ManagementEmailAccount(activity, EmailOperationType.EMAIL_DUPLICATE, email, "",
            { result ->
                if (false == result.isSuccess) {
                    when(result.errorCode) {
                        -113 -> changeScreen(ScreenState.Login2(email))
                        else -> MessageUtils.showErrorToast(activity, result.errorCode)
                    }
                } else {
                    changeScreen(ScreenState.JoinPassword1(email))
                }
            })
    }

    /**
     * 이메일 로그인
     *
     * @param activity Activity
     * @param email 이메일
     * @param password password
     * @param onFailure (email, password)
     */
    fun loginEmail(activity: Activity?, email:String, password: String, onFailure: (String?, String?) -> Unit) {
        if(null == activity) return

        // Both fields are validated before reporting, so onFailure receives email and password
        // errors together; an argument is null when that field passed.
        val emailError = EmailUtils.getEmailValidationError(email)
        val passwordError = EmailUtils.getPasswordValidationError(password)
        if (null != emailError || null != passwordError) {
            onFailure(emailError, passwordError)
        } else {
            Joyple.Auth.LoginWithEmail(activity, email, password,
                { result ->
                    if (true == result.isSuccess) {
                        // Success closes with result code 15010. The -562 case and the listed
                        // error codes close with 15012, and the listed codes also carry
                        // error_code, error_msg and error_data in an Intent, with error_data an
                        // empty string when errorData is null.
                        CallbackManager.triggerCallback("Activity_Close",
                            ActivityData(15010, null))
                    } else {
                        when (result.errorCode) {
                            -562 ->  {
                                CallbackManager.triggerCallback("Activity_Close",
                                    ActivityData(15012, null))
                            }
                            -501 -> {

                            }
                            -530, -531, -560, -559, -517, -558, -556, -557, -529, -528, -104 -> {
                                val resultIntent = Intent()
                                resultIntent.putExtra("error_code", result.errorCode)
                                resultIntent.putExtra("error_msg", result.errorMessage)
                                resultIntent.putExtra("error_data", result.errorData?.toString() ?: "")
                                CallbackManager.triggerCallback("Activity_Close",
                                    ActivityData(15012, resultIntent))
                            }
                            -127, -222, -221 -> {
                                // For -127, -222 and -221 the activity closes with error details
                                // only when isEnableRevokeWithdrawalUI() returns false; otherwise
                                // this callback does nothing further.
                                if (false == JoypleGameInfoManager.GetInstance().isEnableRevokeWithdrawalUI()) {
                                    val resultIntent = Intent()
                                    resultIntent.putExtra("error_code", result.errorCode)
                                    resultIntent.putExtra("error_msg", result.errorMessage)
                                    resultIntent.putExtra("error_data", result.errorData?.toString() ?: "")
                                    CallbackManager.triggerCallback("Activity_Close",
                                        ActivityData(15012, resultIntent))
                                }
                            }
                            -101 ->
                                onFailure(
                                    null,
                                    LanguageDataAdapter.GetInstance()
                                        .getString("errorui_login_differpw_label_title")
                                )
                            else ->
                                MessageUtils.showErrorToast(activity, result.errorCode)
                        }
                    }
                })
        }
    }

    /**
     * 이메일 회원가입
     *
     * @param activity Activity
     * @param email 이메일
     * @param password 비밀번호
     * @param onFailure 실패 시 호출 함수(-500:잘못된 값, -113:항목 변경 필요)
     */
    fun joinEmail(activity: Activity?, email: String, password: String, onFailure: (Int, String?, String?) -> Unit) {
        if(null == activity) return

        // The same combined validation as loginEmail runs here. Failures are reported with code
        // -500, so the caller can tell them apart from the -113 duplicate response.
        val emailError = EmailUtils.getEmailValidationError(email)
        val passwordError = EmailUtils.getPasswordValidationError(password)

        if (null != emailError || null != passwordError) {
            onFailure(-500,emailError, passwordError)
        } else {
            // The duplicate check runs before the account is created, and only a successful check
            // goes on to loginWithJoin. Code -113 puts a localized duplicate-email message in the
            // email slot of onFailure.
            Joyple.Auth.ManagementEmailAccount(activity, EmailOperationType.EMAIL_DUPLICATE, email, "",
                { result ->
                    if (false == result.isSuccess) {
                        when(result.errorCode) {
                            -113 -> onFailure(result.errorCode, LanguageDataAdapter.GetInstance().getString("errorui_common_duplemail_label_title"), null)
                            else -> MessageUtils.showErrorToast(activity, result.errorCode)
                        }
                    } else {
                        loginWithJoin(activity, email, password)
                    }
                })
        }
    }

    /**
     * 패스워드 찾기
     *
     * @param activity Activity
     * @param email 이메일
     * @param onSuccess 성공 시 호출 함수
     * @param onFailure 실패 시 호출 함수
     */
    fun findPassword(activity: Activity?, email:String, onSuccess: () -> Unit, onFailure: (String) -> Unit) {
        if(null == activity) return

        EmailUtils.getEmailValidationError(email)?.let {
            onFailure(it)
            return
        }

        // A successful result calls onSuccess, while -100, -127 and -115 are mapped to localized
        // messages for onFailure.
        Joyple.Auth.ManagementEmailAccount(activity, EmailOperationType.EMAIL_FIND_PASSWD, email, "",
            { result ->
                if (result.isSuccess) {
                    onSuccess()
                } else {
                    var message = ""
                    when(result.errorCode) {
                        -100 -> message = LanguageDataAdapter.GetInstance().getString("errorui_findpw_notexist_label_title")
                        -141 -> {
                            // For this code the localized text is shown as a toast together with
                            // the error code, rather than as an inline message.
                            MessageUtils.showErrorToast(activity, LanguageDataAdapter.GetInstance().getString("errorui_findpw_notcert_label_title") ,result.errorCode)
                            message = ""
                        }
                        -127 -> message = LanguageDataAdapter.GetInstance().getString("errorui_findpw_withdraw_label_title")
                        -115 -> message = LanguageDataAdapter.GetInstance().getString("errorui_common_invalidemail_label_title")
                        else -> MessageUtils.showErrorToast(activity, result.errorCode)
                    }

                    message?.let {
                        onFailure(it)
                    }
                }
            })
    }

    /**
     * 서브 화면을 스택에 쌓음
     *
     * @param screen 화면
     */
    private fun pushScreen(screen: ScreenState) {
        // indexOf relies on equals, so data class entries match by email and object screens by
        // identity. For example, pushing Join onto [Join, FindPassword("a")] yields
        // [FindPassword("a"), Join].
        val index = _subScreenStack.indexOf(screen)
        if (index != -1) {
            _subScreenStack.removeAt(index)
        }
        _subScreenStack.add(screen)
    }

    /**
     * 회원 가입 후 로그인
     *
     * @param activity Activity
     * @param email 이메일
     * @param password 패스워드
     */
    private fun loginWithJoin(activity: Activity, email: String, password: String) {
        // Handles results like loginEmail but with a shorter list of codes that close the activity
        // with details. In this callback, -501 takes no action and any unlisted code is shown as a
        // toast.
        Joyple.Auth.LoginWithJoin(activity, email, password,
            { result ->
                if (true == result.isSuccess) {
                    CallbackManager.triggerCallback("Activity_Close",
                        ActivityData(15010, null))
                } else {
                    when (result.errorCode) {
                        -562 ->  {
                            CallbackManager.triggerCallback("Activity_Close",
                                ActivityData(15012, null))
                        }
                        -560, -559, -517, -558, -556, -557 -> {
                            // The extras use the same keys as in loginEmail, so whatever consumes
                            // the 15012 result can read both paths the same way.
                            val resultIntent = Intent()
                            resultIntent.putExtra("error_code", result.errorCode)
                            resultIntent.putExtra("error_msg", result.errorMessage)
                            resultIntent.putExtra("error_data", result.errorData?.toString() ?: "")
                            CallbackManager.triggerCallback("Activity_Close",
                                ActivityData(15012, resultIntent))
                        }
                        -501 -> {

                        }
                        else ->
                            MessageUtils.showErrorToast(activity, result.errorCode)
                    }
                }
            })
    }
}
