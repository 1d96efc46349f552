/*
 * Holds the UI state for an account settings screen and runs its account actions through the
 * Joyple SDK. Read-only StateFlows expose the title text, the title background style, the
 * linked-auth lists for the settings list and the main icon row, the linked email entry and a
 * screen back stack; each is written only through its private MutableStateFlow. Link, unlink,
 * email link, password change and withdrawal run as nested SDK callbacks. Each ends either in an
 * error toast or dialog, or in updateLinkInfo rebuilding the lists and often clearAllExceptMain
 * resetting navigation. The host is asked to close by firing the "Activity_Close" callback with a
 * result code, and outside code can replace the title through the "TITLE_Text" callback registered
 * in init and removed in onCleared.
 */
package com.galvano.platform.account.ui.compose.accountsetting

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.galvano.platform.Joyple
import com.galvano.platform.account.EmailOperationType
import com.galvano.platform.account.JoypleAuthService
import com.galvano.platform.account.net.Profile
import com.galvano.platform.account.ui.compose.accountsetting.subscreen.EmailChangeData
import com.galvano.platform.account.ui.compose.accountsetting.subscreen.EmailChangeState
import com.galvano.platform.account.ui.compose.model.AuthData
import com.galvano.platform.account.ui.compose.model.LinkAuthData
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.EmailUtils
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.internal.JoypleDialog
import com.galvano.platform.common.policy.JoyplePolicyManager
import com.galvano.platform.common.policy.model.JoyplePolicy
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MessageUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

class AccountViewModel() : ViewModel() {

    companion object {
        /**
         * Cap on main icon row entries before the "more" button is appended;
         * updateLinkInfoForPreview also uses it to cap its whole input.
         */
        private const val MAX_LINK_SETTING_AUTH_COUNT = 8
    }

    /**
     * Policy info cached after the first successful fetch in showPolicyDetail; while it is null,
     * each call fetches it again.
     */
    var _policyInfo: JoyplePolicy? = null

    // 화면 제목 관련
    private val _titleText = MutableStateFlow<String>(LanguageDataAdapter.GetInstance().getString("ui_account_settings_title", "계정 설정"))
    val titleText: StateFlow<String> = _titleText
    /**
     * Set by pushScreen and clearAllExceptMain from the screen being shown; screenBack changes it
     * only when it returns to Main.
     */
    private var _accountTitleBgType = MutableStateFlow<AccountTitleBgType>(AccountTitleBgType.Main)
    val accountTitleBgType: StateFlow<AccountTitleBgType> = _accountTitleBgType
    // 링크된 인증 상태 데이터
    private val _linkSettingDataList = MutableStateFlow<List<LinkAuthData>>(emptyList())
    val linkSettingDataList: StateFlow<List<LinkAuthData>> = _linkSettingDataList
    private val _linkMainIconDataList = MutableStateFlow<List<LinkAuthData>>(emptyList())    // 메인 화면에 적용될 아이콘
    val linkMainIconDataList: StateFlow<List<LinkAuthData>> = _linkMainIconDataList
    /**
     * Holds the linked email entry, which is kept out of the icon row; updateLinkInfo clears it to
     * null before each rebuild.
     */
    private val _linkedEmailData = MutableStateFlow<LinkAuthData?>(null)
    val linkedEmailData: StateFlow<LinkAuthData?> = _linkedEmailData
    /**
     * True when any non-guest auth in the last rebuild is linked; it decides whether the "more"
     * entry is appended.
     */
    private val _isLinkedExist = MutableStateFlow(false)
    val isLinkedExist: StateFlow<Boolean> = _isLinkedExist
    // 하단 버튼 및 화면 상태
    private val _screenStack = MutableStateFlow<List<ScreenState>>(listOf(ScreenState.Main))
    val screenStack: StateFlow<List<ScreenState>> = _screenStack.asStateFlow()
    /**
     * True only while the stack holds more than one screen; when false, back closes the host
     * instead of popping.
     */
    private val _enableBack = MutableStateFlow(false)
    val enableBack: StateFlow<Boolean> = _enableBack
    /**
     * True when fewer than two listed auths are linked, zero included; unLinkAuth then refuses
     * locally with the -153 popup.
     */
    private val _isOnlyLinkedAuth = MutableStateFlow(false)  // 연동된 계정이 1개 이하인지 여부
    val isOnlyLinkedAuth: StateFlow<Boolean> = _isOnlyLinkedAuth

