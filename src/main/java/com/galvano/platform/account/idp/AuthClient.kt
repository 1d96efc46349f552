/*
 * Defines the shared account flows that every identity-provider client inherits, while each
 * subclass supplies the provider steps: provider login, request payloads, local cleanup and status
 * notification. authorize runs a fixed sequence of platform maintenance check, provider login
 * (unless tokens are passed in), terms check, token request or session restore, profile sync, game
 * maintenance check, terms upload, display-type bookkeeping and background follow-ups. Link,
 * unlink, verify, merge, logout and withdraw each make one server call framed by the same checks
 * and cleanup. Callback-based checks are made synchronous with MutexLock: the code relies on
 * lock() returning only after the callback has stored a result with unlockWithContent. Failed
 * JoypleResults become JoypleExceptions through JoypleUtils.throwException, and the error code
 * decides how much session state is wiped.
 */
package com.galvano.platform.account.idp

import android.app.Activity
import android.os.Bundle

import com.galvano.platform.account.JoypleSession
import com.galvano.platform.account.exception.JoypleException
import com.galvano.platform.account.model.JoypleToken
import com.galvano.platform.account.model.local.JoypleData
import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.account.net.Profile
import com.galvano.platform.common.JoypleCommonService
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.age.AgeRangeManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.internal.net.http.HttpRequestType
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.notice.maintenance.MaintenanceManager
import com.galvano.platform.common.policy.JoyplePolicyManager
import com.galvano.platform.common.policy.model.PolicyUIType
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MutexLock
import com.galvano.platform.common.utils.ObjectUtils
import com.galvano.platform.message.JoypleMessageService
import com.galvano.platform.playgame.JoypleGooglePlayGameService
import com.galvano.platform.recommend.JoypleRecommendService
import com.galvano.platform.user.JoypleUserServiceNew

import org.json.JSONObject

abstract class AuthClient {
    /**
     * Passed to getAccountInfo so the subclass builds the payload for one request: CHECK for the
     * terms check, LOGIN for the token request, LINK for linking and VERITY for account
     * verification.
     */
    enum class AccountTaskType {
        CHECK,
        LOGIN,
        LINK,
        VERITY
    }

    /**
     * idp_##.aar이 외부 데이터를 요구할 경우 주입한다.
     * 얻은 데이터는 getAccountInfo에 활용.
     */
    abstract fun setExtraData(bundle: Bundle?)

    /**
     * idp_##.aar의 기본적인 구성 정보를 설정한다.
     *
     * @param  activity : 실행 되는 Activity
     */
    abstract fun init(activity: Activity): JoypleResult<Void?>

    /**
     * Type을 기반으로 idp_##.aar을 호출하여 idToken or IdpToken을 얻는다.
     *
     * @param  activity : 실행 되는 Activity
     */
    abstract fun idpLogin(activity: Activity): JoypleResult<Void?>

    /**
     * Google, Facebook 전용 Idp 자동 로그인을 실행한다.
     *
     * @param  activity : 실행 되는 Activity
     */
    abstract fun idpAutoLogin(activity: Activity): JoypleResult<Void?>

