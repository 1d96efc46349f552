/*
 * Receives Firebase Cloud Messaging callbacks and hands their results to the rest of the message
 * module. A new token goes to the ResultReceiver held by JoypleMessageService. Each incoming
 * message is flattened into a Bundle, wrapped as a JoyplePushMessage and passed to
 * JoypleNotificationHandler.
 */
package com.galvano.platform.message.fcm

import android.app.Activity
import android.os.Bundle
import android.os.ResultReceiver
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.message.JoypleMessageService
import com.galvano.platform.message.internal.JoypleNotificationHandler
import com.galvano.platform.message.model.JoyplePushMessage

class JoypleFcmService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        JoypleLogger.d("$TAG new Issued Token - $token")
        sendTokenToReceiver(token)
    }

    private fun sendTokenToReceiver(token: String) {
        JoypleLogger.d("$TAG sendTokenToReceiver")

        // Without a registered receiver the token is only logged; nothing in this class keeps it
        // for later delivery.
        val receiver = (JoypleMessageService.instance.receiver as ResultReceiver?)
        if (null != receiver) {
            val bundle = Bundle()
            bundle.putString("service_tag", TAG)

            // An empty token is reported as RESULT_FIRST_USER with a null bundle, so the
            // service_tag put above is not sent in that case.
            if (token.isEmpty()) {
                receiver.send(Activity.RESULT_FIRST_USER, null)
            } else {
                bundle.putString("registration_id", token)
                receiver.send(Activity.RESULT_OK, bundle)
            }
        } else {
            JoypleLogger.d("$TAG JoyplePushService receiver is null")
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val bundle = Bundle()
        // Data payloads take priority: when data is non-empty, the notification title and body are
        // not copied. Data keys are copied after topic, so a data key named topic replaces the
        // sender value.
        if (remoteMessage.data.isNotEmpty()) {
            bundle.putString("topic", remoteMessage.from)
            for ((key, value) in remoteMessage.data) {
                bundle.putString(key, value)
            }
        } else if (remoteMessage.notification != null) {
            // Notification-only message: map title and body to the push message keys
            val notification = remoteMessage.notification
            bundle.putString(JoyplePushMessage.TITLE_TAG, notification?.title)
            bundle.putString(JoyplePushMessage.MESSAGE_TAG, notification?.body)
        }

        // A message with neither data nor a notification is still passed on, as an empty bundle.
        val message = JoyplePushMessage(applicationContext, bundle)
        JoypleNotificationHandler.GetInstance().onReceive(applicationContext, message)
    }

    companion object {
        val TAG: String = JoypleUtil.GetClassTagName(JoypleFcmService::class.java)
    }
}