    /**
     * Runs after all the state flows above are set up, because Kotlin runs property initializers
     * and init blocks in declaration order, and updateLinkInfo writes to those flows.
     */
    init {
        // Title text 변경 콜백
        CallbackManager.registerCallback("TITLE_Text") { result ->
            if (result is String) {
                // Payloads that are not a String are ignored, so the title keeps its last value.
                _titleText.value = result
            }
        }
        // 계정 정보 가져오기
        updateLinkInfo()
    }

    override fun onCleared() {
        super.onCleared()
        // Uses the same key as the registration in init; the registered lambda captures this
        // ViewModel, so it is removed when the ViewModel is cleared.
        CallbackManager.unregisterCallback("TITLE_Text")
    }

    // 현재 연동된 계정 정보 업데이트 (foreUnlinkedAuthType: 강제로 언링크 상태로 변경할 인증)
    fun updateLinkInfo(foreUnlinkedAuthType: AuthType? = null) {
        // Rebuilds both lists from scratch on each call, from the auth items in
        // JoypleGameInfoManager and each type's service from Profile.getServices. If the auth info
        // or its ui list is null, the loop is skipped: both lists end up empty, no "more" entry is
        // added and isOnlyLinkedAuth becomes true.
        val listDataList = ArrayList<LinkAuthData>()
        val mainIconDataList = ArrayList<LinkAuthData>()
        val authItemList = JoypleGameInfoManager.GetInstance().joypleAuthInfo?.ui
        // Reset before the loop so that a type linked on the last call but no longer linked leaves
        // no stale flag or email entry.
        _isLinkedExist.value = false
        _linkedEmailData.value = null
        authItemList?.forEach { item ->
            val type = AuthType.valueOf(item.loginTypeCode)
            val joypleService = Profile.getServices(item.loginTypeCode)
            val authData = AuthData(type)
            val iconData = LinkAuthData(
                authData = authData,
                joypleService = joypleService
            )
            // unlinkService passes the type it just unlinked, so that entry shows as unlinked
            // without fetching the profile again.
            if (type == foreUnlinkedAuthType) {
                iconData.isForceUnLinked = true // 강제로 언링크 상태로 변경
            }
            // Every item is handled here, so later items still join the settings list and their
            // link state is counted. The icon row is trimmed to 8 after the loop, and the "more"
            // entry at the end then makes 9. A linked email never grows mainIconDataList, so it
            // never counts toward the cap.
            run {
                when (type) {
                    // return@forEach leaves only this item's lambda, so guest is skipped and the
                    // loop goes on to the next item.
                    AuthType.GUEST -> return@forEach   // guest 계정은 표시하지 않음
                    AuthType.FACEBOOK -> {
                        // A Facebook entry is listed only while linked; an unlinked one appears in
                        // neither list.
                        if (iconData.isLinked()) {
                            _isLinkedExist.value = true
                            listDataList.add(iconData)
                            mainIconDataList.add(iconData)
                        }
                    }
                    // A linked email goes to linkedEmailData instead of the icon row, while an
                    // unlinked email sits in the row as a link option.
                    AuthType.EMAIL -> {
                        if (iconData.isLinked()) { // 이메일 계정은 별도 아이콘으로 추가
                            _isLinkedExist.value = true
                            _linkedEmailData.value = iconData
                        } else {
                            mainIconDataList.add(iconData)
                        }
                        listDataList.add(iconData)  // 이메일 계정은 항상 리스트에 추가
                    }
                    else -> {   // 기타 계정
                        if (iconData.isLinked()) {
                            _isLinkedExist.value = true
                        }
                        listDataList.add(iconData)
                        mainIconDataList.add(iconData)
                    }
                }
            }
        }

        if (mainIconDataList.size > MAX_LINK_SETTING_AUTH_COUNT) { // 메인뷰에서 보여줄 계정 최대 갯수 설정
            // Clearing the subList view removes indices 8 up to size from the backing list in
            // place.
            mainIconDataList.subList(MAX_LINK_SETTING_AUTH_COUNT, mainIconDataList.size).clear()
        }

        // email linked 계정을 제외한 리스트로 갱신
        if (_isLinkedExist.value) {
            // LinkAuthData(null, null, true) is the "more" button entry; with nothing linked, the
            // row holds only link options.
            mainIconDataList.add(LinkAuthData(null, null, true))   // 더보기 버튼 추가
        }

        // Counts over listDataList, which includes a linked email but excludes guest and unlinked
        // Facebook. Example: one other-type auth linked plus a linked email gives 2, so
        // isOnlyLinkedAuth is false; with the email alone linked it is 1, so it is true.
        val linkedList = listDataList.filter { it.isLinked() }
        _isOnlyLinkedAuth.value = linkedList.size < 2
        // Both flows are assigned only after the lists are complete, so collectors never see a
        // half-filled list.
        _linkSettingDataList.value = listDataList
        _linkMainIconDataList.value = mainIconDataList
    }