    /**
     * Type, 전달 받은 토큰등을 기반으로 Galvano Api(사용자 Auth)를 호출하여
     * Galvano Token(AccessToken, RefreshToken)으로 세션을 복구한다.
     * ID계정이 없으면 생성한다.
     */
    @Throws(JoypleException::class)
    fun authorize(activity: Activity, accessToken: String = "", refreshToken: String = "") {
        // Every step below either returns normally or throws; JoypleExceptions get code-specific
        // cleanup in the first catch, and any other exception becomes -500.
        try {
            JoypleUtils.throwException(checkJoypleMaintenance(activity))

            // Both token parameters default to empty, so a plain authorize(activity) call goes
            // through the provider login first.
            if (accessToken.length == 0) {
                // accessToken이 주어진 케이스는 오토로그인인데 주어진 케이스이기때문에 trylogin이 불가능함.
                JoypleUtils.throwException(idpLogin(activity))
            }

            // The terms step runs in both branches and before any session is restored, so a
            // refusal, a wrong password or an unregistered email stops login while no session
            // exists.
            JoypleUtils.throwException(handleTermsAgreement((activity)))

            if (accessToken.length == 0) {
                // throwException hands back the successful result, and requestJoypleAuthorize
                // already turns a success with null content into -500, so joypleToken is nullable
                // only by type.
                val joypleToken = JoypleUtils.throwException(requestJoypleAuthorize()).getContent()
                JoypleSession.instance.restoreSessionByTokenInfo(
                    joypleToken?.accessToken,
                    joypleToken?.refreshToken
                )
            } else {
                JoypleSession.instance.restoreSessionByTokenInfo(accessToken, refreshToken)
            }

            // Game maintenance is checked here, after the session is restored and the profile
            // synced, because it is keyed by Profile.loginUserKey; platform maintenance was
            // checked before the provider login.
            JoypleUtils.throwException(JoypleUserServiceNew.instance.requestProfileSync(activity))

            JoypleUtils.throwException(checkGameMaintenance(activity))

            // Runs its upload in a callback and never throws, so a failed terms upload does not
            // fail the login.
            updateLocalTermsOfService(activity)

            notifySessionStatus()

            // 로그인 성공을 시킨 어세스토큰 타입을 기억함
            when (this.getAuthType()) {
                // A refresh-token login keeps the remembered display type only while that type is
                // still linked to the account; otherwise it is cleared.
                AuthType.REFRESH_TOKEN -> {
                    val displayAuthType = JoypleSession.instance.getDisplayAuthType()
                    if (displayAuthType != null && !JoypleUtil.isAuthTypeLinked(displayAuthType)) {
                        JoypleSharedPreferenceManager.setDisplayLoginType(null)
                    }
                }

                // Play Games logins store whatever JoypleUtil.getSingleLinkedAuthType returns,
                // including a null result, instead of GOOGLE_PLAY itself.
                AuthType.GOOGLE_PLAY -> {
                    // 연동된 단일 계정 타입을 저장한다.
                    val authType = JoypleUtil.getSingleLinkedAuthType()
                    JoypleSharedPreferenceManager.setDisplayLoginType(authType)
                }

                // 회원가입으로 만든 계정은 이메일로 로그인한다.
                AuthType.JOIN -> JoypleSharedPreferenceManager.setDisplayLoginType(AuthType.EMAIL)

                else ->                     // 그 외에는 일반 타입을 저장한다.
                    JoypleSharedPreferenceManager.setDisplayLoginType(
                        this.getAuthType()
                    )
            }

            /** 로그인 시 성공 시에 호출되어야 하는 정보 */
            initOnAuthSuccess(activity)


            // Fire-and-forget: the Play Games auth code is collected in the background, and a
            // failure there is ignored and cannot change the outcome of authorize.
            JoypleUtils.asyncRunApi {
                // 게임 계정의 3rd party 계정 정보를 콜렉션하기 위해 플레이게임서비스 계정 확인
                val result = JoypleGooglePlayGameService.instance
                    .requestServerAuthCode(activity)

                if (result.isSuccess()) {
                    JoypleCommonService.GetInstance().collectThirdPartyInfo(result.getContent())
                }
            }

            // The country tag is registered only when a non-empty country code is known;
            // doExpiresSession resets it to an empty string, so after a full logout no tag is sent
            // until it is set again.
            val countryCode: String = JoypleGameInfoManager.GetInstance().getUserCountryCode()
            if (countryCode.isNotEmpty()) {
                JoypleUtils.asyncRunApi {
                    JoypleAccountAPINew.registerTag("country", countryCode)
                }
            }

            // Age restriction runs last, after the session and display type are already in place.
            if (JoypleGameInfoManager.GetInstance().isAgeCheckOnLoginEnabled()) {
                // Checks the user's age and actions based on age level & BlockType
                AgeRangeManager.checkAgeRestriction(activity)
            }
        } catch (e: JoypleException) {
            // Session cleanup happens before the exception is rethrown or swallowed, so callers
            // always see the state that handleError left behind.
            handleError(e.errorCode)

            // 퍼블리셔 쪽에서 바로 첫 화면 이동해야하므로 -150 예외를 처리.
            if (e.errorCode == -150) {
                // After handleError expired the session, -150 returns without throwing, so the
                // caller sees authorize complete normally.
                return
            } else if (e.errorCode == -145) {
                // -145 is remapped per provider, for example GOOGLE becomes -528 and LINE becomes
                // -552; types without a mapping keep -145.
                throw JoypleException(
                    getThirdPartyAuthErrorCode(
                        getAuthType()
                    ), e.errorMessage
                )
            } else {
                throw e
            }
        } catch (e: Exception) {
            // handleError(-500) falls into its default branch, so an unexpected exception resets
            // only the session state and then surfaces as -500 with the message, or an empty
            // message when there is none.
            handleError(-500)
            throw JoypleException(-500, e.message ?: "")
        }
    }

