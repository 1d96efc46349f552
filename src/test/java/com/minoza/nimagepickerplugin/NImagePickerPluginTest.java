/*
 * Checks the picker's round trip: a Unity call through UnityHost starts UnityProxyActivity, which
 * starts the system picker for a result. The test then hands back a result through the shadow and
 * reads the single message sent to Unity. open() has to run before receiveResult, because it
 * stores the picker intent in request, which the shadow uses to match the pending request. A
 * successful pick replies with a file path and result 0. A cancel replies with the proxy's cancel
 * code and no path.
 */
package com.minoza.nimagepickerplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.galvano.host.UnityHost;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Unity's image picker: the system picker's image reaches Unity as a file path. */
@RunWith(RobolectricTestRunner.class)
public class NImagePickerPluginTest {

    /**
     * Class prefix of the static Java methods, to which a call such as "openGallery()" is
     * appended.
     */
    private static final String PICKER = "com.minoza.nimagepickerplugin.NImagePickerPlugin.";

    /** The request that the proxy made to the system's picker. */
    private Intent request;

    /**
     * A fresh activity per test and an empty queue, so reply() polls the picker's own message
     * first.
     */
    @Before
    public void startGame() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayer.sent.clear();
    }

    /** Unity's call opens the proxy; the proxy opens the system's picker, whose request is returned. */
    private UnityProxyActivity open(String call, String pickerAction) throws Exception {
        UnityHost.call(PICKER + call);
        // The proxy is built from the very intent the Unity activity started, so it sees the same
        // extras.
        Intent proxy = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
        UnityProxyActivity activity = Robolectric.buildActivity(UnityProxyActivity.class, proxy).setup().get();
        // This records the intent that the proxy started for a result. receiveResult must be given
        // this intent to deliver the answer.
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(pickerAction, request.getAction());
        return activity;
    }

    private static JSONObject reply() throws Exception {
        // Takes the oldest message, so tests expect the picker's reply to be the first sent.
        String[] message = UnityPlayer.sent.poll();
        assertEquals("NImagePickerPluginReciver", message[0]);
        assertEquals("CallUpdateProfilepathChange", message[1]);
        return new JSONObject(message[2]);
    }

    @Test
    public void galleryImageReachesUnityAsAFile() throws Exception {
        File picked = File.createTempFile("picked", ".png");
        // Arbitrary bytes: the later check compares contents, so the returned file must be a
        // byte-for-byte copy.
        Files.write(picked.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        UnityProxyActivity activity = open("openGallery()", Intent.ACTION_PICK);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        JSONObject reply = reply();
        assertTrue(reply.getBoolean("succeeded"));
        // A successful pick reports result 0 alongside the path.
        assertEquals(0, reply.getInt("result"));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File(reply.getString("path")).toPath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraPictureIsSavedAsPng() throws Exception {
        UnityProxyActivity activity = open("openCamera()", MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera's result carries a 16 by 9 Bitmap in the "data" extra, with no URI.
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);

        String path = reply().getString("path");
        assertTrue(path.endsWith(".png"));
        // Decoding a width of 16 shows that the saved PNG came from that bitmap.
        assertEquals(16, BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    public void cancelledPickIsAFailureWithoutPath() throws Exception {
        UnityProxyActivity activity = open("openGallery()", Intent.ACTION_PICK);
        // A cancel brings no data intent at all.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);

        JSONObject reply = reply();
        assertFalse(reply.getBoolean("succeeded"));
        // The proxy's own cancel constant, not Activity's RESULT_CANCELED, is what Unity receives.
        assertEquals(UnityProxyActivity.RESULT_CANCELLED, reply.getInt("result"));
        assertFalse(reply.has("path"));
        assertTrue(activity.isFinishing());
    }
}