    // 퍼블리싱 미리보기 전용
    fun updateLinkInfoForPreview(uiDataList: List<LinkAuthData>) {
        // Builds the lists from entries the caller supplies, with no Profile lookup. Only the
        // first 8 entries are used at all, so the cap also applies to the settings list, and a
        // linked email is split off before the cap would matter for the icon row. isOnlyLinkedAuth
        // is left as it was.
        val listDataList = ArrayList<LinkAuthData>()
        val mainIconDataList = ArrayList<LinkAuthData>()
        _isLinkedExist.value = false
        uiDataList.take(MAX_LINK_SETTING_AUTH_COUNT).forEach {item ->
            if (item.isLinked()) { _isLinkedExist.value = true }
            listDataList.add(item)
            val type = item.authData?.authType
            if (type == AuthType.EMAIL && item.isLinked()) {
                _linkedEmailData.value = item
            } else {
                mainIconDataList.add(item)
            }
        }

        // email linked 계정을 제외한 리스트로 갱신
        if (_isLinkedExist.value) {
            mainIconDataList.add(LinkAuthData(null, null, true))   // 더보기 버튼 추가
        }

        _linkSettingDataList.value = listDataList
        _linkMainIconDataList.value = mainIconDataList
    }

    // 화면 이동 처리 (스택에 추가)
    fun pushScreen(screen: ScreenState) {
        // Appends without checking for duplicates, so pushing Main adds a second Main entry and
        // enables back; clearAllExceptMain is the way to reset to a single Main.
        _screenStack.value = _screenStack.value + screen
        // The title background follows the pushed screen: Main gets the main style, Delete gets
        // only a title line, and every other screen gets the sub-content style.
        if (screen == ScreenState.Main) {
            _accountTitleBgType.value = AccountTitleBgType.Main
        } else if (screen == ScreenState.Delete) {
            _accountTitleBgType.value = AccountTitleBgType.OnlyTitleLine    // 회원 탈퇴 화면 타이틀 영역 관련 디자인
        } else { // Main 화면이 아닌 경우 하단에 컨텐츠가 있어야함
            _accountTitleBgType.value = AccountTitleBgType.SubContent
        }
        updateEnableBack()
    }

    // 모든 화면을 제거하고 Main 화면으로 초기화
    fun clearAllExceptMain() {
        // Replaces the stack outright, so it works from any depth; enableBack then becomes false.
        _screenStack.value = listOf(ScreenState.Main)
        _accountTitleBgType.value = AccountTitleBgType.Main
        updateEnableBack()
    }

    // 백 버튼 클릭 처리 (스택에서 최근 화면 제거)
    fun screenBack() {
        // With only Main on the stack there is nothing to pop, so back closes the host through
        // Activity_Close with result code 15012.
        if (!_enableBack.value) {
            CallbackManager.triggerCallback(
                "Activity_Close",
                ActivityData(15012, null)
            )
            return
        }
        // Example: [Main, A, B] becomes [Main, A]; the size guard keeps Main from being dropped.
        if (_screenStack.value.size > 1) {
            _screenStack.value = _screenStack.value.dropLast(1)
        }

        // The title style is reset only when back lands on Main; landing on another screen keeps
        // the style set by the last push. An empty stack counts as Main.
        if ((_screenStack.value.lastOrNull() ?: ScreenState.Main) == ScreenState.Main) {
            clearAllExceptMain()
        }
        updateEnableBack()
    }

