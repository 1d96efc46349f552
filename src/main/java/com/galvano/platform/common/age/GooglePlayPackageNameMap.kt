package com.galvano.platform.common.age

import com.galvano.platform.common.JoypleGameInfoManager

/**
 * Resolves the Google Play `applicationId` for the current Joyple game
 * via `JoypleGameInfoManager.getGameCode()`.
 */
object GooglePlayPackageNameMap {

    private const val DEFAULT_PACKAGE_NAME = "com.galvano.saga"

    /**
     * Unknown game codes fall back to DEFAULT_PACKAGE_NAME; 8887 maps to it explicitly.
     */
    private val GAME_CODE_TO_PACKAGE_NAME: Map<Int, String> = mapOf(
        67 to "com.galvano.god",
        119 to "com.theonegames.gunshipbattle",
        123 to "com.galvano.warshipbattle",
        127 to "com.galvano.oceansandempires",
        129 to "com.galvano.gnss",
        131 to "com.galvano.potc",
        133 to "com.galvano.gw",
        159 to "com.aniplex.resu",
        160 to "com.galvano.RuleTheSky",
        162 to "com.galvano.freestyle",
        1590 to "com.galvano.resu",
        30007 to "com.galvano.im",
        8887 to DEFAULT_PACKAGE_NAME,
    )

    /**
     * @param gameCode gameCode value. Defaults to the current
     * `JoypleGameInfoManager.getGameCode()` when omitted.
     * @return Google Play applicationId for the game. Falls back to a default Play package name
     * when the gameCode is unknown.
     */
    fun getPackageName(
        gameCode: Int = JoypleGameInfoManager.GetInstance().gameCode,
    ): String = GAME_CODE_TO_PACKAGE_NAME[gameCode] ?: DEFAULT_PACKAGE_NAME
}
