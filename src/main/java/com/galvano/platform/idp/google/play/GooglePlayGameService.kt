/*
 * Wraps the Play Games client behind the helper interface and turns its asynchronous Tasks into
 * blocking calls that return a JoypleResult. init must run first, because it initializes the SDK
 * and stores the sign-in client that the login and auth-code methods read; reading that lateinit
 * field earlier throws. Each blocking method creates a MutexLock, adds success and failure
 * listeners that unlock it with a result, then waits in lock() and casts the stored content. Both
 * login paths write the shared _isLogIn flag. Events are converted, logged and queued for upload,
 * while achievement progress is loaded and then turned into a step count or an unlock.
 */
package com.galvano.platform.idp.google.play

import android.app.Activity
import com.google.android.gms.games.GamesSignInClient
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.PlayGamesSdk
import com.google.android.gms.games.achievement.AchievementBuffer
import com.google.android.gms.games.playergameevent.PlayerGameEvent
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.ApplicationUtils
import com.galvano.platform.common.utils.MutexLock
import com.galvano.platform.playgame.GoogleInputGroup
import com.galvano.platform.playgame.IJoypleGooglePlayGameHelper
import com.galvano.platform.playgame.JoyplePlayerGameEvent

class GooglePlayGameService : IJoypleGooglePlayGameHelper {
    companion object {
        private const val TAG = "GooglePlayGameService2"
        /**
         * Built on the first getInstance call. Kotlin's default lazy is synchronized, so
         * concurrent first calls get the same instance.
         */
        private val lazyInstance: GooglePlayGameService by lazy {
            GooglePlayGameService()
        }

        @JvmStatic
        fun getInstance(): GooglePlayGameService = lazyInstance

        private const val MAX_EVENT_COUNT_PER_BATCH = 30
    }

    /**
     * Set only after the sign-in client is stored, so a true value means _playGameSignInClient is
     * usable.
     */
    private var _isInit = false

    /**
     * Returns the cached flag from the last login attempt and does not query the service.
     * requestLoginStateByPGS asks the service instead.
     */
    override fun isLoginIn(): Boolean = _isLogIn

    internal var _isLogIn = false

    /** A success without content, typed as the helper's results are. */
    private fun success(): JoypleResult<Void> = JoypleResult.Builder<Void>().status(1).build()

    private lateinit var _playGameSignInClient: GamesSignInClient

    override fun init(activity: Activity): JoypleResult<Void> {
        // Later calls return success without touching the new activity, so the client stays tied
        // to the first activity that was passed in.
        if (_isInit)
            return success()

        // On -516 _isInit stays false, so a later call tries again.
        if (ApplicationUtils.existsGoogleLib() == false)
            return JoypleResult.GetFailResult(-516, "Not Find Google library...")

        // Play Games SDK 명시적 초기화
        PlayGamesSdk.initialize(activity)

        _playGameSignInClient = PlayGames.getGamesSignInClient(activity)
        _isInit = true

        return success()
    }

    override fun autoLogIn(activity: Activity): JoypleResult<Void> {
        val lock = MutexLock.CreateLock<JoypleResult<Void>>()
        // Silent check that shows no UI. A "not authenticated" answer and a Task failure both end
        // as -535, so the caller cannot tell them apart.
        _playGameSignInClient.isAuthenticated.addOnSuccessListener { result ->
            _isLogIn = result.isAuthenticated
            if (_isLogIn)
                lock.unlockWithContent(success())
            else
                lock.unlockWithContent(JoypleResult.GetFailResult(-535, "Google Play Game EAP Auto Auth Failed!!"))
        }
            .addOnFailureListener { e ->
                JoypleLogger.e("GooglePlayGameService2 Google Eap 자동 인증 실패 : ${e.message}")
                e.printStackTrace()
                lock.unlockWithContent(JoypleResult.GetFailResult(
                    -535,
                    "Google Play Game EAP Auto Auth Failed!!"))
            }

        // Blocks the calling thread until one of the two listeners has stored a result.
        lock.lock()
        return lock.content as JoypleResult<Void>
    }

