/*
 * Handles the broadcast for a scheduled local push: it clears the stored event id, wraps the
 * intent extras in a JoyplePushMessage and hands that to the shared notification handler.
 */
package com.galvano.platform.message.local

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.message.internal.JoypleNotificationHandler
import com.galvano.platform.message.model.JoyplePushMessage

class JoypleLocalPushReceiver : BroadcastReceiver() {

    companion object {
        const val LOCAL_PUSH_EVENT_ID_TAG = "local_push_event_id"
    }

    override fun onReceive(context: Context, intent: Intent) {
        try {
            // If the extra is missing, -1 is passed to removeLocalPushEventID.
            JoypleSharedPreferenceManager.removeLocalPushEventID(context, intent.getIntExtra(LOCAL_PUSH_EVENT_ID_TAG, -1))

            val message = JoyplePushMessage(context, intent.extras)
            JoypleNotificationHandler.GetInstance().onReceive(context, message)

        } catch (e: Exception) {
            // Any exception ends handling of this broadcast.
            e.printStackTrace()
        }
    }
}
