package com.galvano.platform.common.log.collection

import com.galvano.platform.common.core.JoypleResult

/**
 * Where client logs go: the log server (LogNetworkDataSource), the local cache
 * (LogLocalDataSource), or both in turn (LogRepository).
 */
interface LogDataSource {
    fun sendLogInfo(logInfo: LogInfo, callback: (JoypleResult<Void?>) -> Unit)

    fun getLogInfos(callback: (JoypleResult<List<LogInfo>?>) -> Unit)

    fun deleteLogInfo(id: String, logInfo: LogInfo, callback: (JoypleResult<Void?>) -> Unit)
}