    /**
     * Tries the silent check first and starts the interactive signIn only when that check fails.
     */
    override fun logIn(activity: Activity): JoypleResult<Void> {
        // 자동 인증 선처리
        val isSuccessAuth = autoLogIn(activity).isSuccess
        // 자동 인증이 성공했다면 바로 성공 반환
        if (isSuccessAuth)
            return success()
        // 수동 인증
        val lock = MutexLock.CreateLock<JoypleResult<Void>>()
        // Handled like the silent path but with its own message. _isLogIn is overwritten by
        // whichever attempt finished last.
        _playGameSignInClient.signIn().addOnSuccessListener { result ->
            _isLogIn = result.isAuthenticated
            if (_isLogIn)
                lock.unlockWithContent(success())
            else
                lock.unlockWithContent(JoypleResult.GetFailResult(-535, "Google Play Game EAP Auth Failed!!"))
        }
            .addOnFailureListener { e ->
                JoypleLogger.e("GooglePlayGameService2 Google Eap 인증 실패 : ${e.message}")
                e.printStackTrace()
                lock.unlockWithContent(JoypleResult.GetFailResult(
                    -535,
                    "Google Play Game EAP Auth Failed!!"))
            }

        lock.lock()
        return lock.content as JoypleResult<Void>
    }

    /**
     * Makes no SDK call and leaves _isLogIn unchanged.
     */
    override fun logOut(): JoypleResult<Void> {
        // 별도로 처리할것이 없이 성공 리턴.
        return success()
    }

    /**
     * The result is always a success. A Task failure is reported as content false, so callers must
     * read the Boolean rather than the status.
     */
    override fun requestLoginStateByPGS(): JoypleResult<Boolean> {
        val lock = MutexLock.CreateLock<JoypleResult<Boolean>>()
        _playGameSignInClient.isAuthenticated
            .addOnSuccessListener { result ->
                lock.unlockWithContent(JoypleResult.GetSuccessResult(result.isAuthenticated))
            }
            .addOnFailureListener { e ->
                JoypleLogger.d("@TAG error message : ${e.message}")

                lock.unlockWithContent(JoypleResult.GetSuccessResult(false))
            }

        lock.lock()
        return lock.content as JoypleResult<Boolean>
    }

    override fun requestServerAuthCode(): JoypleResult<String> {
        // A missing GOOGLE provider and a null id both become an empty string, which the next
        // check rejects with -533.
        val authProviderId = JoypleGameInfoManager.GetInstance().getAuthProvider(AuthType.GOOGLE)?.authProviderId ?: ""
        if (authProviderId.isEmpty())
            return JoypleResult.GetFailResult(
                -533,
                "Google authorization setting error.(or webClientId is null)")

        val lock = MutexLock.CreateLock<JoypleResult<String>>()
        // Passing false requests the server auth code without forcing a refresh token. The code
        // string is the success content.
        _playGameSignInClient.requestServerSideAccess(authProviderId, false)
            .addOnSuccessListener { authCode ->
                lock.unlockWithContent(JoypleResult.GetSuccessResult(authCode))
            }
            .addOnFailureListener { e ->
                JoypleLogger.d("GooglePlayGameService2 Google Eap requestServerSideAccess 호출 실패(Exception) : ${e.message}")
                lock.unlockWithContent(JoypleResult.GetFailResult(
                    -536,
                    "Google Play Game EAP requestServerSideAccess Failed!!"))
            }

        lock.lock()
        return lock.content as JoypleResult<String>
    }

    override fun showLeaderboardByUI(activity: Activity, leaderBoardId: String?): JoypleResult<Void> {
        // A null or empty id opens the list of all leaderboards instead of a single board.
        val intentTask =
            if (!leaderBoardId.isNullOrEmpty())
                PlayGames.getLeaderboardsClient(activity).getLeaderboardIntent(leaderBoardId)
            else
                PlayGames.getLeaderboardsClient(activity).allLeaderboardsIntent

        val lock = MutexLock.CreateLock<JoypleResult<Void>>()
        // Success is reported once the intent is launched, not when the user closes the screen. On
        // failure the exception message becomes the -538 text.
        intentTask.addOnSuccessListener { intent ->
            activity.startActivity(intent)
            lock.unlockWithContent(success())
        }
            .addOnFailureListener {
                JoypleLogger.d("Google Failed")
                lock.unlockWithContent(
                    JoypleResult.GetFailResult(-538, it.message))
            }

        lock.lock()
        return lock.content as JoypleResult<Void>
    }