    // 약관, 정책 URL 처리
    fun showPolicyDetail(currentActivity: Activity?, isPrivacy: Boolean) {
        // Without an activity, no request, toast or web view can be started, so nothing happens.
        currentActivity ?: return

        // Cached path: with policy info from an earlier call, only the country code is requested
        // before the page opens.
        _policyInfo?.let { policyInfo ->
            val url = if (isPrivacy) {
                policyInfo.privacyLink
            } else {
                policyInfo.serviceLink
            }

            // 회원가입 국가코드 가져오기
            val authService = JoypleAuthService.instance
            // A failed or empty country code lookup still opens the page, with an empty country
            // code passed to replacePolicyUrl.
            authService.requestUserCountryCode(currentActivity) { result ->
                val countryCode = if (result.isSuccess && result.content != null) {
                     (result.content as String)
                } else ""

                // URL 파라미터 변환
                val replaceUrl = JoypleUtils.replacePolicyUrl(countryCode, url)
                // WebView로 URL 열기
                Joyple.Common.ShowWebview(currentActivity, replaceUrl) {}
            }
        } ?: run {
            // No cache yet: the policy info is fetched first, then the same country code and web
            // view steps follow as in the cached path.
            JoyplePolicyManager.GetInstance().requestPopUpPolicyInfo(currentActivity) { result ->
                if (!result.isSuccess) {
                    MessageUtils.showErrorToast(currentActivity, result.errorCode)
                    // On failure the cache stays null, so the next call fetches again.
                    return@requestPopUpPolicyInfo
                }
                val currentPolicyInfo: JoyplePolicy? = result.content
                // Stored even when null; null content opens nothing and leaves the next call to
                // fetch again.
                _policyInfo = currentPolicyInfo

                currentPolicyInfo?.let { policyInfo ->
                    val url = if (isPrivacy) {
                        policyInfo.privacyLink
                    } else {
                        policyInfo.serviceLink
                    }

                    // 회원가입 국가코드 가져오기
                    val authService = JoypleAuthService.instance
                    authService.requestUserCountryCode(currentActivity) { result ->
                        val countryCode = if (result.isSuccess && result.content != null) {
                            (result.content as String)
                        } else ""

                        // URL 파라미터 변환
                        val replaceUrl = JoypleUtils.replacePolicyUrl(countryCode, url)
                        // WebView로 URL 열기
                        Joyple.Common.ShowWebview(currentActivity, replaceUrl) {}
                    }
                }
            }
        }
    }

    fun userKeyCopy(currentActivity: Activity?) {
        // Copies Profile.loginUserKey to the system clipboard as plain text under a fixed label,
        // then shows the localized copy notice.
        val clipboard = currentActivity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val clip = ClipData.newPlainText("Joyple UserKey Copy", Profile.loginUserKey)

        clipboard.setPrimaryClip(clip)

        MessageUtils.toast(
            currentActivity,
            LanguageDataAdapter.GetInstance().getLocalizeString("auth_copy"),
            true
        )
    }

    /**
     * Dispatches by auth type. Missing authData shows the default error for -500, email opens the
     * EmailJoin screen instead of calling the SDK, and every other type goes to the SDK link flow.
     */
    fun linkAuth(currentActivity: Activity?, linkAuthData: LinkAuthData) {
        val authData = linkAuthData.authData
        if (authData == null) {
            MessageUtils.showErrorToastDefault(currentActivity, -500)
            return
        } else  if (authData.authType == AuthType.EMAIL) {
            // 이메일 계정인 경우 이메일 계정 페이지로 이동
            pushScreen(ScreenState.EmailJoin)
            return
        }
        // 계정 연동
        Joyple.Auth.LinkServiceWithAuthType(currentActivity!!, authData.authType) { result ->
            if (!result.isSuccess) {
                // checkLinkError decides between closing the host, a dialog, the duplicate-account
                // check or a toast.
                checkLinkError(currentActivity, result) // 링크 에러 확인 (중복 연동 확인)
                return@LinkServiceWithAuthType
            }
            // 연동 성공
            linkSuccess(currentActivity)
        }
    }

