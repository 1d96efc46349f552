/*
 * Holds one ad served through a third-party network, built from the shared ad JSON (passed to
 * JoypleIAAData) plus a separate network JSON giving the unit id, network type code and
 * personalization flag. The reward is not read from JSON: it stays unset until setRewardInfo is
 * called, and until then rewardItem returns a new placeholder ("", 0). The unit id can be replaced
 * after construction through setFireBaseRemoteAdUnitId.
 */
package com.galvano.platform.iaa.model

import com.galvano.platform.iaa.AdNetworkType
import org.json.JSONObject

class JoypleIAAMediationData : JoypleIAAData {
    private var _adNetworkAdUnitId: String
    private val _adNetworkType: AdNetworkType
    private var _rewardItem: JoypleRewardItem? = null
    private val _isPersonalizedMediation: Boolean

    constructor(data: JSONObject, adNetworkData: JSONObject) : super(data) {
        _adNetworkAdUnitId = adNetworkData.optString("ad_network_ad_unit_id")
        _adNetworkType =
            AdNetworkType.fromInt(adNetworkData.optInt("ad_network_type", -1))
        _isPersonalizedMediation = adNetworkData.optBoolean("is_personalized_mediation", false)
    }


    override val adNetworkAdUnitId: String
        get() = _adNetworkAdUnitId
    override val adNetworkType: AdNetworkType
        get() = _adNetworkType
    override val rewardItem: JoypleRewardItem
        get() = _rewardItem ?: JoypleRewardItem("", 0)
    override val isPersonalizedMediation: Boolean
        get() = _isPersonalizedMediation

    override fun getLogEventInfo(): JSONObject {
        val json = JSONObject()
        try {
            json.put("log_id", logId)
            json.put("ad_network_type", adNetworkType.typeValue)
            json.put("ad_type", showAdType.typeValue)
            json.put("ad_format_type", adFormatType.name)
            json.put("placement", placement)
            // The current unit id is read here, so a replacement set before logging shows up in
            // the payload.
            json.put("ad_network_ad_unit_id", _adNetworkAdUnitId)
        } catch (e: Exception) {
        }
        return json
    }

    fun setRewardInfo(itemId: String, count: Int) {
        _rewardItem = JoypleRewardItem(itemId, count)
    }

    fun setFireBaseRemoteAdUnitId(adUnitId: String) {
        _adNetworkAdUnitId = adUnitId
    }
}
