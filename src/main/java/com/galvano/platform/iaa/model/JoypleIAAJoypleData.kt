/*
 * Holds one directly served ad read from a server JSON object: campaign ids, creative HTML,
 * landing and video URLs, a reward delay and a nested reward item. The shared fields are parsed by
 * the JoypleIAAData constructor. Missing string keys read as empty strings. Network type is fixed
 * to JOYPLE, the ad unit id is empty and personalization is off. getLogEventInfo builds a new log
 * payload on each call, which JoypleIAAServerApi.logEvent extends and posts.
 */
package com.galvano.platform.iaa.model

import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.iaa.AdNetworkType
import org.json.JSONObject

class JoypleIAAJoypleData : JoypleIAAData {
    private val _campaignId: String
    private val _campaignAdId: String
    val adTemplateHtml: String
    val landingUrl: String
    val videoUrl: String
    val timeToReward: Int
    override val rewardItem: JoypleRewardItem

    constructor(data: JSONObject) : super(data) {
        _campaignId = data.optString("campaign_id")
        _campaignAdId = data.optString("campaign_ad_id")

        adTemplateHtml = data.optString("ad_template_html")
        landingUrl = data.optString("landing_url")
        videoUrl = data.optString("video_url")
        // optInt falls back to 15 when the key is absent or not numeric.
        timeToReward = data.optInt("time_to_reward", 15)

        // With no reward object the placeholder item ("", 0) is used; a present object with
        // missing keys still yields "" or 0 per field.
        rewardItem = when (val reward = data.optJSONObject("reward")) {
            null -> JoypleRewardItem("", 0)
            else -> JoypleRewardItem(
                reward.optString("item_id"),
                reward.optInt("count")
            )
        }
    }

    override val adNetworkType: AdNetworkType
        get() = AdNetworkType.JOYPLE
    override val adNetworkAdUnitId: String
        get() = ""

    override fun getLogEventInfo(): JSONObject {
        val json = JSONObject()
        try {
            json.put("campaign_id", _campaignId)
            json.put("campaign_ad_id", _campaignAdId)
            // The user key is read from the shared game info manager when the payload is built,
            // not when the ad is parsed.
            json.put("userkey", JoypleGameInfoManager.GetInstance().iaaUserKey)
            json.put("log_id", logId)
            json.put("ad_network_type", adNetworkType.typeValue)
            json.put("ad_type", showAdType.typeValue)
            json.put("ad_format_type", adFormatType.name)
            json.put("placement", placement)
        } catch (e: Exception) {
        }
        return json
    }

    override val isPersonalizedMediation: Boolean
        get() = false
}