    @Throws(JoypleException::class)
    fun linkService(activity: Activity) {
        // Read before linking starts, so the guest check reflects the login type the user had on
        // entry.
        val isGuestAuth = (JoypleSession.instance
            .getLoginType() === AuthType.GUEST)

        try {
            // This rejection is caught below like any other failure, so even an unsupported-API
            // call ends in authExpires(true).
            if (!isAccountLinkable()) {
                throw JoypleException(
                    -699, "Not Supported API"
                )
            }

            JoypleUtils.throwException(idpLogin(activity))
            // A null payload from getAccountInfo is sent as an empty map rather than aborting the
            // link.
            JoypleUtils.throwException(
                JoypleAccountAPINew.reqeustLink(
                    getAccountInfo(AccountTaskType.LINK).orEmpty()
                )
            )
            notifySessionStatus()

            // 게스트인 상태에서 성공적으로 로그인을 한 경우, 로그인 타입을 저장한다.
            if (isGuestAuth) {
                JoypleSharedPreferenceManager.setDisplayLoginType(this.getAuthType())
            }
            // else는 일반계정이면서 link로 계정이 붙었을때
        } catch (e: JoypleException) {
            // 계정 연동할 때 이미 사용중인 경우가 아니면 로그아웃 상태가 됨.
            authExpires(!(e.errorCode == -121 || e.errorCode == -122))

            // Codes -121 and -122 call authExpires(false) and every other code calls
            // authExpires(true); the exception is rethrown unchanged in both cases.
            throw e
        } catch (e: Exception) {
            // Non-Joyple exceptions are converted to -500 without calling authExpires.
            throw JoypleException(-500, e.message ?: "")
        }
    }

    @Throws(JoypleException::class)
    fun unlinkService() {
        // Unlinking needs only isAccountLinkable, while verify and merge below also need
        // isAccountChangeable.
        if (!isAccountLinkable()) {
            throw JoypleException(
                -699, "Not Supported API"
            )
        }

        JoypleUtils.throwException(JoypleAccountAPINew.requestUnLink(getAuthType()))
        // Local provider data is wiped only after the server confirms the unlink; a server failure
        // throws first and leaves it intact.
        authExpires(true)

        // 연동해제시 현재 유저가 유지되지만 연동안된타입에 해당하는 로컬 정보는 지움
        val curDisplayAuthType = JoypleSession.instance.getDisplayAuthType()
        // The remembered display type is cleared only when it is the type just unlinked, so
        // unlinking Facebook leaves a remembered GOOGLE in place.
        if (curDisplayAuthType === this.getAuthType()) {
            JoypleSharedPreferenceManager.setDisplayLoginType(null)
        }
    }

