/*
 * Tests the game's FCM service. Data bundles go straight to onMessageReceived, and the test then
 * reads the posted notifications from NotificationManager along with the intents saved in their
 * content PendingIntents. Opening the game with such an intent shows that the push data reaches
 * the bridge's getPushJson. A plain push is posted only once gameInBackground has emptied the
 * shadow ActivityManager's process list, while pushEvent messages are shown even with the game
 * open. Notification ids change only from one second to the next, so tests that need two separate
 * notifications sleep a second between messages.
 */
package com.galvano.oceansandempires;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.galvano.host.UnityHost;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** The game's push: FCM messages become its notifications, which open the game with their data. */
@RunWith(RobolectricTestRunner.class)
public class UnityPushTest {

    /**
     * Created through Robolectric so that onCreate has run; the tests never start it, they call
     * its callbacks directly.
     */
    private UnityFCMMessagingService service;
    /**
     * Obtained from the service's own context, where the service posts its notifications.
     */
    private NotificationManager notifications;

    @Before
    public void startGame() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayer.sent.clear();
        service = Robolectric.buildService(UnityFCMMessagingService.class).create().get();
        notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The arguments alternate key and value; an odd count makes keysAndValues[i + 1] throw. The
     * main looper is idled afterwards so that any work the service posted has run before the
     * asserts.
     */
    private void receive(String... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void gameInBackground() {
        ActivityManager am = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        // With no running processes reported, later plain pushes are treated as arriving while the
        // game is in the background.
        shadowOf(am).setProcesses(Collections.emptyList());
    }

    /**
     * Fails the test, rather than returning null, when no active notification has this id.
     */
    private StatusBarNotification posted(int id) {
        for (StatusBarNotification n : notifications.getActiveNotifications()) {
            if (n.getId() == id) return n;
        }
        throw new AssertionError("no notification " + id);
    }

    @Test
    public void eventPushShowsEvenInTheGameAndOpensItWithItsData() throws Exception {
        // "pushEvent" makes the message show even with the game open. The msg text is split at the
        // separator: "Double gold" becomes the big text and "Tonight only" the summary.
        receive("pushEvent", "1", "msg", "Double gold∥Tonight only", "event_id", "77");
        assertEquals(1, notifications.getActiveNotifications().length);
        StatusBarNotification shown = notifications.getActiveNotifications()[0];
        // Pushes shown while in the game carry the in-game group key as their tag.
        assertEquals(UnityGCMNotificationManager.GROUP_KEY_INGAME, shown.getTag());
        Notification n = shown.getNotification();
        assertEquals("Double gold", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("Tonight only", n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertEquals(UnityGCMNotificationManager.channelID, n.getChannelId());

        // Tapping it opens the game, which reads the message's data as pushJson.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), open.getComponent().getClassName());
        // The game activity built from the tapped intent is the one the bridge reads pushJson
        // from.
        Robolectric.buildActivity(UnityPlayerActivity.class, open).setup();
        JSONObject json = new JSONObject((String) UnityHost.call("com.galvano.oceansandempires.COFPlugin.getPushJson()"));
        // pushJson holds the message's data keys, such as event_id and pushEvent.
        assertEquals("77", json.getString("event_id"));
        assertEquals("1", json.getString("pushEvent"));
    }

    @Test
    public void plainPushWaitsForTheBackgroundAndStacks() throws Exception {
        receive("title", "Fleet", "body", "Repairs done");
        // The launcher activity from startGame is still in front, so a plain push is held back.
        assertEquals(0, notifications.getActiveNotifications().length);

        gameInBackground();
        receive("title", "Fleet", "body", "Repairs <done>");
        Notification first = notifications.getActiveNotifications()[0].getNotification();
        assertEquals("Fleet", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The angle brackets in the body survive as literal text.
        assertEquals("Repairs <done>", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A plain push carries an empty pushJson rather than none.
        assertEquals("", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("pushJson"));

        // A second one in the group (ids are the second it came in) brings the summary.
        Thread.sleep(1000);
        // This form uses "zinny", contentTitle and contentText keys instead of title and body.
        // With two notifications now in the group, a summary is posted under the TYPE_STACK id
        // that counts them.
        service.onMessageReceived(new RemoteMessage(bundle("zinny", "1", "contentTitle", "Guild", "contentText", "War starts")));
        Notification summary = posted(UnityGCMNotificationManager.TYPE_STACK).getNotification();
        assertEquals("2 new messages", summary.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The summary uses its own channel, separate from the one single pushes use.
        assertEquals(UnityGCMNotificationManager.stackChannelID, summary.getChannelId());
    }

    @Test
    public void pushWithAnImageShowsTheLoadedPicture() throws Exception {
        File png = File.createTempFile("push", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 40×20 PNG written to a temp file, whose file URI serves as the img value.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        receive("pushEvent", "1", "msg", "New ship", "img", png.toURI().toString());
        // The image loads after receive returns; awaitReplies keeps the main looper and the real
        // clock running for at least 1.5 s so that the picture notification can be posted.
        UnityHost.awaitReplies();
        Notification n = notifications.getActiveNotifications()[0].getNotification();
        Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertNotNull(picture);
        // A width of 40 shows the picture is the bitmap decoded from the file.
        assertEquals(40, picture.getWidth());
        // The summary line is styled text, not its tags.
        assertEquals("New ship", n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());

        // Another picture push, whose text is all in the picture (only the separator), comes in
        // a second later, so at another id: each opens the game with its own data.
        int first = notifications.getActiveNotifications()[0].getId();
        Thread.sleep(1000);
        // A msg that is only the separator leaves both text parts empty, so the picture carries
        // the whole message.
        receive("pushEvent", "1", "msg", "∥", "img", png.toURI().toString(), "event_id", "78");
        UnityHost.awaitReplies();
        assertEquals(2, notifications.getActiveNotifications().length);
        // The first notification still opens with its own msg, so posting the second did not
        // replace its data.
        assertEquals("New ship", pushJson(posted(first)).getString("msg"));
    }

    @Test
    public void eachPushOpensTheGameWithItsOwnData() throws Exception {
        // A message may end with the separator and no summary after it.
        receive("pushEvent", "1", "msg", "Double gold∥", "event_id", "77");
        StatusBarNotification gold = notifications.getActiveNotifications()[0];
        assertEquals("Double gold", gold.getNotification().extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        // The next one comes in a second later, so at another id.
        Thread.sleep(1000);
        receive("pushEvent", "1", "msg", "Free repairs", "event_id", "78");
        // Three: the two pushes plus the group summary posted under TYPE_STACK.
        assertEquals(3, notifications.getActiveNotifications().length);
        for (StatusBarNotification shown : notifications.getActiveNotifications()) {
            // The summary is skipped because it stands for no single push's data.
            if (shown.getId() != UnityGCMNotificationManager.TYPE_STACK) {
                assertEquals(shown.getId() == gold.getId() ? "77" : "78", pushJson(shown).getString("event_id"));
            }
        }
    }

    /** The data that tapping the notification opens the game with. */
    private static JSONObject pushJson(StatusBarNotification shown) throws Exception {
        // A missing or empty pushJson makes this throw, so it is only used on pushes that carry
        // data.
        return new JSONObject(shadowOf(shown.getNotification().contentIntent).getSavedIntent().getStringExtra("pushJson"));
    }

    @Test
    public void newTokenIsKeptAndBroadcastsReachUnity() {
        service.onNewToken("fcm-token-1");
        Context game = UnityPlayer.currentActivity;
        // The token is kept in the shared preferences named after the package, under
        // Util.DEVICE_TOKEN.
        assertEquals("fcm-token-1", game.getSharedPreferences(game.getPackageName(), Context.MODE_PRIVATE).getString(Util.DEVICE_TOKEN, null));

        // The receiver that Unity registers passes a broadcast's JsonData on to its object.
        game.registerReceiver(new POCUnityBroadcastReciver("PushManager", "OnPush"), new IntentFilter("com.galvano.potc.PUSH"), Context.RECEIVER_NOT_EXPORTED);
        // Addressed to the app's own package, to match a receiver registered as not exported.
        game.sendBroadcast(new Intent("com.galvano.potc.PUSH").setPackage(game.getPackageName()).putExtra("JsonData", "{\"a\":1}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The forwarded message is {object, method, value of JsonData}.
        assertArrayEquals(new String[] {"PushManager", "OnPush", "{\"a\":1}"}, UnityPlayer.sent.poll());
    }

    /**
     * Builds the same bundle as receive but neither delivers it nor idles the looper, leaving the
     * caller to deliver it.
     */
    private static Bundle bundle(String... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }
}
