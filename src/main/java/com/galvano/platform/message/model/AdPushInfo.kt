/*
 * Reads an ad-push status change from JSON and keeps the raw object next to the parsed type,
 * status and change time.
 */
package com.galvano.platform.message.model

import org.json.JSONObject

class AdPushInfo constructor(data: JSONObject) {
    var raw = data
    var adType: String = data.optString("changed_ad_type")
    /**
     * Only "on" maps to ShowAndActive; any other value, including a missing key, gives
     * ShowAndDeactive.
     */
    var pushStatus = when (data.optString("changed_ad_status")) {
        "on"    -> PushStatus.ShowAndActive
        else    -> PushStatus.ShowAndDeactive
    }
    /**
     * A missing key gives 0.
     */
    var changedTime = data.optLong("changed_date")

    override fun toString(): String {
        val infos = StringBuilder()
        infos.append("AdPushInfo {")
        infos.append("AdType = ")
        infos.append(adType)
        infos.append("\nPushStatus = ")
        infos.append(pushStatus)
        infos.append("\nChangedTime = ")
        infos.append(changedTime)
        infos.append("}")
        return infos.toString()
    }
}
