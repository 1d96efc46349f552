/*
 * Builds a log record as one flat JSON object and decides whether it should be sent. Builder fills
 * the common keys sdk, device_os_type and local_date when it is constructed. Chained setters then
 * add device, app and user fields, and setInfo, setError or setCrash fixes the log type and adds a
 * data entry. build hands the JSON, the type and the local-save flag to the private constructor,
 * while the public constructor rebuilds a LogInfo from stored JSON by reading log_type.
 * enableSendLog filters by the type's value against a level, and getHeaderValue produces a small
 * JSON header string.
 */
package com.galvano.platform.common.log.collection

import com.galvano.platform.account.model.JoypleUser
import com.galvano.platform.common.core.Market
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

class LogInfo {
    /**
     * Each stage pairs a name written into the log with a keyword that is searched for in a branch
     * URL.
     */
    enum class StageType(val typeName: String, private val mBranchKeyword: String) {
        QA("qa", "joyple-qa"),
        REVIEW("review", "gbranchrev"),
        LIVE("live", "gbranch.joycityglobal"),
        NONE("", "");

        companion object {
            @JvmStatic
            fun getStageTypeByBranchUrl(branchUrl: String?): StageType {
                if (branchUrl == null || branchUrl.isEmpty()) {
                    return NONE
                }
                for (stageType in values()) {
                    if (branchUrl.contains(stageType.mBranchKeyword)) {
                        return stageType
                    }
                }
                return NONE
            }
        }
    }

    /**
     * value orders the types for enableSendLog, where a lower value passes at more levels.
     * INFO_BILLING and INFO_ACCOUNT share the name "info".
     */
    enum class LogType(val value: Int, val typeName: String) {
        CRASH(1, "crash"), ERROR(2, "error"), INFO_BILLING(3, "info"), INFO_ACCOUNT(4, "info");

        companion object {
            @JvmStatic
            fun getLogType(typeStr: String): LogType {
                return if (typeStr == CRASH.typeName) {
                    CRASH;
                } else if (typeStr == ERROR.typeName) {
                    ERROR;
                } else if (typeStr == INFO_BILLING.typeName) {
                    INFO_BILLING;
                } else if (typeStr == INFO_ACCOUNT.typeName) {
                    INFO_ACCOUNT;
                } else {
                    CRASH;
                }
            }
        }

    }

    enum class LogSubType(val typeName: String) {
        JOYPLE("joyple"), SYSTEM("system");
    }

    class Builder {
        /**
         * Only setCrash sets this flag, and LogInfo exposes it as isSaveLocalData.
         */
        var mbIsSaveLocalData = false
        var mLogType: LogType? = null
        var mInfoJson: JSONObject? = null

        /**
         * local_date is the current time in microseconds as a string, so 5 ms becomes "5000".
         * LogLocalDataSource reads it back with getString and uses it as the record's id.
         */
        constructor() {
            mInfoJson = JSONObject()
            put("sdk", "joyple")
            put("device_os_type", DEVICE_OS_TYPE_VALUE)
            put(
                "local_date",
                TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis()).toString()
            )
        }

