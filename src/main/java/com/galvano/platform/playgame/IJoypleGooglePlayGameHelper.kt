/*
 * Declares the Google Play Games operations a helper must provide: setup, login and logout,
 * login-state and server auth code queries, leaderboard and achievement screens, score, progress
 * and event reporting, and input key mapping. JoypleGooglePlayGameService loads an implementation
 * by reflection and calls init on it each time it fetches it.
 */
package com.galvano.platform.playgame

import android.app.Activity
import com.galvano.platform.common.core.JoypleResult

interface IJoypleGooglePlayGameHelper {
    fun init(activity: Activity): JoypleResult<Void>
    fun autoLogIn(activity: Activity): JoypleResult<Void>
    fun logIn(activity: Activity): JoypleResult<Void>
    fun logOut(): JoypleResult<Void>
    fun isLoginIn(): Boolean
    fun requestLoginStateByPGS(): JoypleResult<Boolean>
    fun requestServerAuthCode(): JoypleResult<String>
    fun showLeaderboardByUI(activity: Activity, leaderBoardId: String?): JoypleResult<Void>
    fun showAchievementsByUI(activity: Activity): JoypleResult<Void>
    /**
     * Unlike most operations these return no result, so the service cannot pass an outcome back to
     * its callers.
     */
    fun reportScore(activity: Activity, score: Long, leaderBoardId: String)
    fun reportProgress(activity: Activity, achId: String, progress: Double): JoypleResult<Void>
    fun recordEvents(activity: Activity, events: List<JoyplePlayerGameEvent>)
    fun setInputKeyMapping(
        activity: Activity,
        googleInputGroups: List<GoogleInputGroup>
    )
}