    /**
     * Runs in three stages: local validation of both fields, a server duplicate check on the email
     * with an empty password, then the link call. onFailure takes an email message and a password
     * message, either of which may be null.
     */
    fun linkEmail(currentActivity: Activity?, email: String, password: String, onFailure: (String?, String?) -> Unit) {
        currentActivity ?: return

        val emailError = EmailUtils.getEmailValidationError(email)
        val passwordError = EmailUtils.getPasswordValidationError(password)
        // Both validators run before anything is reported, so the form can show an email error and
        // a password error together.
        if (emailError != null || passwordError != null) { // 이메일 또는 비밀번호 유효성 검사
            onFailure(emailError, passwordError)
            return
        }

        Joyple.Auth.ManagementEmailAccount(currentActivity, EmailOperationType.EMAIL_DUPLICATE, email, "") { result ->
            val languageDataAdapter = LanguageDataAdapter.GetInstance()
            if (!result.isSuccess) {
                // 이메일 중복 체크 에러 처리
                if (result.errorCode == -113) {
                    // Code -113 from the duplicate check is shown as an email-field message with
                    // no password message, rather than as a toast.
                    val titleMsg = languageDataAdapter.getString("errorui_common_duplemail_label_title")
                    onFailure(titleMsg, null)
                    return@ManagementEmailAccount
                }

                MessageUtils.showErrorToast(currentActivity, result.errorCode)
                return@ManagementEmailAccount
            }

            // 사용 가능한 이메일인 경우 회원 가입 진행
            Joyple.Auth.LinkServiceWithEmail(currentActivity, email, password) { result ->
                if (!result.isSuccess) {
                    // Link failures only toast; onFailure is not called for them.
                    MessageUtils.showErrorToast(currentActivity, result.errorCode)
                    return@LinkServiceWithEmail
                }
                // 이메일 회원 가입 성공
                linkSuccess(currentActivity) { clearAllExceptMain() }
            }
        }
    }

    // 계정 연동 해제
    fun unLinkAuth(currentActivity: Activity?, linkAuthData: LinkAuthData) {
        // An entry without auth data returns with no message.
        val authType = linkAuthData.authData?.authType ?: return
        // 연동 해제 가능 여부 확인 (최소 1개 이상 연동되어 있어야 함)
        if (_isOnlyLinkedAuth.value) {
            // Refused before any server call when fewer than two auths are linked.
            showUnlinkErrorPopup(currentActivity, -153, linkAuthData)
            return
        }
        // 연동 해제 불가능 여부 확인
        val isUnlinkable = linkAuthData.joypleService?.isUnlinkable != false
        // The != false test treats a missing service or a null flag as unlinkable, so only an
        // explicit false blocks here, with -223 and the service's date text, or empty text if
        // there is none.
        if (!isUnlinkable) {
            val available_date = linkAuthData.joypleService?.unlinkableDataString ?: ""
            showUnlinkErrorPopup(currentActivity, -223, linkAuthData, available_date)
            return
        }

        // The prompt's first {} takes the brand text and its second the unlink limit period,
        // because replaceFirst fills them in that order.
        val languageData = LanguageDataAdapter.GetInstance()
        val limitDay = JoypleGameInfoManager.GetInstance().authUnlinkLimitPeriod
        val title = languageData.getString("auth_account_unlink")
        val subText = languageData.getString("auth_confirm_unlink_prompt")
            .replaceFirst("{}", linkAuthData.brandText)
            .replaceFirst("{}", limitDay.toString())
        val positiveButtonText = languageData.getString("auth_unlink_confirm")
        val negativeButtonText = languageData.getString("ui_common_cancel_btn_title")
        // The unlink request is sent only from the positive button; cancel just closes the dialog.
        JoypleDialog.Builder(currentActivity)
            .setTitle(title)
            .setMainContent(subText)
            .setPositiveButton(positiveButtonText) { _, _ ->
                unlinkService(currentActivity, linkAuthData, authType)
            }
            .setNegativeButton(negativeButtonText) { _, _ -> }
            .create()
            .show()
    }

    private fun unlinkService(currentActivity: Activity?, linkAuthData: LinkAuthData, authType: AuthType) {
        // On success the lists are rebuilt with authType forced to unlinked, without another
        // profile fetch; on failure handleAccountUnlinkError picks the message.
        Joyple.Auth.UnLinkServiceWithAuthType(currentActivity!!, authType) { result ->
            if (!result.isSuccess) {
                handleAccountUnlinkError(currentActivity, linkAuthData, result)
                return@UnLinkServiceWithAuthType
            }

            // 계정 연동 해제 성공시 UI 갱신
            updateLinkInfo(authType)
        }
    }