    override fun showAchievementsByUI(activity: Activity): JoypleResult<Void> {
        val lock = MutexLock.CreateLock<JoypleResult<Void>>()
        // Same launch-then-succeed pattern as the leaderboard screen.
        PlayGames.getAchievementsClient(activity).achievementsIntent
            .addOnSuccessListener { intent ->
                activity.startActivity(intent)
                lock.unlockWithContent(success())
            }
            .addOnFailureListener {
                JoypleLogger.d("Google Failed")
                lock.unlockWithContent(JoypleResult.GetFailResult(
                    -538,
                    it.message))
            }

        lock.lock()
        return lock.content as JoypleResult<Void>
    }

    override fun reportScore(activity: Activity, score: Long, leaderBoardId: String) {
        JoypleLogger.d("$TAG submitScore()  score : $score, leaderBoardID : $leaderBoardId")

        // Fire-and-forget: no listener is attached, so a failed submission is not reported to the
        // caller.
        PlayGames.getLeaderboardsClient(activity).submitScore(leaderBoardId, score)
    }

    override fun reportProgress(
        activity: Activity,
        achId: String,
        progress: Double
    ): JoypleResult<Void> {
        val lock = MutexLock.CreateLock<JoypleResult<Void>>()

        // Passing false lets the client use cached achievement data instead of forcing a reload.
        PlayGames.getAchievementsClient(activity).load(false)
            .addOnSuccessListener { data ->
            if (data.get() == null) {
                lock.unlockWithContent(
                    JoypleResult.GetFailResult(-538,
                                               "Google Play Game Achievements load failed."))
                return@addOnSuccessListener
            }

            val buffer = data.get() as AchievementBuffer
            val result =
                checkNupdateAchievement(activity,
                                        buffer, achId,
                                        progress)
            // Released right after the lookup, before the lock is unlocked, so the buffer is not
            // held once the result is returned.
            buffer.release()

            // False covers an id not found, a standard achievement below 100 percent, and any
            // exception raised during the update.
            if (result == false) {
                lock.unlockWithContent(JoypleResult.GetFailResult(
                    -538,
                    "Google Play Game Achievements update failed."))
                return@addOnSuccessListener
            }

            lock.unlockWithContent(success())
        }
            .addOnFailureListener {
                JoypleLogger.d("Google Failed")
                lock.unlockWithContent(JoypleResult.GetFailResult(
                    -538,
                    "Google Play Game Achievements load failed."))
            }

        lock.lock()
        return lock.content as JoypleResult<Void>
    }

    override fun recordEvents(
        activity: Activity,
        events: List<JoyplePlayerGameEvent>
    ) {
        // A failed conversion drops only that event. The rest are still recorded.
        val playerGameEvents = events.mapNotNull {
            try {
                convertToPlayerGameEvent(it)
            } catch (e: Exception) {
                JoypleLogger.e("$TAG recordEvents() 이벤트 변환 실패(무시) : $it, ${e.message}")
                null
            }
        }

        // Returns quietly when the input list is empty or every conversion failed.
        if (playerGameEvents.isEmpty()) {
            JoypleLogger.d("$TAG recordEvents() 기록할 이벤트가 없습니다.")
            return
        }

        JoypleLogger.d("$TAG recordEvents() event count : ${playerGameEvents.size}")

        // Log
        playerGameEvents.forEach { event ->
            logPlayerGameEvent(event)
        }

        val gameStatsClient = PlayGames.getGameStatsClient(activity)

        // Queues the events locally. The next call asks for everything queued to be sent.
        gameStatsClient.recordEvents(playerGameEvents)

        // 큐에 있는 모든 이벤트 전송을 요청
        gameStatsClient.requestEventsUpload()
    }

