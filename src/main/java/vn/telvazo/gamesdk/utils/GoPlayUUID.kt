package vn.telvazo.gamesdk.utils

import android.content.Context
import java.util.UUID

/** The device id of the login SDK: a random UUID made once and kept in the app's preferences. */
object GoPlayUUID {
    private const val PREFS = "com.telvazo.gamesdk.uuid"
    private const val KEY = "device_id"

    /** Returns the id and hands it to the callback as well. */
    @JvmStatic
    fun getDeviceId(context: Context, callback: (String) -> Unit): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val id = prefs.getString(KEY, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY, it).apply()
        }
        callback(id)
        return id
    }
}
