/*
 * Sends log messages to a native library that is loaded when the object is first used. Messages
 * are dropped unless that library loaded, preview mode is off and the cached level allows them.
 * The level lives in native code; setLogLevel writes it there and reads it back into the cached
 * field that the level-checked methods test. The formatted variants build their string with
 * Locale.US, and only after the checks pass.
 */
package com.galvano.platform.common.log

import android.content.Context
import java.util.Locale

object JoypleLogger {
    /**
     * Starts at RELEASE, so until setLogLevel succeeds the level-checked methods drop every
     * message.
     */
    private var logLevel = LogLevel.RELEASE

    private var isSuccessLoadNativeLib = false

    @JvmStatic
    fun setLogLevel(context: Context, logLevel: LogLevel) {
        if (!isSuccessLoadNativeLib) return
        nativeSetLogLevel(context, logLevel.value)
        // Reads the level back from native code rather than caching the argument, so this field
        // matches what the library holds.
        this.logLevel = getLogLevel()
    }

    @JvmStatic
    fun getLogLevel(): LogLevel {
        if (!isSuccessLoadNativeLib) return LogLevel.RELEASE
        return LogLevel.fromInt(nativeGetLogLevel()) ?: LogLevel.RELEASE
    }

    private var isPreviewMode = false

    @JvmStatic
    fun v(msg: String) {
        if (isPreviewMode || !isSuccessLoadNativeLib || logLevel == LogLevel.RELEASE) return
        nativeV(msg)
    }

    @JvmStatic
    fun v(format: String, vararg args: Any?) {
        if (isPreviewMode || !isSuccessLoadNativeLib || logLevel == LogLevel.RELEASE) return
        // Formatting happens after the gate, so suppressed calls pay no formatting cost. Locale.US
        // keeps digits and separators the same on every device.
        nativeV(String.format(Locale.US, format, *args))
    }

    @JvmStatic
    fun d(msg: String) {
        if (isPreviewMode || !isSuccessLoadNativeLib || logLevel == LogLevel.RELEASE) return
        nativeD(msg)
    }

    @JvmStatic
    fun d(format: String, vararg args: Any?) {
        if (isPreviewMode || !isSuccessLoadNativeLib || logLevel == LogLevel.RELEASE) return
        nativeD(String.format(Locale.US, format, *args))
    }

    @JvmStatic
    fun i(msg: String) {
        if (isPreviewMode || !isSuccessLoadNativeLib || logLevel == LogLevel.RELEASE) return
        nativeI(msg)
    }

    @JvmStatic
    fun i(format: String, vararg args: Any?) {
        if (isPreviewMode || !isSuccessLoadNativeLib || logLevel == LogLevel.RELEASE) return
        nativeI(String.format(Locale.US, format, *args))
    }

    @JvmStatic
    fun w(msg: String) {
        if (isPreviewMode || !isSuccessLoadNativeLib || logLevel == LogLevel.RELEASE) return
        nativeW(msg)
    }

    @JvmStatic
    fun w(format: String, vararg args: Any?) {
        if (isPreviewMode || !isSuccessLoadNativeLib || logLevel == LogLevel.RELEASE) return
        nativeW(String.format(Locale.US, format, *args))
    }

    @JvmStatic
    fun e(msg: String) {
        if (isPreviewMode || !isSuccessLoadNativeLib || logLevel == LogLevel.RELEASE) return
        nativeE(msg)
    }

    @JvmStatic
    fun e(format: String, vararg args: Any?) {
        if (isPreviewMode || !isSuccessLoadNativeLib || logLevel == LogLevel.RELEASE) return
        nativeE(String.format(Locale.US, format, *args))
    }

    @JvmStatic
    fun e(tr: Throwable, format: String, vararg args: Any?) {
        // Unlike the other e overloads, this one skips the level check, so errors with a throwable
        // reach native code even at RELEASE.
        if (isPreviewMode || !isSuccessLoadNativeLib) return
        nativeEtr(tr, String.format(Locale.US, format, *args))
    }

    @JvmStatic
    fun iWithForce(msg: String) {
        // This also ignores the level and logs at RELEASE too; only preview mode or a missing
        // library stop it.
        if (isPreviewMode || !isSuccessLoadNativeLib) return
        nativeIWithForce(msg)
    }

    @JvmStatic
    fun setPreViewMode(enable: Boolean) {
        isPreviewMode = enable
    }

    /**
     * This block runs after the property initializers above, which run in declaration order, so
     * the false given to isSuccessLoadNativeLib does not overwrite the true set here. On
     * UnsatisfiedLinkError every method becomes a no-op and getLogLevel reports RELEASE.
     */
    init {
        try {
            System.loadLibrary("joyple")
            isSuccessLoadNativeLib = true
        } catch (e: UnsatisfiedLinkError) {
            e.printStackTrace()
        }
    }

    private external fun nativeV(msg: String)
    private external fun nativeD(msg: String)
    private external fun nativeI(msg: String)
    private external fun nativeW(msg: String)
    private external fun nativeE(msg: String)
    private external fun nativeEtr(tr: Throwable, msg: String)
    private external fun nativeIWithForce(msg: String)
    private external fun nativeSetLogLevel(context: Context, level: Int)
    private external fun nativeGetLogLevel(): Int
}