    @Throws(JoypleException::class)
    fun requestVerityAccount(): JSONObject? {
        if (!isAccountLinkable() || !isAccountChangeable()) {
            throw JoypleException(
                -699, "Not Supported API"
            )
        }

        // The VERITY payload comes from the subclass; a null payload is sent as an empty map.
        val result = JoypleUtils.throwException(
            JoypleAccountAPINew.requestVerityAccount(
                getAccountInfo(AccountTaskType.VERITY).orEmpty()
            )
        )

        // The server reply is returned to the caller as a JSONObject, or null when there is no
        // content.
        return result.getContent() as JSONObject?
    }

    @Throws(JoypleException::class, Exception::class)
    fun requestMergeAccount(selectedUserKey: String, verifiedUserkey: String) {
        if (!isAccountLinkable() || !isAccountChangeable()) {
            throw JoypleException(
                -699, "Not Supported API"
            )
        }

        // The merge request carries this client's auth type with both user keys; on success,
        // status is broadcast and this type becomes the remembered display type.
        JoypleUtils.throwException(
            JoypleAccountAPINew.requestMergeAccount(
                getAuthType(),
                selectedUserKey,
                verifiedUserkey
            )
        )
        notifySessionStatus()
        JoypleSharedPreferenceManager.setDisplayLoginType(this.getAuthType())
    }

    @Throws(JoypleException::class)
    fun logout(activity: Activity) {
        // Server logout comes first; if it fails, throwException throws before any local state is
        // touched.
        JoypleUtils.throwException(JoypleAccountAPINew.requestLogout())
        JoypleLogger.d("AuthClient2 Has been logout successfully, AuthType : " + getAuthType().name)
        // Full local wipe, including the subclass's authExpires(true) and stored push info.
        doExpiresSession()
        // The Play Games logout callback is ignored, so its result never affects logout.
        JoypleGooglePlayGameService.instance
            .logout(activity) {
                // 결과는 사용하지 않음
            }
    }

    @Throws(JoypleException::class)
    fun withdraw(activity: Activity) {
        // Same order as logout: server withdrawal first, then the full local wipe, then the Play
        // Games logout with its result ignored.
        JoypleUtils.throwException(JoypleAccountAPINew.requestWithdraw())
        JoypleLogger.d("AuthClient2 Has been withraw successfully, AuthType : " + getAuthType().name)
        doExpiresSession()
        JoypleGooglePlayGameService.instance
            .logout(activity) { }
    }

    @Throws(JoypleException::class)
    fun onlyIDPLogin(activity: Activity) {
        // Only GOOGLE and FACEBOOK clients support this; other types get -699 without any provider
        // call.
        if (getAuthType() !== AuthType.GOOGLE && getAuthType() !== AuthType.FACEBOOK) {
            throw JoypleException(-699, "Not Supported API")
        }

        JoypleUtils.throwException(idpLogin(activity))

        // Catches the case where the platform session is valid but the provider signed in a
        // different user; the subclass data is wiped before -546 is thrown.
        if (!JoypleUtil.isMatchingUserId(this.getAuthType(), this.idpUserId)) {
            // 조이플에서는 어세스토큰 체크 통과하고 idp에서는 IdpUserId 다른 경우
            authExpires(true)
            throw JoypleException(
                -546,
                "NOT MATCHING USER ACCOUNT"
            )
        }
    }

    @Throws(JoypleException::class)
    fun getIdpImageUrl(activity: Activity): String {
        if (getAuthType() !== AuthType.GOOGLE && getAuthType() !== AuthType.FACEBOOK) {
            throw JoypleException(-699, "Not Supported API")
        }

        // Uses idpAutoLogin instead of idpLogin; any failure is reported as -545, whatever its
        // underlying code.
        val idpAutoLoginResult = idpAutoLogin(activity)
        if (!idpAutoLoginResult.isSuccess()) {
            throw JoypleException(
                -545,
                "THIRD PARTY LOGIN REQUIRED"
            )
        }

        // Same identity guard as onlyIDPLogin, so the image URL is returned only for the user the
        // session belongs to.
        if (!JoypleUtil.isMatchingUserId(this.getAuthType(), this.idpUserId)) {
            // 조이플에서는 어세스토큰 체크 통과하고 idp에서는 IdpUserId 다른 경우
            authExpires(true)
            throw JoypleException(
                -546,
                "NOT MATCHING USER ACCOUNT"
            )
        }

        // Delegates to the subclass's no-argument overload once the provider user is confirmed.
        return getIdpImageUrl()
    }