    private fun handleAccountUnlinkError(currentActivity: Activity?, linkAuthData: LinkAuthData, result: JoypleResult<Void>) {
        // -153 and -223 reuse the popup of the local checks, with available_date read from the
        // error JSON; a missing key or missing errorData gives empty text.
        when(result.errorCode) {
            -153, -223 -> {
                // 연동 1계정 미만 제한 || 연동 해제 가능시간 미도래 이후 가능시간 처리
                val availableDate = result.errorData?.optString("available_date") ?: ""
                showUnlinkErrorPopup(currentActivity, result.errorCode, linkAuthData, availableDate)
            }
            else -> {
                MessageUtils.showErrorToast(currentActivity, result.errorCode)
            }
        }
    }

    /**
     * For -153, every {} is replaced with the brand text. Any other code uses the cooldown text,
     * with the limit period in the first {} and the date in the second, so -223 relies on the else
     * branch.
     */
    private fun showUnlinkErrorPopup(currentActivity: Activity?, errorCode: Int, linkAuthData: LinkAuthData, available_date: String = "") {
        val languageData = LanguageDataAdapter.GetInstance()
        val limitDay = JoypleGameInfoManager.GetInstance().authUnlinkLimitPeriod
        val title = languageData.getString("auth_account_unlink_not_possible")
        val content  = if (errorCode == -153) {
            languageData.getString("auth_min_one_account_link_error").replace(
                "{}",
                linkAuthData.brandText
            )
        } else {
            languageData.getString("auth_unlink_cooldown_error")
                .replaceFirst("{}", limitDay.toString())
                .replaceFirst("{}", available_date)
        }
        val positiveButtonText = languageData.getString("ui_common_confirm_btn_title")

        // Confirm only closes the dialog and changes no state.
        JoypleDialog.Builder(currentActivity)
            .setTitle(title)
            .setMainContent(content)
            .setPositiveButton(positiveButtonText) { _, _ -> }
            .create()
            .show()
    }

    /**
     * Validates the new password first in every state, then acts by emailData.state: CheckPw
     * verifies the current password and ChangePW sets a new one and signs back in. Any other state
     * does nothing after validation.
     */
    fun requestChangePassword(currentActivity: Activity?, emailData: EmailChangeData, targetPassword: String, onFailure: (String) -> Unit) {
        val languageData = LanguageDataAdapter.GetInstance()

        val passwordError = EmailUtils.getPasswordValidationError(targetPassword)
        if (passwordError != null) { // 유효성 검사
            onFailure(passwordError)
            return
        }

        when (emailData.state) {
            EmailChangeState.CheckPw -> { // 비밀번호 확인단계
                // A correct password pushes EmailPwChange2 carrying the email and the password
                // just checked, moving the form to the next stage.
                Joyple.Auth.ManagementEmailAccount(currentActivity!!, EmailOperationType.EMAIL_CHECK_PASSWORD, "", targetPassword) { result ->
                    if (!result.isSuccess) {
                        // -114 means the password did not match and is reported to the form; other
                        // failures toast.
                        if (result.errorCode == -114) {
                            // 비밀번호가 일치하지 않는 경우 에러 처리
                            val titleMsg = languageData.getString("errorui_login_differpw_label_title")
                            onFailure(titleMsg)
                            return@ManagementEmailAccount
                        }

                        MessageUtils.showErrorToast(currentActivity, result.errorCode)
                        return@ManagementEmailAccount
                    }
                    // 비밀번호가 일치하는 경우 : 비밀번호 확인 성공시 새 비밀번호 입력 화면으로 이동
                    pushScreen(ScreenState.EmailPwChange2(emailData.email, targetPassword))
                }
            }
            EmailChangeState.ChangePW -> { // 비밀번호 변경단계
                // 현재 비밀번호와 동일한지 확인
                if (emailData.prePassword == targetPassword) {
                    // Rejected locally when the new password equals prePassword, before any server
                    // call.
                    onFailure(languageData.getString("auth_new_password_same_error"))
                    return
                }

                Joyple.Auth.ManagementEmailAccount(currentActivity!!, EmailOperationType.EMAIL_CHANGE_PASSWORD, "", targetPassword) { result ->
                    if (!result.isSuccess) {
                        // -124 is reported to the form as an invalid password; other failures
                        // toast.
                        if (result.errorCode == -124) {
                            val titleMsg = languageData.getString("errorui_common_invalidpw_label_title")
                            onFailure(titleMsg)
                            return@ManagementEmailAccount
                        }

                        MessageUtils.showErrorToast(currentActivity, result.errorCode)
                        return@ManagementEmailAccount
                    }

                    // 기존 계정 로그아웃
                    Joyple.Auth.Logout(currentActivity!!) { result ->
                        // 변경된 비밀번호로 계정 로그인
                        Joyple.Auth.LoginWithEmail(currentActivity!!, emailData.email, targetPassword) { result ->
                            if (!result.isSuccess) {
                                // Logout's result is not checked: login with the new password runs
                                // after it either way, and only a login failure is shown.
                                MessageUtils.showErrorToast(currentActivity, result.errorCode)
                                return@LoginWithEmail
                            }
                            // After signing back in, the lists are rebuilt and navigation returns
                            // to Main.
                            updateLinkInfo()
                            clearAllExceptMain()
                        }
                    }
                }
            }
            else -> { // 그 외 상태에서는 아무 작업도 수행하지 않음
            }
        }
    }

