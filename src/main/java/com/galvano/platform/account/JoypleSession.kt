/*
 * Holds the process-wide login session: an open or closed state plus access and refresh tokens
 * that are mirrored to shared preferences. Restoring from tokens opens the session only when both
 * tokens are non-empty; otherwise it expires the session. Expiring clears the in-memory tokens,
 * the stored tokens and the agreement flags. Restore and expire assign the three fields together
 * under one lock. Login-type helpers read stored names and map them to AuthType.
 */
package com.galvano.platform.account

import android.content.Context
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.log.JoypleLogger

class JoypleSession {

    enum class State {
        OPEN, CLOSED
    }

    var state: State = State.CLOSED
        private set

    var accessToken: String = ""
        private set

    var refreshToken: String = ""
        private set

    /**
     * Keeps the two tokens and the state assigned as one group in restore and expire.
     */
    private val LOCK = Any()

    val isOpened: Boolean
        get() = state == State.OPEN

    /**
     * 저장된 토큰 정보로 세션을 복구합니다.
     */
    fun restoreSessionByTokenInfo() {
        val context: Context = JoypleGameInfoManager.GetInstance().mainContext

        val accessToken = JoypleSharedPreferenceManager.getAccessToken(context)
        val refreshToken = JoypleSharedPreferenceManager.getRefreshToken(context)

        restoreSessionByTokenInfo(accessToken, refreshToken)
    }

    fun restoreSessionByTokenInfo(
        accessToken: String?,
        refreshToken: String?,
    ) {
        // If either token is missing, the restore fails. The log prints a null or empty value as
        // it is and masks a present one as ***.
        if (accessToken.isNullOrEmpty() || refreshToken.isNullOrEmpty()) {
            JoypleLogger.e(
                "$TAG Failed to restore session: accessToken=${if (accessToken.isNullOrEmpty()) accessToken else "***"}, " +
                    "refreshToken=${if (refreshToken.isNullOrEmpty()) refreshToken else "***"}"
            )
            // A failed restore also wipes any previously stored tokens and flags, not just the
            // in-memory state.
            expires()
            return
        }

        synchronized(LOCK) {
            this.accessToken = accessToken
            this.refreshToken = refreshToken
            state = State.OPEN
        }

        // Writing the restored pair back keeps the stored copy equal to the in-memory tokens.
        JoypleSharedPreferenceManager.setTokens(accessToken, refreshToken)
    }

    fun expires() {

        synchronized(LOCK) {
            this.accessToken = ""
            this.refreshToken = ""
            state = State.CLOSED
        }

        // The agreement flags are reset along with the tokens, so they read false until something
        // sets them again.
        JoypleSharedPreferenceManager.clearTokens()
        JoypleSharedPreferenceManager.setAgreementStatus(false)
        JoypleSharedPreferenceManager.setAgreementPushMarketing(false)

        JoypleLogger.i("$TAG Session has been expired!")
    }

    fun resetSessionStateOnly() {
        // Leaves the tokens in memory and in storage, so restoreSessionByTokenInfo() can reopen
        // the session later.
        state = State.CLOSED
        JoypleLogger.i("$TAG Session has been expired! (Only Session State)")
    }

    fun getLoginType(): AuthType {
        val loginType = JoypleSharedPreferenceManager.getLoginType()
        return try {
            // No stored value gives GUEST. A name that is not an AuthType constant makes valueOf
            // throw, which also ends in GUEST.
            if (loginType.isNullOrEmpty()) AuthType.GUEST else AuthType.valueOf(loginType)
        } catch (e: IllegalArgumentException) {
            // 저장된 값이 AuthType이 아닐 경우
            JoypleLogger.e("$TAG [getLoginType] Invalid AuthType received: $loginType")
            AuthType.GUEST
        }
    }

    fun getDisplayAuthType(): AuthType? {
        val stored = JoypleSharedPreferenceManager.getDisplayLoginType()
        // Unlike getLoginType, a missing or unknown value gives null rather than GUEST.
        if (stored.isNullOrEmpty()) return null
        return try {
            AuthType.valueOf(stored)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    companion object {
        private const val TAG = "JoypleSession2"

        @JvmStatic
        val instance: JoypleSession by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            JoypleSession()
        }
    }
}
