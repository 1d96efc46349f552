/*
 * Builds and posts the app's local notifications. Both send methods start the same way. They skip
 * posting when the foreground check is on and the app is in front. They take the shared wake lock,
 * which a Timer releases 5 seconds later. They build a launch intent that carries pushJson,
 * resolve the sound resource into the static SoundUri, and create the high-importance channel on
 * Android O and later. The big-text form joins GROUP_KEY_INGAME and then calls
 * sendStackNotificationIfNeeded, which adds an inbox summary once two or more group members are
 * showing. The big-picture form is posted outside the group.
 */
package com.galvano.oceansandempires;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * UnityGCMNotificationManager
 * Android的推播功能
 */

public class UnityGCMNotificationManager {

    private static final String TAG = UnityGCMNotificationManager.class.getSimpleName();
    private static final int REQUEST_CODE_UNITY_ACTIVITY = 1001;
    /**
     * The sound URIs are static and recomputed on each send. SoundUri stays null until a
     * sfx_ui_push raw resource is found, and a null sound leaves the channel or builder silent.
     */
    private static Uri SoundUri = null;
    private static Uri MuteSoundUri = null;
    private static Uri DefaultSoundUri = null;

    // channel相关
    static final String channelID = "channel"; // 通道ID
    static final String channelName = "Notification"; // 通道名称
    /**
     * Summaries use their own low-importance channel, so posting or refreshing the summary raises
     * no second alert.
     */
    static final String stackChannelID = "StackChannel"; // 其通道ID
    static final String stackChannelName = "StackNotification"; // 其通道名称

    // 栈式相关
    final static String GROUP_KEY_INGAME = "group_key_ingame"; // 游戏内如果需要堆叠的"群组讯息Tag值"
    /**
     * The summary's fixed id. The stack logic skips it when counting, so the summary never counts
     * itself.
     */
    public final static int TYPE_STACK = -1000; // 当推播为堆栈式推播时的ID值
    /**
     * A fixed resource URI, used as the fallback for DefaultSoundUri when this package has no
     * mute_push raw resource.
     */
    static final String MuteSoundUriPath = "android.resource://com.galvano.potc/raw/mute_push";

