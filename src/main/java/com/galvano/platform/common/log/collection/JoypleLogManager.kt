/*
 * Builds log records stamped with app, game and device details and hands them to a LogRepository
 * that pairs a network and a local data source. initialize must run first, since it sets the
 * lateinit repository and base builder. It also wraps any existing default uncaught-exception
 * handler so that a crash record is sent before the crash is forwarded. startWithLogLevel sets the
 * level that filters every record. On its first call only, it sends all locally cached records on
 * a background thread, then counts down latch. Every send goes through sendLogInfo, which skips
 * filtered records but still reports success.
 */
package com.galvano.platform.common.log.collection

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.galvano.platform.account.net.Profile
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleThreadManager
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.log.collection.LogInfo.LogSubType
import com.galvano.platform.common.server.JoypleServer
import com.galvano.platform.common.utils.DeviceUtilsManager
import com.galvano.platform.common.utils.JoypleUtil
import java.util.concurrent.CountDownLatch

class JoypleLogManager private constructor() {
    /**
     * Holds the app package name and version, set once in initialize; each record starts from a
     * new Builder given this one.
     */
    private lateinit var mBaseLogInfoBuilder: LogInfo.Builder
    private var mIsWorking = false
    /**
     * The level passed to LogInfo.enableSendLog for every record. Each startWithLogLevel call
     * updates it, even calls that do not flush.
     */
    private var mLogLevel: Int = 1
    lateinit var mLogRepository: LogRepository
    /**
     * Callers that need to wait for the cache flush set this. It is counted down once, either
     * after the read fails or after the loop has issued every send, and it is ignored when null.
     */
    var latch: CountDownLatch? = null

    fun initialize(context: Context) {
        mLogRepository = LogRepository.getInstance(
            LogNetworkDataSource.getInstance(),
            LogLocalDataSource.getInstance(context)
        )
        mBaseLogInfoBuilder = getBaseLogInfoBuilder(context)
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // With no existing default handler nothing is installed, so crashes produce no crash
        // record.
        if (defaultHandler != null) {
            // A handler from the platform package means a wrapper is already in place; skipping it
            // avoids wrapping again when initialize runs twice.
            if (defaultHandler.javaClass.name.startsWith(JOYPLE_CRASH_HANDLER_PACKAGE_NAME)) {
                JoypleLogger.d("$TAG UncaughtExceptionHandler was already installed, doing nothing!")
            } else {
                // A system handler only triggers a warning; it is still wrapped below.
                if (defaultHandler.javaClass.name.startsWith(DEFAULT_CRASH_HANDLER_PACKAGE_NAME)) {
                    JoypleLogger.d("IMPORTANT WARNING! You already have an UncaughtExceptionHandler, are you sure this is correct? If you use a custom UncaughtExceptionHandler, you must initialize it AFTER JoypleSDK Installing anyway, but your original handler will not be called!")
                }
                Thread.setDefaultUncaughtExceptionHandler { t, e ->
                    JoypleLogger.e(TAG + e, "App has crashed")
                    sendCrashLog(e) { }
                    // Forwarding after sendCrashLog keeps the previous handler's behaviour; the
                    // empty listener ignores the send result.
                    defaultHandler.uncaughtException(t, e)
                }
            }
        }
    }