    private fun checkJoypleMaintenance(activiy: Activity): JoypleResult<Void?> {
        // 로그인에서 체크해야하는 플랫폼 단위 점검
        if (!MaintenanceManager.GetInstance().isMaintenanceNoticeActive()) {
            // When no maintenance notice is active, no request is made and the check passes at
            // once.
            return JoypleResult.GetSuccessResult(null)
        }

        // Created before the request is issued, so a callback that fires immediately still has a
        // lock to release.
        val lock = MutexLock.CreateLock<JoypleResult<Void?>>()

        MaintenanceManager.GetInstance().requestMaintenanceInfo { requestMaintenanceInfoResult ->
            if (!requestMaintenanceInfoResult.isSuccess()) {
                val errorCode: Int
                val errorMessage: String
                // Codes -1000 and -1001 pass through unchanged, and any other failure is reported
                // as -518; a failure with code -3, for example, becomes -518.
                if (requestMaintenanceInfoResult.getErrorCode() == -1000
                    || requestMaintenanceInfoResult.getErrorCode() == -1001) {
                    errorCode = requestMaintenanceInfoResult.getErrorCode()
                    errorMessage = requestMaintenanceInfoResult.getErrorMessage()
                } else {
                    errorCode = -518
                    errorMessage = "LOGIN_FAILED_REQUEST_MAINTENANCE_INFO_ERROR_CODE"
                }
                lock.unlockWithContent(JoypleResult.GetFailResult(errorCode, errorMessage))
                return@requestMaintenanceInfo
            }

            MaintenanceManager.GetInstance().checkEmergencyMaintenance(
                activiy
            ) { checkEmergencyMaintenanceResult ->
                if (!checkEmergencyMaintenanceResult.isSuccess()) {
                    lock.unlockWithContent(JoypleResult.GetFailResult(checkEmergencyMaintenanceResult))
                    return@checkEmergencyMaintenance
                }

                // Only a Boolean true in the content means maintenance (-517); null or false
                // content lets login continue.
                if (checkEmergencyMaintenanceResult != null && checkEmergencyMaintenanceResult.getContent() == true) {
                    lock.unlockWithContent(JoypleResult.GetFailResult(-517, "MAINTENANCE_ERROR"))
                } else {
                    lock.unlockWithContent(JoypleResult.GetSuccessResult())
                }
            }
        }

        // Each path through the nested callbacks calls unlockWithContent exactly once, and this
        // wait depends on that.
        lock.lock()
        return lock.content as JoypleResult<Void?>
    }

    private fun checkGameMaintenance(activity: Activity): JoypleResult<Void?> {
        // 로그인에서 체크해야하는 게임 점검
        val lock = MutexLock.CreateLock<JoypleResult<Void?>>()

        // Read before the callback is registered, so the check uses the key present right after
        // profile sync.
        val loginUserKey = Profile.loginUserKey

        MaintenanceManager.GetInstance()
            .checkJoypleMaintenance(activity, loginUserKey) { result ->
                if (!result.isSuccess()) {
                    lock.unlockWithContent(JoypleResult.GetFailResult(result))
                    return@checkJoypleMaintenance
                }

                // As in the platform check, only content equal to true blocks login with -517.
                if (result != null && result.getContent() == true) {
                    // 게임 점검 중인 경우
                    lock.unlockWithContent(
                        JoypleResult.GetFailResult(
                            -517,
                            "MAINTENANCE_ERROR"
                        )
                    )
                } else {
                    lock.unlockWithContent(JoypleResult.GetSuccessResult())
                }
            }

        lock.lock()
        return lock.content as JoypleResult<Void?>
    }