    /**
     * Returns 0 when context is null or when this package has no resource of that name and type.
     * Callers treat 0 as absent.
     */
    public static int getResourceID(Context context, String name, String defType) {
        return context == null ? 0 : context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    /// Small Icon
    public static int getSmallIconID(Context context){
        return getResourceID(context, "push_icon_small", "drawable");
    }
    // 大文字推播
    public static void sendNotification_BigText(Context context, String title, String msg, int id, boolean isCheckForeground, String pushJson) {

        // With the check on, nothing is posted while a foreground process lists this package, and
        // the wake lock and timer are not started either.
        if (isCheckForeground && isAppForeground(context))
            return;

        // Each call starts its own Timer. The first timer to fire releases the shared lock, and
        // later timers find nothing held.
        PushWakeLock.acquireCpuWakeLock(context);

        TimerTask releaseCPUTask = new TimerTask() {
            @Override
            public void run() {
                PushWakeLock.releaseCpuLock();
            }
        };

        Timer timer = new Timer();
        // The release runs on the Timer's own thread 5000 ms later, whether or not the posting
        // below succeeds.
        timer.schedule(releaseCPUTask, 5000);

        String packageName = context.getPackageName();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        launchIntent.putExtra("pushJson", pushJson);
        // The notification id is the request code, so each id gets its own PendingIntent and
        // keeps its own pushJson extra.
        PendingIntent pending_intent = PendingIntent.getActivity(context, id, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        int smallIcon = context.getResources().getIdentifier("push_icon_small", "drawable",packageName);
        int largeIcon = context.getResources().getIdentifier("push_icon_big", "drawable", packageName);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //添加通知铃声
        MuteSoundUri = Uri.parse(MuteSoundUriPath);
        int uriId = getResourceID(context, "sfx_ui_push", "raw");;
        if (uriId != 0) {
            SoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + uriId);
            Log.d("unity", "SoundURI : " + SoundUri.toString());
        }

        int muteSoundUriId = getResourceID(context, "mute_push", "raw");
        if (muteSoundUriId != 0) {
            DefaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + muteSoundUriId);
            Log.d("unity", "DefaultSoundUri: " + DefaultSoundUri.toString());
        } else {
            DefaultSoundUri = MuteSoundUri;
            Log.d("unity", "DefaultSoundUri: " + DefaultSoundUri.toString());
        }

        NotificationCompat.Builder builder;

        //区分Android O 以上，以下对应不同策略
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            int importance = NotificationManager.IMPORTANCE_HIGH;//设置推送消息的优先级（震动、浮动通知等）
            // Creating a channel whose id already exists does not change its importance or sound,
            // so the settings from the first creation stay in force. Both send methods share
            // channelID.
            NotificationChannel mChannel = new NotificationChannel(channelID, channelName, importance);

            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            // 锁屏可见
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            //音频的设定(8.0后只能通过此方法设定音频)
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            mChannel.setSound(SoundUri, audioAttributes);
            notificationManager.createNotificationChannel(mChannel);

            builder = new NotificationCompat.Builder(context,mChannel.getId());
        }
        else{
            // Below O there are no channels, so alert behaviour comes from the priority, defaults
            // and sound set on the builder itself.
            builder = new NotificationCompat.Builder(context,channelID);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
            builder.setSound(SoundUri);
            builder.setCategory(Notification.CATEGORY_MESSAGE);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        builder.setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setTicker(title)
                .setAutoCancel(true);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

        bigTextStyle.setBigContentTitle(Html.fromHtml("<font color='#6B2E03'>" + title + "</font>"));

        //SET CONTENT there are some tags that can be applied to customize the (Push Content) Text before it display
        String[] temp;
        String pushContent = null;
        String summaryContent = "";
        if (msg.indexOf("\u2225") > -1) {
            temp = msg.split("\u2225", -1);
            pushContent = temp[0];
            summaryContent = temp[1];
            // Both parts are escaped before being wrapped in font tags, so &, < and > in the text
            // show literally instead of being read as markup.
            pushContent = TextToHTML(pushContent);
            summaryContent = TextToHTML(summaryContent);
        } else {
            pushContent = TextToHTML(msg);
        }

        Log.d("unity", "original Text = " + msg);
        Log.d("unity", "Push Text = " + pushContent);
        Log.d("unity", "Summary Text = " + summaryContent);

        bigTextStyle.bigText(Html.fromHtml("<font color='#4C654C'>" + pushContent + "</font>"));

        if (!summaryContent.isEmpty())
            bigTextStyle.setSummaryText(summaryContent);
        else
            bigTextStyle.setSummaryText(title);

        builder.setStyle(bigTextStyle);

        builder.setColor(0x00E17609);

        builder.setContentTitle(Html.fromHtml("<font color='#6B2E03'>" + title + "</font>"));
        builder.setContentText(Html.fromHtml("<font color='#4C654C'>" + pushContent + "</font>"));

        builder.setContentIntent(pending_intent);

        // Only big-text notifications join this group, so only they are counted and listed by the
        // stack summary.
        builder.setGroup(GROUP_KEY_INGAME);// 组别讯息KEY值

        // A later notification with the same tag and id replaces this one. The stack check runs
        // afterwards, so this notification is already among the active ones it counts.
        notificationManager.notify(GROUP_KEY_INGAME, id, builder.build());// 组别讯息KEY值
        Log.d("unity", "Inflate NotificationManager! " + "ID = " + String.valueOf(id));

        // 开启堆叠
        sendStackNotificationIfNeeded(context, title, msg, pushJson);
    }