    fun startWithLogLevel(logLevel: Int) {
        // This is set before the mIsWorking check, so a second call changes the filter level
        // without flushing the cache again. mIsWorking is never reset in this class.
        mLogLevel = logLevel
        if (mIsWorking) {
            JoypleLogger.d("JoypleLogManager is already started!")
            return
        }
        mIsWorking = true
        JoypleLogger.d("JoypleLogManager Start to Send Cached LogInfo!")
        JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.DEFAULT) {
            mLogRepository.getLogInfos { joypleResult ->
                if (!joypleResult.isSuccess) {
                    JoypleLogger.e("JoypleLogManager can't get InternalLogInfo %s", joypleResult)
                    latch?.countDown()
                    return@getLogInfos
                }
                // 로컬에 저장된 로그 모두 전송
                for (logInfo in joypleResult.content.orEmpty()) {
                    JoypleLogger.d("JoypleLogManager Try to Send cached LogInfo")
                    // 다음 로그를 바로 전송한다.
                    sendLogInfo(logInfo) { joypleResult2 ->
                        if (joypleResult2.isSuccess) JoypleLogger.d("JoypleLogManager Cached LogInfo is Successfully Sent!")
                        else JoypleLogger.e(
                            "JoypleLogManager Cached LogInfo sending failed. JoypleResult: %s",
                            joypleResult2
                        )
                    }
                }
                latch?.countDown()
            }
        }
    }

    fun sendInfoLog(subType: LogSubType, logCode: Int, dataStr: String?) {
        val builder = getBuilder(subType, logCode)
        builder.setInfo(dataStr)
        sendLogInfo(builder.build()) { joypleResult ->
            if (joypleResult.isSuccess) JoypleLogger.d("JoypleLogManager sendInfoLog Success.")
            else JoypleLogger.e("JoypleLogManager sendInfoLog Fail.")
        }
    }

    fun sendErrorLog(subType: LogSubType, logCode: Int, joypleResult: JoypleResult<*>, vararg extras: ExtraLogInfo) {
        sendErrorLog(subType, logCode, joypleResult.errorCode, joypleResult.errorMessage, *extras)
    }

    fun sendErrorLog(subType: LogSubType, logCode: Int, errorCode: Int, errorMessage: String?, vararg extras: ExtraLogInfo) {
        // Error codes -3422 and 1 return here without building or sending a record.
        if (errorCode == -3422 || errorCode == 1) {
            return
        }
        val builder = getBuilder(subType, logCode)
        builder.setError(errorCode, errorMessage, *extras)
        sendLogInfo(builder.build()) { joypleResult ->
            if (joypleResult.isSuccess) JoypleLogger.d("JoypleLogManager sendErrorLog Success.")
            else JoypleLogger.e("JoypleLogManager sendErrorLog Fail.")
        }
    }

    private fun sendCrashLog(e: Throwable, listener: (JoypleResult<Void?>) -> Unit) {
        // Crash records use log code 99999 and set no sub type.
        val builder = getBuilder(99999)
        builder.setCrash(e)
        sendLogInfo(builder.build(), listener)
    }

    private fun sendLogInfo(logInfo: LogInfo, listener: (JoypleResult<Void?>) -> Unit) {
        if (!logInfo.enableSendLog(mLogLevel)) {
            // A filtered record still reports success to the listener, so callers cannot tell it
            // apart from one that was sent.
            JoypleResult.onSuccess(listener)
            return
        }
        mLogRepository.sendLogInfo(logInfo) { joypleResult ->
            listener(joypleResult)
        }
    }

    private fun getBuilder(logCode: Int): LogInfo.Builder {
        // Each record starts from the base builder, then takes the current game, user and device
        // values, read at send time.
        val builder = LogInfo.Builder(mBaseLogInfoBuilder)
        builder.setLogCode(logCode)
        builder.setJoypleGameCode(JoypleGameInfoManager.GetInstance().gameCode)
            .setJoypleSdkVersion("2.66.1")
            .setJoypleUserKey(Profile.localUser)
            .setMarketType(JoypleGameInfoManager.GetInstance().market)
        builder.setDeviceUDID(DeviceUtilsManager.GetInstance().deviceId)
            .setDeviceCarrier(DeviceUtilsManager.GetInstance().vendor)
            .setDeviceMCC(DeviceUtilsManager.GetInstance().mcc)
            .setDeviceMNC(DeviceUtilsManager.GetInstance().mnc)
            .setDeviceModelName(Build.MODEL)
            .setDeviceOsVersion(Build.VERSION.SDK)
            .setDeviceCodeName(Build.DEVICE)
            .setDeviceManufacturer(Build.MANUFACTURER)
            .setDeviceBrand(Build.BRAND)
            .setDeviceApHardware(Build.HARDWARE)
            .setDeviceApBoard(Build.BOARD)
            .setDeviceFingerPrint(Build.FINGERPRINT)
            .setDeviceRooting(DeviceUtilsManager.GetInstance().isRooted)
            .setDeviceADID(JoypleGameInfoManager.GetInstance().googleAdid)
        // The stage type comes from the server's branch URL.
        builder.setStageType(LogInfo.StageType.getStageTypeByBranchUrl(JoypleServer.getInstance().branchUrl))
        return builder
    }

    private fun getBuilder(type: LogSubType, logCode: Int): LogInfo.Builder {
        val builder = getBuilder(logCode)
        builder.setLogSubType(type)
        return builder
    }

    private fun getBaseLogInfoBuilder(context: Context): LogInfo.Builder {
        val builder = LogInfo.Builder()
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val versionCode = packageInfo.versionCode
            val versionName = packageInfo.versionName
            val packageName = context.packageName
            // The package name comes from the context, and a null versionName becomes an empty
            // string.
            builder.setAppPackageName(packageName)
                .setAppVersionCode(versionCode)
                .setAppVersionName(versionName ?: "")
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // On NameNotFoundException the app fields stay unset and the builder is still returned.
        return builder
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so the single instance is created once even when
         * getInstance is called from several threads.
         */
        private val lazyInstance by lazy { JoypleLogManager() }
        private val TAG = JoypleUtil.GetClassTagName(JoypleLogManager::class.java)
        /**
         * Class-name prefixes checked against the existing default handler in initialize.
         */
        private const val JOYPLE_CRASH_HANDLER_PACKAGE_NAME = "com.galvano.platform"
        private const val DEFAULT_CRASH_HANDLER_PACKAGE_NAME = "com.android.internal.os"
        @JvmStatic
        fun getInstance(): JoypleLogManager = lazyInstance
    }
}
