/*
 * Runs the guest-existence request and reports to the callback whether a game account exists for
 * the guest.
 */
package com.galvano.platform.account

import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.utils.JoypleUtils
import org.json.JSONObject

/**
 * Request task for [JoypleAuthService.checkExistGuest]
 */
internal class CheckExistGuestTask(private val callback: (JoypleResult<Boolean>) -> Unit) : () -> Unit {
    override fun invoke() {
        val response = JoypleUtils.throwException(JoypleAccountAPINew.requestCheckExistGuest())
        // Null content or a missing game_exists key (optInt gives 0) yields false; only the value
        // 1 yields true.
        val existData = response.content as JSONObject?
        JoypleResult.onSuccess(callback, existData?.optInt("game_exists") == 1)
    }
}
