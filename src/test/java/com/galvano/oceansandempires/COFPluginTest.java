/*
 * Tests the game's Unity bridge, COFPlugin, by calling its static methods through UnityHost.call
 * just as Unity's CallStatic would. It then checks what reaches Unity through UnityPlayer.sent,
 * and what the shadows record for dialogs, the clipboard, started intents and the vibrator. Each
 * test starts with a fresh launcher activity and an empty sent queue, so a poll of
 * UnityPlayer.sent inside a test returns a message that test caused. The deep-link test runs
 * PocDeeplinkActivity and then reads the query back through the bridge. The last test feeds the
 * notification response handler JSON replies and failures directly.
 */
package com.galvano.oceansandempires;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.VibratorManager;

import com.galvano.host.UnityHost;
import com.galvano.platform.common.core.GalvanoEvent;
import com.galvano.platform.common.core.GalvanoEventReceiver;
import com.galvano.platform.common.internal.net.http.OkHttpException;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The game's Unity bridge, called as Unity calls it, and its deep-link trampoline. */
@RunWith(RobolectricTestRunner.class)
public class COFPluginTest {

    /**
     * UnityHost.call treats a class name that contains a dot as fully qualified and adds no
     * plug-in package, so COF + "method(...)" reaches COFPlugin itself.
     */
    private static final String COF = "com.galvano.oceansandempires.COFPlugin.";