    // 大图
    public static void sendNotification_BigPicture(Context context, String title, String msg, Bitmap image, int id, boolean isCheckForeground, String pushJson) {

        // The setup matches the big-text form. The differences are no group, no tag, and the
        // loaded picture used as both the large icon and the expanded image.
        if (isCheckForeground && isAppForeground(context))
            return;

        PushWakeLock.acquireCpuWakeLock(context);

        TimerTask releaseCPUTask = new TimerTask() {
            @Override
            public void run() {
                PushWakeLock.releaseCpuLock();
            }
        };

        Timer timer = new Timer();
        timer.schedule(releaseCPUTask, 5000);

        String packageName = context.getPackageName();

        int smallIcon = context.getResources().getIdentifier("push_icon_small", "drawable", packageName);
        int largeIcon = context.getResources().getIdentifier("push_icon_big", "drawable", packageName);

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        launchIntent.putExtra("pushJson", pushJson);
        PendingIntent pending_intent = PendingIntent.getActivity(context, id, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //添加通知铃声
        MuteSoundUri = Uri.parse(MuteSoundUriPath);

        int uriId = getResourceID(context, "sfx_ui_push", "raw");;
        if (uriId != 0) {
            SoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + uriId);
            Log.d("unity", "SoundURI : " + SoundUri.toString());
        }

        int muteSoundUriId = getResourceID(context, "mute_push", "raw");
        if (muteSoundUriId != 0) {
            DefaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + muteSoundUriId);
            Log.d("unity", "DefaultSoundUri: " + DefaultSoundUri.toString());
        } else {
            DefaultSoundUri = MuteSoundUri;
            Log.d("unity", "DefaultSoundUri: " + DefaultSoundUri.toString());
        }
        //End of setting sound

        //添加通道渠道
        NotificationCompat.Builder builder;
        //区分Android O 以上，以下对应不同策略
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            int importance = NotificationManager.IMPORTANCE_HIGH;//设置推送消息的优先级（震动、浮动通知等）
            NotificationChannel mChannel = new NotificationChannel(channelID, channelName, importance);

            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            // 锁屏可见
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            //音频的设定(8.0后只能通过此方法设定音频)
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            // Whichever send method first creates the shared channel fixes its audio attributes.
            // This SONIFICATION type has no effect if the big-text form created the channel with
            // SPEECH.
            mChannel.setSound(SoundUri, attributes);
            notificationManager.createNotificationChannel(mChannel);