    /**
     * Builds every text up front, with the grace period put in place of each {}. The server call
     * runs only after the user confirms. On success, a second dialog closes the host with result
     * code 15004, but only when its confirm button is tapped.
     */
    fun withdraw(currentActivity: Activity?) {
        val languageData = LanguageDataAdapter.GetInstance()
        val period = JoypleGameInfoManager.GetInstance().withdrawalGracePeriod
        val title = languageData.getString("ui_withdraw_withdraw_top_title")
        val content = languageData.getString("auth_withdrawal_delay_deletion_confirm_prompt").replace("{}", period.toString())
        val successMessage = languageData.getString("auth_withdrawal_complete_guide").replace("{}", period.toString())
        val negativeButtonText = languageData.getString("ui_common_cancel_btn_title")
        val positiveButtonText = languageData.getString("ui_common_confirm_btn_title")
        // The positive button of this confirm dialog is labeled with the title text, and only that
        // button starts Withdraw.
        JoypleDialog.Builder(currentActivity)
            .setTitle(title)
            .setMainContent(content)
            .setPositiveButton(title) { _, _ ->
                Joyple.Auth.Withdraw(currentActivity!!) { result ->
                    if (!result.isSuccess) {
                        // -421 shows a notice dialog with only a title and text; other failures
                        // toast.
                        if (result.errorCode == -421) {
                            // 구독 관련 탈퇴 불가 안내
                            val titleMsg = languageData.getString("alert_duplication_account_head_label_title")
                            val contentMsg = languageData.getString("alert_withdraw_subscription_title")
                            JoypleDialog.Builder(currentActivity)
                                .setTitle(titleMsg)
                                .setMainContent(contentMsg)
                                .create()
                                .show()
                            return@Withdraw
                        }

                        MessageUtils.showErrorToast(currentActivity, result.errorCode)
                        return@Withdraw
                    }

                    // 계정 탈퇴 성공 메세지 출력
                    JoypleDialog.Builder(currentActivity)
                        .setTitle(title)
                        .setMainContent(successMessage)
                        .setPositiveButton(positiveButtonText) { _, _ ->
                            CallbackManager.triggerCallback(
                                "Activity_Close",
                                ActivityData(15004, null)
                            )
                        }
                        .create()
                        .show()
                }
            }
            .setNegativeButton(negativeButtonText) { _, _ -> }
            .create()
            .show()
    }

    /**
     * Called after every stack change so the back flag always matches the stack size.
     */
    private fun updateEnableBack() {
        _enableBack.value = _screenStack.value.size > 1
    }

    /**
     * The profile is fetched again before updateLinkInfo so the rebuild follows a fresh profile.
     * successCallback runs only after both steps; a failed fetch toasts and skips both.
     */
    private fun linkSuccess(currentActivity: Activity?, successCallback: () -> Unit = {}) {
        Joyple.User.RequestProfile(currentActivity!!) {  result ->
            if (!result.isSuccess) {
                MessageUtils.showErrorToast(currentActivity, result.errorCode)
                return@RequestProfile
            }
            // 연동이 변경되었다고 판단하여 UI 갱신
            updateLinkInfo()
            successCallback() // 성공 callback 실행
        }
    }

