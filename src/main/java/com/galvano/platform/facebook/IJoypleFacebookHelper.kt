/*
 * Declares the Facebook operations that JoypleFacebookService reaches through a class it loads by
 * reflection. Operations that can fail report through a nullable JoypleResult, while the
 * activation, permission, debug and logging calls return nothing.
 */
package com.galvano.platform.facebook

import android.app.Activity
import android.os.Bundle

import com.galvano.platform.common.core.JoypleResult

import java.math.BigDecimal
import java.util.Currency

import org.json.JSONObject

interface IJoypleFacebookHelper {
    /**
     * JoypleFacebookService calls this on every helper lookup and hands any non-null result to
     * JoypleUtils.throwException.
     */
    fun init(activity: Activity): JoypleResult<Void?>?
    fun setIsDebugEnabled(enabled: Boolean)
    fun activateApp(activity: Activity, appId: String)
    fun addPermissions(permissions: List<String>)
    fun executeGraphRequest(
        activity: Activity,
        graphPath: String
    ): JoypleResult<JSONObject>?

    fun openFriendFinderDialog(activity: Activity): JoypleResult<Void?>?
    fun uploadImageToMediaLibrary(activity: Activity): JoypleResult<Void?>?
    fun uploadVideoToMediaLibrary(activity: Activity): JoypleResult<Void?>?
    fun logEventWithType(
        activity: Activity,
        eventName: String,
        valueTosum: Double?,
        parameters: Bundle
    )

    fun logPurchaseWithType(
        activity: Activity,
        purchaseAmount: BigDecimal,
        currency: Currency,
        parameters: Bundle
    )
}