    @Throws(JoypleException::class)
    private fun handleTermsAgreement(activity: Activity): JoypleResult<Void?> {
        // Google Play and Facebook logins, and games that do not show terms on sign-up, skip every
        // terms step.
        if (this.isSkipPolicy()) {
            return JoypleResult.GetSuccessResult(null)
        }
        // Reset to false first, so a stale true from an earlier account cannot survive a failed or
        // missing check.
        JoypleSharedPreferenceManager.setAgreementStatus(activity, false)

        val policyUIType = JoypleGameInfoManager.GetInstance().getPolicyUIType()
        val requiredCountrySelect =
            JoypleGameInfoManager.GetInstance().isRequiredCountrySelect()

        // A new sign-up under implicit terms without country selection agrees without any UI; the
        // immediate policy info stored here is uploaded later by updateLocalTermsOfService.
        if (getAuthType() == AuthType.JOIN && policyUIType == PolicyUIType.IMPLICIT_TERMS && !requiredCountrySelect) {
            JoypleGameInfoManager.GetInstance()
                .setPolicyInfo(JoypleGameInfoManager.GetInstance().getImmediatePolicyInfo())
            return JoypleResult.GetSuccessResult(null)
        }

        if (this.getAuthType() != AuthType.JOIN) {
            // 회원가입이 아닌 경우 CHECK API로 약관 동의 여부를 확인한다.
            val httpRequestType: HttpRequestType

            // A refresh-token login sends the check with the authorization header, and every other
            // type uses the common header.
            if (getAuthType() === AuthType.REFRESH_TOKEN) {
                // authorization헤더 사용해야하는 login, authorization헤더도 추가됨
                httpRequestType = HttpRequestType.AUTHORIZATION
            } else {
                // 기본(일반로그인, 회원가입 등), idToken을 헤더로 사용함.
                httpRequestType = HttpRequestType.COMMON
            }

            val result = JoypleAccountAPINew.requestCheckAccount(
                httpRequestType,
                getAccountInfo(AccountTaskType.CHECK).orEmpty()
            )

            if (!result.isSuccess()) {
                return JoypleResult.GetFailResult(result)
            }

            val content = result.getContent()
            var agreement: Boolean
            // optInt returns 0 for a missing key, so a reply without "policy" counts as not
            // agreed.
            if (content != null && content.optInt("policy") == 1) {
                agreement = true
            } else {
                agreement = false
            }

            // Email logins also validate the account here; because optInt defaults to 0, a missing
            // "game_exists" gives -100 and a missing "password_match" gives -101.
            if (getAuthType() === AuthType.EMAIL) {
                if (content != null && content.optInt("game_exists") == 0) {
                    return JoypleResult.GetFailResult(-100, "UNREGISTERD_USER")
                }

                // code => 상태값 (0: 패스워드가 일치 하지 않습니다, 1: 패스워드가 일치합니다)
                if (content != null && content.optInt("password_match") == 0) {
                    // 비밀번호가 틀린 경우
                    return JoypleResult.GetFailResult(
                        -101,
                        "WRONG_PWD"
                    )
                }
            }
            // 동의 상태값 저장
            JoypleSharedPreferenceManager.setAgreementStatus(activity, agreement)

            // Under implicit terms, users who have not agreed get the immediate policy info queued
            // for upload; in both cases no UI is shown.
            if (policyUIType == PolicyUIType.IMPLICIT_TERMS && !requiredCountrySelect) {
                if (!agreement) {
                    JoypleGameInfoManager.GetInstance()
                        .setPolicyInfo(JoypleGameInfoManager.GetInstance().getImmediatePolicyInfo())
                }

                return JoypleResult.GetSuccessResult(null)
            }
        }

        // Reached for explicit-terms sign-ups and for non-join logins whose UI type is not
        // implicit or that require country selection.
        val lock = MutexLock.CreateLock<JoypleResult<Void?>>()

        JoyplePolicyManager.GetInstance()
            .showPolicyUI(activity) { showPolicyUIResult ->
                if (!showPolicyUIResult.isSuccess()) {
                    // Any failure in the policy UI is reported as -521, keeping only the UI's
                    // error message.
                    lock.unlockWithContent(
                        JoypleResult.GetFailResult(
                            -521,
                            showPolicyUIResult.getErrorMessage()
                        )
                    )
                    return@showPolicyUI
                }

                lock.unlockWithContent(JoypleResult.GetSuccessResult())
            }

        lock.lock()
        return lock.content as JoypleResult<Void?>
    }