    @Before
    public void startGame() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Emptied so that answerTo's poll gets this test's first reply, not a message left over
        // from an earlier test.
        UnityPlayer.sent.clear();
    }

    /**
     * A button of "ok" presses the positive button, any other non-null value presses the negative
     * one, and null cancels the dialog. The main looper is idled before the read so that work
     * queued by the click has run. The result is the head of the sent queue as {object, method,
     * message}, or null if nothing was sent.
     */
    private static String[] answerTo(String button) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (button == null) {
            dialog.cancel();
        } else {
            dialog.getButton("ok".equals(button) ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return UnityPlayer.sent.poll();
    }

    @Test
    public void alertDialogRepliesThroughUnitySendMessage() throws Exception {
        // The six-argument form names no game object, and the reply shows that it then goes to
        // "@SocialManager".
        UnityHost.call(COF + "showAlertDialog(\"Quit\", \"Leave the game?\", \"Yes\", \"No\", \"OnQuit\", false)");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave the game?", shadowOf(dialog).getMessage().toString());
        assertArrayEquals(new String[] {"@SocialManager", "OnQuit", "ok"}, answerTo("ok"));

        // The seven-argument form adds the receiving object, here "Lobby", before the method name.
        UnityHost.call(COF + "showAlertDialog(\"Quit\", \"Leave the game?\", \"Yes\", \"No\", \"Lobby\", \"OnQuit\", false)");
        assertArrayEquals(new String[] {"Lobby", "OnQuit", "no"}, answerTo("no"));

        // One button: no negative button, and cancelling answers "no".
        UnityHost.call(COF + "showAlertDialog(\"Note\", \"Saved\", \"OK\", \"\", \"OnNote\", true)");
        // An empty negative label leaves no visible negative button.
        assertFalse(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        assertArrayEquals(new String[] {"@SocialManager", "OnNote", "no"}, answerTo(null));
    }

    @Test
    public void clipboardRoundTrips() throws Exception {
        // With nothing copied yet, the clipboard reads back as an empty string, not null.
        assertEquals("", UnityHost.call(COF + "GetClipboardString()"));
        UnityHost.call(COF + "CopyStringToClipboard(\"guild code 42\")");
        assertEquals("guild code 42", UnityHost.call(COF + "GetClipboardString()"));
        // The buffer setter runs later, on the UI thread.
        UnityHost.call(COF + "setCopyBufferString(\"later\")");
        // The looper must be idled before the read, so that the queued setter has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("later", UnityHost.call(COF + "GetClipboardString()"));
    }

    @Test
    public void aesRoundTripsAndHidesTheText() throws Exception {
        // The text includes non-ASCII characters, so the round trip covers more than single-byte
        // text.
        String secret = (String) UnityHost.call(COF + "encAES(\"player 1234 은화\")");
        assertNotEquals("player 1234 은화", secret);
        assertEquals("player 1234 은화", UnityHost.call(COF + "decAES(\"" + secret + "\")"));
        // A direct call gives the same output as the bridged one, so encrypting the same text
        // twice gives the same result.
        assertEquals(secret, COFPlugin.encAES("player 1234 은화"));
    }

    @Test
    public void shareOpensAChooserWithTheText() throws Exception {
        UnityHost.call(COF + "shareContent(\"Join my fleet\")");
        // Idling runs whatever shareContent queued on the main thread before the started activity
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, which carries the shared text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join my fleet", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void hapticsPlayTheWaveformInMillisecondsAndBytes() {
        VibratorManager manager = (VibratorManager) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
        // Amplitude control is switched on in the shadow before playing.
        shadowOf(manager.getDefaultVibrator()).setHasAmplitudeControl(true);
        // The second array holds each step's length in seconds: 0.25 s becomes 250 ms, 0.1 s
        // becomes 100 ms and 0.05 s becomes 50 ms.
        COFPlugin.PlayHaptics(new float[] {1f, 0.5f, 0f}, new float[] {0.25f, 0.1f, 0.05f});
        // Seconds become milliseconds.
        assertArrayEquals(new long[] {250, 100, 50}, shadowOf(manager.getDefaultVibrator()).getPattern());
        assertTrue(shadowOf(manager.getDefaultVibrator()).isVibrating());
        COFPlugin.StopHaptics();
        assertTrue(shadowOf(manager.getDefaultVibrator()).isCancelled());
    }

    @Test
    public void deepLinkStartsTheLauncherWithItsQuery() throws Exception {
        // A view intent with a custom-scheme URI whose query is fleet=7&invite=abc.
        PocDeeplinkActivity link = Robolectric.buildActivity(PocDeeplinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("potc://open?fleet=7&invite=abc"))).setup().get();
        // The trampoline finishes itself once it has started the launcher.
        assertTrue(link.isFinishing());
        Intent launch = shadowOf(link).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Only the URI's query goes into the "Parameters" extra, not its scheme or host.
        assertEquals("fleet=7&invite=abc", launch.getStringExtra("Parameters"));

        // The game reads the query, then clears it so that it is read once.
        Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
        // The launcher built from the trampoline's intent becomes the activity whose extras the
        // bridge reads.
        assertEquals("fleet=7&invite=abc", UnityHost.call(COF + "getDeepLinkParams()"));
        UnityHost.call(COF + "clearAllExtrasFromCurrentIntent()");
        // Once cleared, the parameters read back as null, not as an empty string.
        assertNull(UnityHost.call(COF + "getDeepLinkParams()"));

        // Opened without a link, it starts the launcher without parameters.
        link = Robolectric.buildActivity(PocDeeplinkActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get();
        launch = shadowOf(link).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
        // With no data URI, the extra is left out entirely rather than set to empty.
        assertFalse(launch.hasExtra("Parameters"));
    }

    @Test
    public void missingExpansionFileAsksToReinstall() throws Exception {
        // The check returns false and shows the dialog; the answer later goes to "@SocialManager"
        // under the callback name it was given.
        assertEquals(false, UnityHost.call(COF + "checkExpansionFiles(\"OnObb\")"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("FILE NOT FOUND OBB", shadowOf(dialog).getTitle().toString());
        assertArrayEquals(new String[] {"@SocialManager", "OnObb", "ok"}, answerTo("ok"));
    }

    @Test
    public void responseHandlerReportsItsPairOfEvents() throws Exception {
        GalvanoEvent ok = new GalvanoEvent() { };
        GalvanoEvent failed = new GalvanoEvent() { };
        List<Object[]> heard = new ArrayList<>();
        // The two anonymous events serve only as distinct identities, to tell which one the
        // receiver got.
        COFPlugin.GalvanoNotificationResponseHandler2 handler = new COFPlugin.GalvanoNotificationResponseHandler2(
                new GalvanoEvent[] {ok, failed}, new GalvanoEventReceiver() {
                    public void onSuccessEvent(GalvanoEvent event, JSONObject response) { heard.add(new Object[] {event, response.optString("data")}); }
                    public void onFailedEvent(GalvanoEvent event, int code, String type) { heard.add(new Object[] {event, code, type}); }
                });
        // A status of 1 reports the first event together with the whole response.
        handler.onComplete(new JSONObject("{\"status\":1,\"data\":\"x\"}"));
        // A status of 0 with an error object reports the second event with that object's errorCode
        // and errorType.
        handler.onComplete(new JSONObject("{\"status\":0,\"error\":{\"errorCode\":3001,\"errorType\":\"expired\"}}"));
        // The exception's own code (-1) is not passed on: the receiver gets code 0 and the message
        // "timeout" as the type.
        handler.onException(new OkHttpException(-1, "timeout"));
        // A transport failure, and a failure that carries no error object.
        handler.onFail(new OkHttpException(-1000, "io"));
        handler.onComplete(new JSONObject("{\"status\":0}"));
        assertArrayEquals(new Object[] {ok, "x"}, heard.get(0));
        assertArrayEquals(new Object[] {failed, 3001, "expired"}, heard.get(1));
        // heard.get(2) comes from onException: code 0 and the exception's message.
        assertArrayEquals(new Object[] {failed, 0, "timeout"}, heard.get(2));
        assertArrayEquals(new Object[] {failed, 0, "io"}, heard.get(3));
        // For status 0 with no error object, the code falls back to 0 and the type to "".
        assertArrayEquals(new Object[] {failed, 0, ""}, heard.get(4));
    }
}
