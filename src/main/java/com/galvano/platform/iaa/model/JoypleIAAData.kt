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

    /** This unit's ad settings, which the network's adapter applies before loading. */
    val adConfigurations: JSONObject? = data.optJSONObject("ad_configurations")

    /** The SDK's default video ad, which the in-house network plays for a default-video unit. */
    val defaultAdVideoFilePath: String = data.optString("default_video_url")
    val defaultAdTemplateHtml: String = data.optString("default_ad_template_html")
    val defaultTimeToReward: Int = data.optInt("default_time_to_reward", 15)

    private var _isGDPRData = false

    /** Set once the ad is loaded again after the consent form; such an ad logs no events. */
    val isGDPRData: Boolean
        get() = _isGDPRData

    fun setGDPRData(isGDPRData: Boolean) {
        _isGDPRData = isGDPRData
    }

    /** Where the game shows the ad; set by the game before showing. */
    var placement: String = ""

    abstract val adNetworkAdUnitId: String
    abstract val adNetworkType: AdNetworkType
    abstract val rewardItem: JoypleRewardItem
    abstract val isPersonalizedMediation: Boolean

    /** The fields that each ad event log carries. */
    abstract fun getLogEventInfo(): JSONObject
}
