/*
 * Wraps a push Bundle and answers what the notification code asks of it: title, body, caption URL,
 * foreground visibility, opt-out flag, icons and the launch PendingIntent. Every getter returns a
 * default when the bundle is null. The icon names are read from shared preferences once, when the
 * object is built.
 */
package com.galvano.platform.message.model

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.log.JoypleLogger

class JoyplePushMessage(private val mContext: Context, private val mBundle: Bundle?) {
    
    companion object {
        val TITLE_TAG = "title"
        val MESSAGE_GCM_TAG = "msg"           // GCM message key
        val MESSAGE_TAG = "body"
        val CAPTION_TAG = "img"
        val DISPLAY_TYPE_TAG = "display_type" // show or hide on foreground
        val DISABLE_JOYPLE_PUSH_TAG = "disableJoyplePush"
    }

    private val mSmallIcon: String
    private val mLargeIcon: String

    init {
        JoypleLogger.d("[JoyplePushMessage] ${mBundle.toString()}")

        mSmallIcon = JoypleSharedPreferenceManager.getNotificationSmallIconName(mContext)
        mLargeIcon = JoypleSharedPreferenceManager.getNotificationLargeIconName(mContext)
    }

    fun getNotificationId(): Int {
        // The current time in milliseconds is truncated to Int, so messages posted in different
        // milliseconds usually get different ids.
        return System.currentTimeMillis().toInt()
    }

    /**
     * Only display_type "2", as a String or an Int, hides the message in the foreground; any other
     * value or a missing key shows it.
     */
    fun isShowForeground(): Boolean = when (val type = mBundle?.get(DISPLAY_TYPE_TAG)) {
        is String -> type != "2"
        is Int -> type != 2
        else -> true
    }

    /**
     * Only the String "true" counts as an opt-out.
     */
    fun disableJoyplePush(): Boolean = when (val flag = mBundle?.get(DISABLE_JOYPLE_PUSH_TAG)) {
        is String -> flag == "true"
        else -> false
    }

    fun getTitle(): String = mBundle?.getString(TITLE_TAG, "") ?: ""

    fun getContent(): String {
        // The body key is preferred; an empty or missing body falls back to the msg key.
        var msg = mBundle?.getString(MESSAGE_TAG, "")
        if (TextUtils.isEmpty(msg)) {
            msg = mBundle?.getString(MESSAGE_GCM_TAG, "")
        }
        return msg ?: ""
    }

    fun getCaptionUrl(): String = mBundle?.getString(CAPTION_TAG, "") ?: ""

    fun getAppPendingIntent(): PendingIntent? {
        var appPendingIntent: PendingIntent? = null
        val appIntent = mContext.packageManager.getLaunchIntentForPackage(mContext.packageName)
        appIntent?.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        try {
            // Request code 0 with FLAG_UPDATE_CURRENT makes every message reuse one PendingIntent;
            // an exception leaves null, and the handler then posts nothing.
            appPendingIntent = PendingIntent.getActivity(mContext, 0, appIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or
                PendingIntent.FLAG_IMMUTABLE)
        } catch (e: Exception) {}
        return appPendingIntent
    }

    /**
     * An empty name, or a name not found as a drawable (id 0), falls back to the app icon.
     */
    fun getSmallIconResId(): Int {
        if (TextUtils.isEmpty(mSmallIcon)) {
            return mContext.applicationInfo.icon
        }
        val resId = mContext.resources.getIdentifier(mSmallIcon, "drawable", mContext.packageName)
        if (resId > 0) {
            return resId
        }
        return mContext.applicationInfo.icon
    }

    /**
     * Uses the same lookup as getSmallIconResId, with the large icon name.
     */
    fun getLargeIconResId(): Int {
        if (TextUtils.isEmpty(mLargeIcon)) {
            return mContext.applicationInfo.icon
        }
        val resId = mContext.resources.getIdentifier(mLargeIcon, "drawable", mContext.packageName)
        if (resId > 0) {
            return resId
        }
        return mContext.applicationInfo.icon
    }

    fun isAvailable() = mBundle != null
}
