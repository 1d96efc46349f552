/*
 * Reads a real-name lookup JSON: isExist is true only when "exists" is 1, and a null object yields
 * false and empty strings.
 */
package com.galvano.platform.account.china

import org.json.JSONObject

class JoypleChineseRealNameInfo(jsonInfo: JSONObject?) {
    val jsonRawData: JSONObject? = jsonInfo
    val isExist: Boolean
    val hashIDNumber: String
    val rawData: String

    init {
        isExist = null != jsonInfo && jsonInfo.optInt("exists") == 1
        hashIDNumber = jsonInfo?.optString("value") ?: ""
        rawData = jsonInfo?.toString() ?: ""
    }
}
