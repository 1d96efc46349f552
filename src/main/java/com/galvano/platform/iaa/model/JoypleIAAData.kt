package com.galvano.platform.iaa.model

import com.galvano.platform.iaa.AdFormatType
import com.galvano.platform.iaa.AdNetworkType
import com.galvano.platform.iaa.AdType
import org.json.JSONObject

/**
 * One ad unit as the IAA server hands it out ("joyple_ad_unit_id", "log_id", "ad_format_type",
 * "ad_type", "is_default_video"). Subclasses add what their network needs: the Joyple in-house
 * campaign or a mediation network's ad unit.
 */
abstract class JoypleIAAData(data: JSONObject) {
    val joypleAdUnitId: String = data.optString("joyple_ad_unit_id")
    val logId: String = data.optString("log_id")
    val adFormatType: AdFormatType =
        AdFormatType.entries.find { it.name == data.optString("ad_format_type") } ?: AdFormatType.REWARDED
    val showAdType: AdType = AdType.fromInt(data.optInt("ad_type"))
    val isDefaultVideo: Boolean = data.optBoolean("is_default_video")

    /** Where the game shows the ad; set by the game before showing. */
    var placement: String = ""

    abstract val adNetworkAdUnitId: String
    abstract val adNetworkType: AdNetworkType
    abstract val rewardItem: JoypleRewardItem
    abstract val isPersonalizedMediation: Boolean

    /** The fields that each ad event log carries. */
    abstract fun getLogEventInfo(): JSONObject
}