        /**
         * Copies the other builder's JSON through a string round trip, so later changes to either
         * builder do not reach the other, and starts empty if that fails. The common keys are then
         * written again, which gives the copy a fresh local_date. mLogType and the local-save flag
         * are not copied and keep their defaults.
         */
        constructor(builder: Builder) {
            try {
                mInfoJson = JSONObject(builder.mInfoJson.toString())
            } catch (e: Exception) {
                mInfoJson = JSONObject()
            }
            put("sdk", "joyple");
            put("device_os_type", DEVICE_OS_TYPE_VALUE)
            put(
                "local_date",
                TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis()).toString()
            )
        }

        /**
         * The builder's own JSONObject is handed over rather than a copy, so setters called after
         * build also change the built LogInfo.
         */
        fun build(): LogInfo {
            return LogInfo(this)
        }

        fun setStageType(stageType: StageType): Builder {
            put("stage", stageType.typeName)
            return this
        }

        fun setLogSubType(logSubType: LogSubType): Builder {
            put("log_sub_type", logSubType.typeName)
            return this
        }

        fun setLogCode(logCode: Int): Builder {
            put("log_code", logCode)
            return this
        }

        fun setDeviceModelName(modelName: String): Builder {
            put("device_model", modelName)
            return this
        }

        fun setDeviceOsVersion(osVersion: String): Builder {
            put("device_os_version", osVersion)
            return this
        }

        fun setDeviceCodeName(codeName: String): Builder {
            put("device_codename", codeName)
            return this
        }

        fun setDeviceManufacturer(manufacturer: String): Builder {
            put("device_manufacturer", manufacturer)
            return this
        }

        fun setDeviceBrand(brand: String): Builder {
            put("device_brand", brand)
            return this
        }

        fun setDeviceApHardware(apHardware: String): Builder {
            put("device_ap_hardware", apHardware)
            return this
        }

        fun setDeviceApBoard(apBoard: String): Builder {
            put("device_ap_board", apBoard)
            return this
        }

        fun setDeviceFingerPrint(fingerPrint: String): Builder {
            put("device_fingerprint", fingerPrint)
            return this
        }

        /**
         * Stored as the string "1" or "0", not as a JSON boolean.
         */
        fun setDeviceRooting(rooting: Boolean): Builder {
            put("device_rooting", if (rooting) "1" else "0")
            return this
        }

        fun setDeviceADID(adid: String): Builder {
            put("device_adid", adid)
            return this
        }

        fun setDeviceUDID(udid: String): Builder {
            put("device_udid", udid)
            return this
        }

        fun setDeviceMCC(mcc: String): Builder {
            put("device_mcc", mcc)
            return this
        }

        fun setDeviceMNC(mnc: String): Builder {
            put("device_mnc", mnc)
            return this
        }

        fun setDeviceCarrier(carrier: String): Builder {
            put("device_carrier", carrier)
            return this
        }

        fun setAppPackageName(packageName: String): Builder {
            put("app_package_name", packageName)
            return this
        }

        fun setAppVersionName(appVersionName: String): Builder {
            put("app_version", appVersionName)
            return this
        }

        fun setAppVersionCode(appVersionCode: Int): Builder {
            put("app_build_version", appVersionCode)
            return this
        }

        fun setJoypleGameCode(gameCode: Int): Builder {
            put("joyple_game_code", gameCode)
            return this
        }

        fun setJoypleSdkVersion(sdkVersion: String): Builder {
            put("joyple_sdk_version", sdkVersion)
            return this
        }

        /**
         * A null user leaves joyple_userkey unset instead of writing null.
         */
        fun setJoypleUserKey(joypleUser: JoypleUser?): Builder {
            if (joypleUser != null) {
                put("joyple_userkey", joypleUser.userKey)
            }
            return this
        }

        fun setMarketType(market: Market): Builder {
            // Any exception from getMarketCode is swallowed, which leaves market_type unset and
            // keeps the chain going.
            try {
                put("market_type", market.getMarketCode(false))
            } catch (e: Exception) {
            }
            return this
        }

        /**
         * Always marks the log as INFO_BILLING, and data is the raw string, or empty when it is
         * null.
         */
        fun setInfo(dataStr: String?): Builder {
            mLogType = LogType.INFO_BILLING
            put("log_type", LogType.INFO_BILLING.typeName)
            put("data", dataStr ?: "")
            return this
        }

        /**
         * data holds error_code and error_message, with the message empty when null. error_extra
         * is added whenever any extras are passed and null entries are skipped, so passing only
         * nulls yields an empty error_extra object. When a key repeats, the later value wins.
         */
        fun setError(errorCode: Int, errorMessage: String?, vararg extras: ExtraLogInfo?): Builder {
            mLogType = LogType.ERROR
            put("log_type", LogType.ERROR.typeName);
            val data = JSONObject();
            putWithJSONObject(data, "error_code", errorCode);
            putWithJSONObject(data, "error_message", errorMessage ?: "");
            if (extras.isNotEmpty()) {
                val extraData = JSONObject()
                for (extraLogInfo in extras) {
                    if (null != extraLogInfo) {
                        putWithJSONObject(extraData, extraLogInfo.key, extraLogInfo.value)
                    }
                }
                putWithJSONObject(data, "error_extra", extraData)
            }
            put("data", data);
            return this
        }

        /**
         * Also turns on local saving. call_stack lists each frame on its own line, then, for every
         * nested cause down to null, adds a "Caused by: " line followed by that cause's frames.
         */
        fun setCrash(e: Throwable): Builder {
            mbIsSaveLocalData = true
            mLogType = LogType.CRASH
            put("log_type", LogType.CRASH.typeName)
            val data = JSONObject()
            putWithJSONObject(data, "reason", e.toString())
            val stackTraceElements = e.stackTrace
            val sb = StringBuilder()
            for (element in stackTraceElements) {
                sb.append(element.toString()).append("\n")
            }
            var cause = e.cause
            while (cause != null) {
                sb.append("Caused by: ").append(cause.toString()).append("\n")
                val causeStackTraceElements = cause.stackTrace
                for (element in causeStackTraceElements) {
                    sb.append(element.toString()).append("\n")
                }
                cause = cause.cause
            }
            putWithJSONObject(data, "call_stack", (sb.toString()))
            put("data", data)
            return this
        }

        /**
         * Null keys are ignored and any exception from JSONObject.put is swallowed, so the setters
         * never throw.
         */
        private fun put(key: String?, value: Any?) {
            if (null != key) {
                try {
                    mInfoJson?.put(key, value)
                } catch (e: Exception) {
                }
            }
        }

        private fun putWithJSONObject(data: JSONObject, key: String?, value: Any?) {
            if (null != key) {
                try {
                    data.put(key, value)
                } catch (ignore: Exception) {
                }
            }
        }

        /**
         * Returns the JSON text, or Object's default text when the JSON is null.
         */
        override fun toString(): String {
            return if (mInfoJson != null) {
                mInfoJson.toString()
            } else super.toString()
        }
    }

    var infoJson: JSONObject? = null
    private var mLogType: LogType? = null
    private var mbIsSaveLocalData = false

    /**
     * Rebuilds a record from stored JSON. optString yields "" for a missing log_type and a null
     * object also gives "", and both become CRASH. The local-save flag stays false.
     */
    constructor(infoJson: JSONObject?) {
        this.infoJson = infoJson
        val typeStr: String = infoJson?.optString("log_type") ?: ""
        mLogType = if (typeStr.isEmpty()) {
            LogType.CRASH
        } else {
            LogType.getLogType(typeStr);
        }
    }

    private constructor(builder: Builder) {
        infoJson = builder.mInfoJson
        mLogType = builder.mLogType
        mbIsSaveLocalData = builder.mbIsSaveLocalData
    }

    /**
     * Sends when the type's value is at most logLevel. For example, level 2 passes CRASH (1) and
     * ERROR (2) but not INFO_BILLING (3), and a null type always passes.
     */
    fun enableSendLog(logLevel: Int): Boolean {
        return if (mLogType != null) {
            mLogType!!.value <= logLevel
        } else true
    }

    /**
     * getInt throws when joyple_game_code is missing or not numeric. That exception is caught, so
     * the header keeps the keys already put and lacks only the game code. A null type is put as
     * null, which org.json treats as removal, so log_type is then absent.
     */
    fun getHeaderValue(): String {
        val headerValue = JSONObject()
        try {
            headerValue.put("log_type", if (mLogType != null) mLogType!!.typeName else null)
            headerValue.put("device_os_type", DEVICE_OS_TYPE_VALUE)
            headerValue.put("joyple_game_code", infoJson?.getInt("joyple_game_code"))
        } catch (ignore: JSONException) {
        }
        return headerValue.toString()
    }

    val isSaveLocalData: Boolean
        get() = mbIsSaveLocalData

    companion object {
        private const val DEVICE_OS_TYPE_VALUE = "Android"
    }
}