    /**
     * 유저 회원 가입 및 로그인 처리
     * @return JoypleToken
     *
     */
    @Throws(JoypleException::class)
    private fun requestJoypleAuthorize(): JoypleResult<JoypleToken> {
        // REFRESH_TOKEN and AUTO_LOGIN use the auto-auth endpoint, JOIN uses the join endpoint,
        // and every other type uses the regular auth endpoint; each gets a mutable copy of the
        // LOGIN payload.
        val result: JoypleResult<JoypleToken> = when (getAuthType()) {
            AuthType.REFRESH_TOKEN, AuthType.AUTO_LOGIN -> JoypleAccountAPINew.requestAutoJoypleAuth(
                getAccountInfo(AccountTaskType.LOGIN).orEmpty().toMutableMap()
            )

            AuthType.JOIN -> JoypleAccountAPINew.requestJoypleJoin(
                getAccountInfo(AccountTaskType.LOGIN).orEmpty().toMutableMap()
            )

            else -> JoypleAccountAPINew.requestJoypleAuth(getAccountInfo(AccountTaskType.LOGIN).orEmpty().toMutableMap())
        }
        // A success without a token is turned into a -500 failure, so callers never receive a
        // successful result with null content.
        return if (result.isSuccess() && result.getContent() == null) {
            JoypleResult.GetFailResult(-500, "Token is null")
        } else result
    }

    /**
     * 로그인 시 성공 시에 호출되어야 하는 정보
     */
    private fun initOnAuthSuccess(activity: Activity) {
        // Clears the character info and recommendations of any previous account so they do not
        // carry over to this login.
        JoypleSharedPreferenceManager.setAlreadyLoginStatus(activity, true) // 로그인 상태 업데이트
        JoypleGameInfoManager.GetInstance().setCurGameCharacterInfo(null) // 캐릭터 정보 초기화
        JoypleRecommendService.GetInstance().clear()
    }

    /**
     * 약관 동의 정보를 서버에 업데이트하고, 실패 시 로컬에 저장한다.
     */
    private fun updateLocalTermsOfService(activity: Activity) {
        // Policy info in memory wins; when it is empty, the copy stored for this user key from an
        // earlier failed upload is used.
        var policyInfo = JoypleGameInfoManager.GetInstance().getPolicyInfo()
        val loginUserKey = Profile.loginUserKey

        if (ObjectUtils.isEmpty(policyInfo)) {
            policyInfo = JoypleSharedPreferenceManager.getPolicyAgreement(activity, loginUserKey)
        }

        if (ObjectUtils.isEmpty(policyInfo)) {
            return
        }

        // The callback resolves the upload: a failure stores the policy info under this user key
        // for the next login, and a success clears both the in-memory and the stored copies.
        JoypleCommonService.GetInstance().updateUserPolicy(activity, policyInfo) { result ->
            if (!result.isSuccess()) {
                JoypleSharedPreferenceManager.addPolicyAgreement(
                    activity,
                    loginUserKey,
                    policyInfo
                )
            } else {
                JoypleGameInfoManager.GetInstance().setPolicyInfo(null)
                JoypleSharedPreferenceManager.deletePolicyAgreement(activity, loginUserKey)
            }
        }
    }


