/*
 * Turns an incoming push message into a posted Android notification. onReceive drops a message
 * that has no bundle, that is hidden while the game is in the foreground, or that is opted out.
 * Otherwise it either fetches the caption image through ImageLoader or calls sendNotification
 * directly. sendNotification builds two notifications that share one style, large icon, content
 * intent and group key: the message on a high-importance channel and a group summary on a
 * low-importance channel. The handler keeps no state of its own.
 */
package com.galvano.platform.message.internal

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.text.TextUtils

import androidx.core.app.NotificationCompat

import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.internal.image.ImageLoader
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.message.model.JoyplePushMessage

class JoypleNotificationHandler {

    companion object {
        private val TAG = JoypleUtil.GetClassTagName(JoypleNotificationHandler::class.java)
       
        /**
         * The instance is created the first time JoypleNotificationHandlerHolder is touched, and
         * the JVM initialises that object only once.
         */
        fun GetInstance() = JoypleNotificationHandlerHolder.instance
    }

    private object JoypleNotificationHandlerHolder {
        val instance = JoypleNotificationHandler()
    }

    /**
     * Builds and posts the message notification and its group summary; a non-null captionImage
     * selects the big-picture layout, and null selects the big-text layout with a large icon.
     */
    private fun sendNotification(context: Context, message: JoyplePushMessage, captionImage: Bitmap?) {
        val channelId = "GalvanoGameChannel"
        val channelName: CharSequence = "GalvanoGameChannel"
        val gc_channelId = "GalvanoGameGroupChannel"
        val gc_channelName: CharSequence = "GalvanoGameGroupChannel"
        // Both notifications carry this key, so the system bundles each message posted here under
        // the one summary.
        val gc_groupKey = "GalvanoGameGroup"
        val notificationBuilder = NotificationCompat.Builder(context)
        val gc_notificationBuilder = NotificationCompat.Builder(context)

        if (captionImage != null) {
            val style = NotificationCompat.BigPictureStyle().run {
                setBigContentTitle(message.getTitle())
                setSummaryText(message.getContent())
                bigPicture(captionImage)
            }
            notificationBuilder.setStyle(style)
            gc_notificationBuilder.setStyle(style)
        } else {
            val largeIconBitmap: Bitmap?
            val largeIconRes: Drawable? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.getDrawable(message.getLargeIconResId())
                } else {
                    null
                }
            // decodeResource cannot render an adaptive icon, so its two layers are drawn onto a
            // bitmap sized by the layered drawable's intrinsic size.
            if (largeIconRes is AdaptiveIconDrawable) {
                // Flatten the adaptive icon's background and foreground layers into one bitmap
                val layerDrawable = LayerDrawable(arrayOf(largeIconRes.background, largeIconRes.foreground))
                val bitmap = Bitmap.createBitmap(
                    layerDrawable.intrinsicWidth, layerDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                layerDrawable.setBounds(0, 0, canvas.width, canvas.height)
                layerDrawable.draw(canvas)
                largeIconBitmap = bitmap
            } else {
                largeIconBitmap = BitmapFactory.decodeResource(context.resources, message.getLargeIconResId())
            }
            val style = NotificationCompat.BigTextStyle().run {
                setBigContentTitle(message.getTitle())
                bigText(message.getContent())
            }

            notificationBuilder.setStyle(style)
            notificationBuilder.setLargeIcon(largeIconBitmap)
            gc_notificationBuilder.setStyle(style)
            gc_notificationBuilder.setLargeIcon(largeIconBitmap)
        }

        // Without a launch intent nothing is posted, even though the styles are already built.
        val contentIntent = message.getAppPendingIntent() ?: return

        notificationBuilder.also {
            it.setWhen(System.currentTimeMillis())
            it.setSmallIcon(message.getSmallIconResId())
            it.setAutoCancel(true)
            it.setContentIntent(contentIntent)
            it.setTicker(message.getTitle())
            it.setContentTitle(message.getTitle())
            it.setContentText(message.getContent())
            it.setGroup(gc_groupKey)
        }

        gc_notificationBuilder.also {
            it.setWhen(System.currentTimeMillis())
            it.setSmallIcon(message.getSmallIconResId())
            it.setAutoCancel(true)
            it.setContentIntent(contentIntent)
            it.setTicker(message.getTitle())
            it.setContentTitle(message.getTitle())
            it.setContentText(message.getContent())
            it.setGroup(gc_groupKey)
            it.setGroupSummary(true) //method to group notifications
        }

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // From API 26 the channel sets importance, and creating a channel whose id already exists
        // adds no second channel, so this runs on every call; older releases use per-notification
        // priority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(notificationChannel)
            notificationBuilder.setChannelId(notificationChannel.id)

            val notificationGroupChannel = NotificationChannel(gc_channelId, gc_channelName,
                NotificationManager.IMPORTANCE_LOW)
            notificationManager.createNotificationChannel(notificationGroupChannel)
            gc_notificationBuilder.setChannelId(notificationGroupChannel.id)
        } else {
            notificationBuilder.priority = NotificationCompat.PRIORITY_HIGH
            gc_notificationBuilder.priority = NotificationCompat.PRIORITY_LOW
        }

        try {
            notificationManager.notify(message.getNotificationId(), notificationBuilder.build())
            // The summary always uses id 0, so each call replaces the previous summary while
            // messages with time-based ids accumulate beneath it.
            notificationManager.notify(0, gc_notificationBuilder.build())
        } catch (e: Exception) {
            // If the first notify throws, the summary is not posted either.
            JoypleLogger.e("${TAG}notify failed: ${e.message}")
        }
    }

    fun onReceive(context: Context, message: JoyplePushMessage) {
        if (!message.isAvailable()) {
            JoypleLogger.e("${TAG}Push Bundle is null")
            return
        }
        // Messages marked to hide in the foreground are dropped while the game reports that it is
        // in the foreground.
        if (!message.isShowForeground() && JoypleGameInfoManager.GetInstance().isForeground) {
            JoypleLogger.d("${TAG}push Message is not show Forground")
            return
        }
        if (message.disableJoyplePush()) {
            return
        }
        if (!TextUtils.isEmpty(message.getCaptionUrl())) {
            // The notification is posted from the loader's callback with whatever bitmap it
            // passes, so onReceive can return before anything appears.
            ImageLoader.getInstance(context).loadBitmap(message.getCaptionUrl()) { bitmap ->
                JoypleLogger.d("$TAG%s", "Completed load image")
                sendNotification(context, message, bitmap)
            }
        } else {
            sendNotification(context, message, null)
        }
    }
}
