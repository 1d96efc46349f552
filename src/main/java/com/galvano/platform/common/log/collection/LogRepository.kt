/*
 * Routes log records between a network source and a local source, both behind the LogDataSource
 * interface. If the record asks to be saved locally, sendLogInfo stores it there. Otherwise it
 * sends the record to the server and falls back to local storage when sending fails. Reads and
 * deletes always go to the local source.
 */
package com.galvano.platform.common.log.collection

import com.galvano.platform.common.core.JoypleResult

class LogRepository(private val mLogNetworkDataSource: LogDataSource, private val mLogLocalDataSource: LogDataSource) : LogDataSource {
    companion object {
        private var INSTANCE: LogRepository? = null

        /**
         * Once an instance exists, the arguments of later calls are ignored, so the first caller's
         * data sources stay in use for the life of the process.
         */
        fun getInstance(logNetworkDataSource: LogDataSource, logLocalDataSource: LogDataSource): LogRepository {
            return INSTANCE ?: run {
                INSTANCE = LogRepository (logNetworkDataSource, logLocalDataSource)

                return INSTANCE!!
            }
        }
    }

    /**
     * isSaveLocalData decides the route before any network attempt is made, so a record marked for
     * local storage is never sent from here.
     */
    override fun sendLogInfo(logInfo: LogInfo, callback: (JoypleResult<Void?>) -> Unit) {
        if (logInfo.isSaveLocalData) {
            saveLogInfoInLocal ( logInfo, callback )
        } else {
            sendLogInfoToJoypleServer ( logInfo, callback )
        }
    }

    private fun saveLogInfoInLocal (logInfo: LogInfo, callback: (JoypleResult<Void?>) -> Unit) {
        mLogLocalDataSource.sendLogInfo ( logInfo, callback )
    }

    private fun sendLogInfoToJoypleServer (logInfo: LogInfo, callback: (JoypleResult<Void?>) -> Unit) {
        mLogNetworkDataSource.sendLogInfo(logInfo) { resultNet ->
            if (resultNet.isSuccess) {
                JoypleResult.onSuccess(callback)
            } else {
                // Keep the log locally when sending fails and report the network error
                saveLogInfoInLocal(logInfo) {
                    // The local save's own result is discarded, so the caller receives the network
                    // error even when the local save also failed.
                    JoypleResult.onError(callback, resultNet)
                }
            }
        }
    }

    override fun getLogInfos(callback: (JoypleResult<List<LogInfo>?>) -> Unit) {
        mLogLocalDataSource.getLogInfos { result ->
            callback(result)
        }
    }

    override fun deleteLogInfo(id: String, logInfo: LogInfo, callback: (JoypleResult<Void?>) -> Unit) {
        mLogLocalDataSource.deleteLogInfo( id, logInfo) { result ->
            callback(result)
        }
    }


}
