/*
 * Holds the login flow's state. At construction it reads the auth UI info and sorts up to eight
 * entries into bar (long) and icon (short) lists. It then picks the entry matching the session's
 * last login type. Navigation is a stack in a StateFlow: pushMainScreen and screenBack change it
 * and then recompute enableBack, and screenBack lets the email view model handle back first.
 * Callbacks registered in init feed titleText and enableBack and are removed in onCleared. login
 * and loginWithFacebook start the platform login and turn each result into an "Activity_Close"
 * callback with a result code, a dialog or a toast.
 */
package com.galvano.platform.account.ui.compose.login

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModel
import com.galvano.platform.Joyple
import com.galvano.platform.account.JoypleDisplayType
import com.galvano.platform.account.JoypleSession
import com.galvano.platform.account.JoypleUIInfo
import com.galvano.platform.account.net.Profile
import com.galvano.platform.account.ui.compose.login.email.EmailViewModel
import com.galvano.platform.account.ui.compose.model.AuthData
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.internal.JoypleDialog
import com.galvano.platform.common.utils.MessageUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class LoginViewModel(
    private val emailViewModel: EmailViewModel
) : ViewModel() {
    /**
     * The localized value is only the starting title; any String sent through the "TITLE_Text"
     * callback replaces it.
     */
    private val _titleText = MutableStateFlow(LanguageDataAdapter.GetInstance().getString("ui_login_login_top_title", "로그인"))
    val titleText: StateFlow<String> = _titleText

    private val _authLongDataList = mutableListOf<AuthData>()
    /**
     * This is the same list object as the mutable backing list, so the clear-and-refill in
     * processAndSetAuthData shows through it, but no change is emitted as state.
     */
    val authLongDataList: List<AuthData> = _authLongDataList

    private val _authShortDataList = mutableListOf<AuthData>()
    val authShortDataList: List<AuthData> = _authShortDataList

    /**
     * The stack starts with Main, and screenBack never drops it below one entry.
     */
    private val _screenStack = MutableStateFlow(listOf(LoginScreen.Main))
    val screenStack: StateFlow<List<LoginScreen>> = _screenStack

    private val _enableBack = MutableStateFlow(false)
    val enableBack: StateFlow<Boolean> = _enableBack

    /**
     * It is assigned only in processAndSetAuthData, after both lists are filled.
     */
    var recentAuthData: AuthData? = null
        private set

    init {
        // 실제 인증 정보를 가져와 데이터 처리하는 로직
        JoypleGameInfoManager.GetInstance().getJoypleAuthInfo()?.let {
            // When no auth info is returned, both lists stay empty and recentAuthData stays null.
            processAndSetAuthData(it.ui)
        }
        // 콜백 등록 및 화면 상태 업데이트 로직
        CallbackManager.registerCallback("Hide_Back") { _enableBack.value = false }
        // Non-String payloads are ignored, so the title keeps its last value.
        CallbackManager.registerCallback("TITLE_Text") { if (it is String) _titleText.value = it }
    }

    override fun onCleared() {
        super.onCleared()
        // These keys must match the ones registered in init, or the callbacks would keep writing
        // to this cleared instance.
        CallbackManager.unregisterCallback("Hide_Back")
        CallbackManager.unregisterCallback("TITLE_Text")
    }

    // 미리보기용 데이터 설정 메소드
    fun initializeForPreview(uiDataList: List<JoypleUIInfo>) {
        // Replaces both lists and recomputes recentAuthData, exactly as init does with live data.
        processAndSetAuthData(uiDataList)
    }

    fun pushMainScreen(screen: LoginScreen) {
        // The += builds a new list, so the StateFlow sees a new value and emits it.
        _screenStack.value += screen
        updateEnableBack()
    }

    fun screenBack() {
        // When the email view model consumes back (returns true), this stack and enableBack are
        // left unchanged.
        val emailScreenBack = emailViewModel.screenBack()

        if (emailScreenBack) {
            return
        }

        // With back disabled (only Main on the stack, or after "Hide_Back"), back closes the
        // activity with code 15012.
        if (!_enableBack.value) {
            // Back 버튼 비활성화 상태이면 로그인 종료 콜백
            CallbackManager.triggerCallback("Activity_Close", ActivityData(15012, null))
            return
        }

        if (_screenStack.value.size > 1) {
            _screenStack.value = _screenStack.value.dropLast(1)
        }

        updateEnableBack()
    }

    /**
     * Portrait, or no long entries, always shows the guide. In landscape it is hidden for exactly
     * 3 long entries plus any short one, or for a long count that is a multiple of 4 or at least
     * 7.
     */
    fun shouldDisplayLoginGuideText(isPortrait: Boolean, authLongDataList: List<AuthData>, authShortDataList: List<AuthData>): Boolean {
        // 첫번째 조건: 세로 모드이거나 long auth 목록이 비어있으면 true
        if (isPortrait || authLongDataList.isEmpty()) {
            return true
        }

        // 두번째 조건: long auth 목록이 3개이고 short auth 목록이 비어있지 않으면 false
        if (authLongDataList.size == 3 && authShortDataList.isNotEmpty()) {
            return false
        }

        // 세번째 조건: long auth 목록의 길이가 4로 나누어 떨어지지 않고 7보다 작으면 true
        if (authLongDataList.size % 4 == 0 || authLongDataList.size >= 7) {
            // Landscape examples: 2, 5 or 6 long entries fall through to true; 4 or 7 return false
            // here.
            return false
        }

        // 위에 해당하지 않으면 true
        return true
    }

    /**
     * EMAIL and FACEBOOK only push a screen; every other type needs a non-null activity, because
     * the !! throws otherwise.
     */
    fun login(activity: Activity?, authType: AuthType) {
        when (authType) {
            AuthType.EMAIL -> {
                pushMainScreen(LoginScreen.EmailLogin)
            }

            AuthType.FACEBOOK -> {
                pushMainScreen(LoginScreen.FacebookLogin)
            }

            else -> {
                Joyple.Auth.LoginWithType(activity!!, authType) { result ->
                    if (result.isSuccess) {
                        // A successful login closes the activity with code 15010.
                        CallbackManager.triggerCallback("Activity_Close", ActivityData(15010, null))
                        return@LoginWithType
                    }

                    // -562 closes quietly with 15012 and -501 does nothing. The listed codes close
                    // with 15012 and error extras. -127, -222 and -221 show a toast when
                    // isEnableRevokeWithdrawalUI is set and otherwise close the same way. Any
                    // other code only shows a toast and leaves the screen open.
                    when (result.errorCode) {
                        -562 -> {
                            // LoginScreen이므로 출력 없이 종료
                            CallbackManager.triggerCallback("Activity_Close", ActivityData(15012, null))
                        }
                        -501 -> {
                            // 별도 처리 없음
                        }
                        -517,
                        -104,
                        -560, -559, -558, -557, -556,
                        -531, -530, -529, -528 -> {
                            val intent = Intent()
                            intent.putExtra("error_code", result.errorCode)
                            intent.putExtra("error_msg", result.errorMessage)
                            // A null errorData becomes an empty string, so "error_data" is always
                            // present.
                            intent.putExtra("error_data", result.errorData?.toString() ?: "")
                            CallbackManager.triggerCallback("Activity_Close", ActivityData(15012, intent))
                        }

                        -127,
                        -222,
                        -221 -> {
                            if (JoypleGameInfoManager.GetInstance().isEnableRevokeWithdrawalUI) {
                                MessageUtils.showErrorToast(activity, result.errorCode)
                            } else {
                                val intent = Intent()
                                intent.putExtra("error_code", result.errorCode)
                                intent.putExtra("error_msg", result.errorMessage)
                                intent.putExtra("error_data", result.errorData?.toString() ?: "")
                                CallbackManager.triggerCallback("Activity_Close", ActivityData(15012, intent))
                            }
                        }
                        else -> {
                            MessageUtils.showErrorToast(activity, result.errorCode)
                        }
                    }
                }
            }
        }
    }

    fun loginWithFacebook(activity: Activity?) {
        // A null activity returns without triggering any callback, so nothing closes.
        if (activity == null) {
            return
        }
        Joyple.Auth.LoginWithType(activity, AuthType.FACEBOOK) { result ->
            if (result.isSuccess) {
                // If the profile holds a service other than facebook or guest, a dialog that
                // ignores back press appears, and its confirm closes with 15010. Otherwise the
                // activity closes at once with 15021.
                if (isFindAnotherAuthType()) {
                    // 이미 다른 계정과 연동되어있으므로 팝업.
                    JoypleDialog.Builder(activity)
                        .setAllowBackPress(false)
                        .setTitle(LanguageDataAdapter.GetInstance().getLocalizeString("facebook_sign_in_termination_already_another_facebook_link_title"))
                        .setMainContent(LanguageDataAdapter.GetInstance().getLocalizeString("facebook_sign_in_termination_already_another_facebook_link_message"))
                        .setPositiveButton(LanguageDataAdapter.GetInstance().getLocalizeString("facebook_registration_confirm")) { _, _ ->
                            CallbackManager.triggerCallback("Activity_Close", ActivityData(15010, null))
                        }.create().show()
                    return@LoginWithType
                } else {
                    CallbackManager.triggerCallback("Activity_Close", ActivityData(15021, null))
                }
                return@LoginWithType
            }

            when (result.errorCode) {
                -562 -> {
                    // LoginScreen이므로 출력 없이 종료
                    CallbackManager.triggerCallback("Activity_Close", ActivityData(15012, null))
                }
                -501 -> {
                    // 별도 처리 없음
                }
                -151 -> {
                    // -151 shows a dialog whose confirm does nothing, so the login screen stays
                    // open.
                    JoypleDialog.Builder(activity)
                        .setTitle(LanguageDataAdapter.GetInstance().getLocalizeString("facebook_sign_in_termination_not_connected_title"))
                        .setMainContent(LanguageDataAdapter.GetInstance().getLocalizeString("facebook_sign_in_termination_not_connected_message"))
                        .setPositiveButton(LanguageDataAdapter.GetInstance().getLocalizeString("facebook_registration_confirm")) { _, _ -> }.create().show()
                }

                else -> {
                    MessageUtils.showErrorToast(activity, result.errorCode)
                }
            }
        }
    }

    private fun processAndSetAuthData(uiDataList: List<JoypleUIInfo>) {
        // Clearing first lets repeated calls, such as preview setup after init, replace the lists
        // rather than append to them.
        _authLongDataList.clear()
        _authShortDataList.clear()
        // Only the first eight UI entries are read, and entries with other display types still
        // count toward the eight. AuthType.valueOf throws IllegalArgumentException for a code that
        // names no enum constant.
        uiDataList.take(8).forEach { uiData ->
            val authType = AuthType.valueOf(uiData.loginTypeCode)
            val displayType = uiData.displayType
            val authData = AuthData(authType, displayType)

            when (uiData.displayType) {
                JoypleDisplayType.BAR -> _authLongDataList.add(authData)
                JoypleDisplayType.ICON -> _authShortDataList.add(authData)
                else -> {}
            }
        }

        // This runs after both lists are filled, because findRecentAuthData searches them.
        recentAuthData = findRecentAuthData()
    }

    // UI 업데이트를 위한 별도의 메소드
    private fun updateEnableBack() {
        // Back is enabled exactly when a screen sits above Main.
        _enableBack.value = _screenStack.value.size > 1
    }

    private fun findRecentAuthData(): AuthData? {
        // With no display auth type in the session, there is no recent entry.
        val recentAuthType = JoypleSession.instance.getDisplayAuthType() ?: return null
        val emailTypeSet = setOf(AuthType.JOYPLE, AuthType.EMAIL)

        // The long list is searched before the short one, and JOYPLE and EMAIL match each other.
        // For example, a session type of JOYPLE with an EMAIL icon entry yields that EMAIL entry,
        // copied as BAR.
        return (_authLongDataList + _authShortDataList).firstOrNull { authData ->
            authData.authType == recentAuthType || (emailTypeSet.contains(authData.authType) && emailTypeSet.contains(recentAuthType))
        }?.copy(displayType = JoypleDisplayType.BAR) // 최근 로그인 정보는 항상 Long Button으로 표기
    }

    private fun isFindAnotherAuthType(): Boolean {
        return Profile.services.any { service ->
            val serviceType = service.serviceType
            // Service types are compared with the lowercase enum names ("facebook", "guest"). An
            // empty services collection gives false.
            serviceType != AuthType.FACEBOOK.name.lowercase() && serviceType != AuthType.GUEST.name.lowercase()
        }
    }
}
