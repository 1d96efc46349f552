package vn.telvazo.gamesdk.helper

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log

/** Info logs of the login SDK, written only when the app is debuggable. */
class GoPlayLogHelper(context: Context) {
    private val enabled = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun info(tag: String, message: String) {
        if (enabled) Log.i(tag, message)
    }
}
