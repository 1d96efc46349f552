package com.galvano.platform.common.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.galvano.platform.common.database.LanguageDataAdapter

/**
 * Toasts and alerts that the SDK shows to the user, on the main thread. One toast shows at a
 * time: a new one replaces the last, and clear() takes it away.
 */
object MessageUtils {
    private var currentToast: Toast? = null
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Shows message; longDuration picks Toast.LENGTH_LONG. onShown runs once the toast's time is
     * up.
     */
    @JvmStatic
    @JvmOverloads
    fun toast(context: Context?, message: String?, longDuration: Boolean = false, onShown: (() -> Unit)? = null) {
        if (context == null || message.isNullOrEmpty()) {
            onShown?.invoke()
            return
        }
        val duration = if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        mainHandler.post {
            currentToast?.cancel()
            currentToast = Toast.makeText(context.applicationContext, message, duration).apply { show() }
            onShown?.let { mainHandler.postDelayed(it, if (longDuration) 3500L else 2000L) }
        }
    }

    /** The localized default error text, with the error code. */
    @JvmStatic
    fun showErrorToast(context: Context?, errorCode: Int) {
        showErrorToast(context, LanguageDataAdapter.GetInstance().getLocalizeString("ui_main_default_error"), errorCode)
    }

    /** message, with the error code. */
    @JvmStatic
    fun showErrorToast(context: Context?, message: String?, errorCode: Int) {
        toast(context, "${message ?: ""} ($errorCode)")
    }

    /** The localized default error text alone, whatever the code. */
    @JvmStatic
    fun showErrorToastDefault(context: Context?, errorCode: Int) {
        toast(context, LanguageDataAdapter.GetInstance().getLocalizeString("ui_main_default_error"))
    }

    /** A dialog with message and an OK button. */
    @JvmStatic
    fun alert(activity: Activity?, message: String?) {
        activity ?: return
        activity.runOnUiThread {
            AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
        }
    }

    @JvmStatic
    fun clear() {
        mainHandler.post {
            currentToast?.cancel()
            currentToast = null
        }
    }
}