    private fun checkLinkError(currentActivity: Activity?, result: JoypleResult<Void>) {
        val languageDataAdapter = LanguageDataAdapter.GetInstance()

        when(result.errorCode){
            -122, -121 -> {
                // 다른 계정 연동되어 있을 시
                if (!JoypleGameInfoManager.GetInstance().isUIAccountLinkByDuplicate) {
                    val intent = Intent()
                    val errorData = Bundle()
                    errorData.putInt("errorCode", result.errorCode)
                    errorData.putString("errorMsg", result.errorMessage)
                    intent.putExtra("error", errorData)
                    CallbackManager.triggerCallback(
                        "Activity_Close",
                        ActivityData(15019, intent)
                    )
                    return
                }
                if (!JoypleGameInfoManager.GetInstance().isEnableDuplicate) {
                    val titleMsg = languageDataAdapter.getString("alert_duplication_account_head_label_title")
                    val contentMsg = languageDataAdapter.getString("errorui_account_connected_label_title")
                    JoypleDialog.Builder(currentActivity)
                        .setTitle(titleMsg)
                        .setMainContent(contentMsg)
                        .create()
                        .show()
                    return
                }

                // 계정 중복 체크 API 사용
                Joyple.Auth.RequestVerifyAccount(currentActivity!!) { accountVerifyResult ->
                    if (!accountVerifyResult.isSuccess) {
                        val contentMsg = languageDataAdapter.getString("facebook_sign_in_termination_already_another_link_title")
                        // -699 shows the already-linked dialog; any other failure uses the default
                        // toast.
                        if (accountVerifyResult.errorCode == -699) {
                            val titleMsg = languageDataAdapter.getString("alert_duplication_account_head_label_title")
                            JoypleDialog.Builder(currentActivity)
                                .setTitle(titleMsg).setMainContent(contentMsg).create().show()
                            return@RequestVerifyAccount
                        }

                        // Alert Dialog에서 처리되는 에러 코드가 아닐 경우 ToastMessage 출력
                        MessageUtils.showErrorToastDefault(currentActivity, accountVerifyResult.errorCode)
                        return@RequestVerifyAccount
                    }

                    // Null content or a missing dup_type counts as 0; only 2 opens the selection
                    // dialog, and every other value ends with nothing shown.
                    val accountDupType = (accountVerifyResult.content as JSONObject?)?.optInt("dup_type") ?: 0
                    if (accountDupType == 2) { // 계정 중복 체크 결과가 2(중복 계정 존재)인 경우
                        showLinkDialog(currentActivity, accountVerifyResult.content as JSONObject)
                    }
                }
            }
            -501 -> {
                // PASS
            }
            else -> {
                // Any other link failure code shows the standard error toast.
                MessageUtils.showErrorToast(currentActivity, result.errorCode)
            }
        }
    }

    // 계정 중복 발생 시 Dialog
    private fun showLinkDialog(currentActivity: Activity?, jsonData: JSONObject?) {
        val languageDataAdapter = LanguageDataAdapter.GetInstance()

        val titleMsg = languageDataAdapter.getString("alert_duplication_account_head_label_title")
        // trimIndent strips the shared indentation, leaving the three localized texts on separate
        // lines.
        val contentMsg = """
            ${languageDataAdapter.getString("alert_duplication_account_guide_label_text")}
            ${languageDataAdapter.getString("alert_duplication_account_select_label_text")}
            ${languageDataAdapter.getString("alert_duplication_account_small_guide_label_text")}
            """.trimIndent()

        JoypleDialog.Builder(currentActivity)
            .setTitle(titleMsg)
            .setMainContent(contentMsg)
            .setPositiveButton(null) { _, _ ->
                // 중복 계정 데이터를 결과로 전달
                val intent = Intent()
                // The duplicate-account JSON goes back as the string extra "data", empty if null,
                // with result code 15009.
                val data = jsonData?.toString() ?: ""
                intent.putExtra("data", data)

                CallbackManager.triggerCallback(
                    "Activity_Close",
                    ActivityData(15009, intent)
                )
            }
            .create()
            .show()
    }
}