    private fun logPlayerGameEvent(playerGameEvent: PlayerGameEvent) {
        val eventProperties = playerGameEvent.eventProperties
        // For each key, logs the value and its runtime class name. A null value logs null as its
        // type.
        JoypleLogger.d("$TAG recordEvents() eventName : ${playerGameEvent.eventName}, propertyCount : ${eventProperties.size()}")
        for (key in eventProperties.keySet()) {
            val value = eventProperties[key]
            val valueType = value?.javaClass?.simpleName
            JoypleLogger.d("$TAG recordEvents()  - $key = $value ($valueType)")
        }
    }

    private fun convertToPlayerGameEvent(event: JoyplePlayerGameEvent): PlayerGameEvent {
        // Exceptions from the builder are not caught here. They reach the per-event catch in
        // recordEvents.
        val playerGameBuilder = PlayerGameEvent.Builder(event.eventName)

        // Branch order matters: Double and Float are matched before Number, so 1.5f is stored as
        // 1.5 and not cut to 1. Any other Number goes through toLong, so Int 5 becomes 5L. Values
        // of other types are stored as their toString text.
        event.eventProperties.forEach { (key, value) ->
            when (value) {
                is Boolean -> playerGameBuilder.addProperty(key, value)
                is String -> playerGameBuilder.addProperty(key, value)

                is Double, is Float -> playerGameBuilder.addProperty(key, (value as Number).toDouble())
                is Number -> playerGameBuilder.addProperty(key, value.toLong())   // 정수류는 전부 Long 타입으로 처리
                else -> playerGameBuilder.addProperty(key, value.toString())
            }
        }

        return playerGameBuilder.build()
    }

    override fun setInputKeyMapping(
        activity: Activity,
        googleInputGroups: List<GoogleInputGroup>
    ) {
        try {
            // Probes for the input-mapping library by reflection. If the class is absent, the
            // mapping is skipped and only a log line is written.
            Class.forName("com.google.android.libraries.play.games.inputmapping.InputMappingProvider")

            GoogleInputMapManager.instant.setInputKeyMapping(activity, googleInputGroups)
        } catch (e: ClassNotFoundException) {
            JoypleLogger.d("$TAG not found inputmapping-0.0.1.aar")
        }
    }

    /**
     * Scans the buffer for achId and reads progress as a percentage. It returns false when the id
     * is not found.
     */
    internal fun checkNupdateAchievement(
        activity: Activity,
        achievementBuffer: AchievementBuffer,
        achId: String,
        progress: Double
    ): Boolean {
        try {
            for (achievement in achievementBuffer) {
                JoypleLogger.d("$TAG Achievement (${achievement.achievementId}) state ${achievement.type}")
                if (achievement.achievementId != achId)
                    continue

                JoypleLogger.d("$TAG Achievement type ${achievement.type}")
                // 단계형(증분) 업적
                if (achievement.type == 1) {
                    // For incremental achievements (type 1), the percentage is scaled to steps.
                    // Example: progress 50 with totalSteps 10 gives round(5.0) = 5.
                    val curSteps = achievement.currentSteps
                    val totalSteps = achievement.totalSteps
                    var result = Math.round(progress / 100 * totalSteps).toInt()
                    // 100% 미만이면 완료 단계까지 채우지 않음
                    if (progress < 100.0 && totalSteps == result) {
                        JoypleLogger.d("$TAG Achievement progress = $progress, totalSteps = $totalSteps, result = $result")
                        result--
                    }
                    JoypleLogger.d("$TAG Achievement curSteps = $curSteps, totalSteps = $totalSteps, result = $result")
                    // Returns true as soon as setSteps is issued, without waiting for its Task to
                    // finish.
                    PlayGames.getAchievementsClient(activity).setSteps(achId, result)
                    return true
                }

                // A standard achievement has no partial state. It is unlocked only at 100 percent
                // or more, and anything lower returns false.
                if (progress >= 100.0) {
                    JoypleLogger.d("$TAG progress ($progress) interpreted as UNLOCK")
                    PlayGames.getAchievementsClient(activity).unlock(achId)
                    return true
                }

                JoypleLogger.d("$TAG progress ($progress) not enough to UNLOCK")
                return false
            }
        } catch (e: Exception) {
            // 업데이트 중 오류는 실패로 처리
        }
        // Also reached when the id is missing from the buffer or an exception was swallowed above.
        return false
    }

}