            builder = new NotificationCompat.Builder(context,mChannel.getId());
        }
        else{
            builder = new NotificationCompat.Builder(context,channelID);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
            builder.setSound(SoundUri);
        }

        builder.setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
        ;

        // The loaded bitmap replaces the push_icon_big set just above.
        builder.setLargeIcon(image);
        NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();

        notiStyle.setBigContentTitle(Html.fromHtml("<font color='#6B2E03'>" + title + "</font>"));
        String[] temp;
        String pushContent = null;
        temp = msg.split("\u2225", -1);
        pushContent = temp[0];
        pushContent = TextToHTML(pushContent);
        // 大图的摘要讯息
        notiStyle.setSummaryText(Html.fromHtml("<font color='#4C654C'>" + pushContent + "</font>"));
        notiStyle.bigPicture(image);
        builder.setStyle(notiStyle);
        builder.setColor(0x00E17609);

        builder.setContentIntent(pending_intent);
        // These calls overwrite the plain title and text set on the builder above with the colored
        // versions, because the last setter wins.
        builder.setContentTitle(Html.fromHtml("<font color='#6B2E03'>" + title + "</font>"));
        builder.setContentText(Html.fromHtml("<font color='#4C654C'>" + pushContent + "</font>"));
        // Posted without the group tag, so this notification neither joins GROUP_KEY_INGAME nor
        // triggers a stack summary.
        notificationManager.notify(id, builder.build());
    }

    /**
     * Posts or refreshes one InboxStyle summary at TYPE_STACK once more than one big-text
     * notification of the group is active. With three active members and an old summary,
     * gameNotifications holds 3 and the text reads "3 new messages". Each member adds one line
     * from its android.bigText extra.
     */
    private static void sendStackNotificationIfNeeded(Context context, String title, String msg, String pushJson) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Log.w(TAG, "[sendStackNotificationIfNeeded] NotificationManager is Null");
            return;
        }

        StatusBarNotification activeNotifications[] = notificationManager.getActiveNotifications();
        ArrayList<StatusBarNotification> gameNotifications = new ArrayList<StatusBarNotification>();
        for (StatusBarNotification barNotification : activeNotifications) {

            // Excluding TYPE_STACK matters: without it, the previous summary would be counted and
            // listed as a message.
            if (GROUP_KEY_INGAME.equals(barNotification.getNotification().getGroup()) && barNotification.getId() != TYPE_STACK) {
                gameNotifications.add(barNotification);
            }
        }
        // A single notification stays unsummarised; the summary first appears with the second one.
        if (gameNotifications.size() > 1) {

            NotificationCompat.Builder inboxStyleBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String stackChannelId = stackChannelID;
                // The stack channel is created once with low importance and no vibration or
                // lights, then reused.
                NotificationChannel notificationStackChannel = notificationManager.getNotificationChannel(stackChannelId);

                if (notificationStackChannel == null) {
                    notificationStackChannel = new NotificationChannel(stackChannelId, stackChannelName, NotificationManager.IMPORTANCE_LOW);
                    notificationStackChannel.enableVibration(false);
                    notificationStackChannel.enableLights(false);
                    notificationStackChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    notificationManager.createNotificationChannel(notificationStackChannel);
                }
                inboxStyleBuilder = new NotificationCompat.Builder(context.getApplicationContext(), notificationStackChannel.getId());
            } else {
                inboxStyleBuilder = new NotificationCompat.Builder(context, stackChannelID);
                inboxStyleBuilder.setCategory(Notification.CATEGORY_MESSAGE);
                inboxStyleBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
                inboxStyleBuilder.setPriority(Notification.PRIORITY_LOW);
                inboxStyleBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
            }

            inboxStyleBuilder.setContentTitle(title);
            inboxStyleBuilder.setContentText(gameNotifications.size() + " new messages");

            //InboxStyle
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            int lineCount = 0;
            for (StatusBarNotification temp : gameNotifications) {
                if (temp == null) {
                    continue;
                }
                
                // Lines come from the android.bigText extra, which the big-text style sets. A
                // notification without it is still counted but adds no line.
                if(temp.getNotification().extras.get("android.bigText") != null) {
                    String inbox = temp.getNotification().extras.get("android.bigText").toString();
                    if (inbox != null) {
                        inboxStyle.addLine(inbox);
                        Log.d(TAG, "inbox_" + lineCount + ": " + inbox);
                        lineCount += 1;
                    }
                }
            }

            // 设置要显示在第一行右侧的特殊文本
            inboxStyle.setSummaryText(gameNotifications.size() + " new messages");
            // setGroupSummary lets the system fold the group members under this notification.
            inboxStyleBuilder.setGroup(GROUP_KEY_INGAME).setGroupSummary(true);

            inboxStyleBuilder.setColor(0x001189B0);
            inboxStyleBuilder.setSmallIcon(getSmallIconID(context));
            inboxStyleBuilder.setStyle(inboxStyle);
            inboxStyleBuilder.setAutoCancel(true);

            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launchIntent == null) {
                Log.w(TAG, "[sendStackNotificationIfNeeded] intent is null");
                return;
            }

            launchIntent.putExtra("pushJson", pushJson);
            // Every summary shares request code 0, and FLAG_UPDATE_CURRENT replaces its extras, so
            // tapping the summary delivers the pushJson of the newest message.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            inboxStyleBuilder.setContentIntent(pendingIntent);

            // Same tag and fixed id each time, so the summary is updated in place rather than
            // duplicated.
            notificationManager.notify(GROUP_KEY_INGAME, TYPE_STACK, inboxStyleBuilder.build());
        }

    }

    /**
     * Cancels every notification this app posted, summary included, using
     * UnityPlayer.currentActivity as the context.
     */
    public static void clearAllNotifications() {
        Context context = UnityPlayer.currentActivity;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

    }

    private int getNotificationIcon(Context context) {
        return context.getResources().getIdentifier("push_icon_small", "drawable",context.getPackageName());
    }

    /**
     * Decodes the resource and scales it to half size with filtering: 200x120 becomes 100x60, and
     * odd sizes round down (201 gives 100). Returns null when the resource cannot be decoded.
     */
    public static Bitmap resize(Context context, int resId) {

        final Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resId);

        if (bm != null) {
            double ratio_X = 0.5;
            double ratio_Y = 0.5;

            int nowX = (int) (bm.getWidth() * ratio_X);
            int nowY = (int) (bm.getHeight() * ratio_Y);

            Bitmap resized = Bitmap.createScaledBitmap(bm, nowX, nowY, true);

            return resized;
        } else
            return null;
    }

    /**
     * Returns true when any running process at foreground importance lists this package in
     * pkgList. A null process list counts as background.
     */
    public static Boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
        if (apps != null) {
            for (ActivityManager.RunningAppProcessInfo info : apps) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : info.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Escapes only &, < and >. For example, "a<b & c" becomes "a&lt;b &amp; c". Quotes pass
     * through unchanged.
     */
    public static String TextToHTML(String content) {
        // A null content throws inside the try, so the stack trace is printed and null is
        // returned.
        try {
            StringBuffer str = new StringBuffer("");

            for (int i = 0, len = content.length(); i < len; i++) {
                // 逐字取出键入值的英文,并加以判断换转换.将转换后的内容加到str里
                switch (content.charAt(i)) {
                    case '&':
                        str.append("&amp;");
                        break;
                    case '<':
                        str.append("&lt;");
                        break;
                    case '>':
                        str.append("&gt;");
                        break;
                    default:
                        str.append(content.charAt(i));
                        break;
                }
            }
            return str.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Plays the given sound as a ringtone only on Android O and later. It also needs notifications
     * enabled and the shared channel to exist with a sound set; each unmet condition logs a
     * warning and returns.
     */
    private static void playRingtone(Context context, Uri SoundUri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        if (context == null) {
            Log.w(TAG, "[playRingtone] Context is Null");
            return;
        }

        NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifManager == null) {
            Log.w(TAG, "[playRingtone] NotificationManager is Null");
            return;
        }

        if (!notifManager.areNotificationsEnabled()) {
            Log.w(TAG, "[playRingtone] notifManager.areNotificationsEnabled() is False");
            return;
        }

        NotificationChannel channel = notifManager.getNotificationChannel(channelID);
        if (channel == null) {
            Log.w(TAG, "[playRingtone] NotificationChannel is Null");
            return;
        }

        if (channel.getSound() == null) {
            Log.w(TAG, "[playRingtone] NotificationChannel Sound is Null");
            return;
        }

        try {
            // Android8.0以上增加此方法播放自定义推播音效
            Ringtone r = RingtoneManager.getRingtone(context, SoundUri);
            Log.w(TAG, "[playRingtone] NotificationChannel Sound is SoundUri : channel_sound " + SoundUri.toString());
            if (r != null) {
                if (r.isPlaying()) {
                    r.stop();
                }
                r.play();
                Log.w(TAG, "[playRingtone] NotificationChannel r : toString()" + r.toString());
            }
        } catch (Exception ex) {
            Log.w(TAG, "[playRingtone] RingtoneManager Error" + ex.getMessage());
        }
    }
}
