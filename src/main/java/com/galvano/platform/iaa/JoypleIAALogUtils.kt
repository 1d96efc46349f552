/*
 * Writes one debug line per ad request to the IAA server, with the format, unit id, ad type,
 * network and log id, and one error line with the message when the request fails.
 */
package com.galvano.platform.iaa

import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.iaa.model.JoypleIAAData

/** The SDK log lines of the ad requests to the IAA server. */
object JoypleIAALogUtils {
    fun adApiRequestLog(adFormatType: AdFormatType, joypleUnitId: String, joypleIAAData: JoypleIAAData) {
        JoypleLogger.d("IAA $adFormatType ad request $joypleUnitId : ${joypleIAAData.showAdType} ${joypleIAAData.adNetworkType} log_id=${joypleIAAData.logId}")
    }

    fun adApiRequestFailLog(adFormatType: AdFormatType, joypleUnitId: String, errorMessage: String) {
        JoypleLogger.e("IAA $adFormatType ad request $joypleUnitId failed : $errorMessage")
    }
}