    /**
     * Nearly every branch in this class depends on this value, from payload endpoints to
     * display-type bookkeeping.
     */
    abstract fun getAuthType(): AuthType

    abstract fun getIdpImageUrl(): String

    /**
     * 로그인에 성공 한 계정의 IdpUserId
     */
    abstract val idpUserId: String?

    abstract fun getAccountInfo(accountTaskType: AccountTaskType): Map<String, Any>?
    abstract fun authExpires(isAllClean: Boolean)
    /**
     * Gates linkService, unlinkService, requestVerityAccount and requestMergeAccount with -699.
     */
    abstract fun isAccountLinkable(): Boolean
    /**
     * Also required for verify and merge, but not for link or unlink.
     */
    abstract fun isAccountChangeable(): Boolean
    /**
     * Called after a successful authorize, link and merge, always after the server call has
     * succeeded.
     */
    abstract fun notifySessionStatus()

    /**
     * Returns true when terms are not shown on sign-up, or when the type is GOOGLE_PLAY or
     * FACEBOOK, whatever the game setting.
     */
    private fun isSkipPolicy(): Boolean {
        return !JoypleGameInfoManager.GetInstance().isShowPolicyOnSignUp()
                || getAuthType() === AuthType.GOOGLE_PLAY || getAuthType() === AuthType.FACEBOOK
    }

    /** Auth Type별 서드파티 인증 실패 에러코드 변환 로직 */
    private fun getThirdPartyAuthErrorCode(authType: AuthType): Int {
        // Used only when authorize catches -145, to report a provider-specific failure code.
        return when (authType) {
            AuthType.GOOGLE -> -528
            AuthType.APPLE -> -529
            AuthType.FACEBOOK -> -530
            AuthType.VTC -> -531
            AuthType.LINE -> -552
            AuthType.X -> -554
            AuthType.DISCORD -> -555
            else -> -145
        }
    }

    /**
     * Decides how much to clear on a login failure: -561 keeps everything, -150 only expires the
     * session, -11 wipes all state, and any other code resets only the session state so the game
     * can retry.
     */
    private fun handleError(errorCode: Int) {
        when (errorCode) {
            -561 -> {
                // 세션 상태를 유지한다.
            }

            -150 -> JoypleSession.instance.expires()
            -11 -> doExpiresSession()
            else -> doExpiresSessionState()
        }
    }

    /**
     * 바로 로그인화면 가서 재로그인 해야하는 경우 state 뿐만아니라 state reset,허용되지 않는 api호출등 모든 상태가 초기화 되어야함.
     */
    private fun doExpiresSession() {
        // Shared data and game info are cleared before the session expires, and the subclass's
        // authExpires(true) runs after that, followed by clearing push info for the main game
        // context.
        JoypleData.getInstance().clear()
        JoypleGameInfoManager.GetInstance().setCurGameCharacterInfo(null) // 재로그인이 될 경우를 대비해 리셋해준다
        JoypleGameInfoManager.GetInstance().setUserCountryCode("")

        JoypleSession.instance.expires()
        authExpires(true)

        // 현재 게임 내부 푸시로컬 데이터 없애기
        val curGameContext = JoypleGameInfoManager.GetInstance().getMainContext()
        JoypleMessageService.instance.pushInfoClear(curGameContext)
    }

    /**
     * 게임 재시도가 가능하도록 세션 상태만 초기화한다.
     */
    private fun doExpiresSessionState() {
        // Unlike doExpiresSession, this keeps the subclass's provider data, the country code and
        // push info, so a retry can reuse them.
        JoypleData.getInstance().clear()

        JoypleSession.instance.resetSessionStateOnly()
    }

    companion object {
        /**
         * The log messages in logout and withdraw write the same text literally instead of using
         * this constant.
         */
        const val TAG = "AuthClient2"
    }
}
