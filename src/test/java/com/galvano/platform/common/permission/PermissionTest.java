/*
 * Exercises the Joyple.AndroidPermission calls with a Robolectric UnityPlayerActivity as the game.
 * Requests that need the system go through a JoypleProxyActivity. The test takes the intent the
 * game started, builds the proxy from it, and by hand answers the proxy's permission request or
 * the activity it started for a result. Each step then reads the error code and the
 * PermissionStatus from the result the callback stored last.
 */
package com.galvano.platform.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.galvano.platform.Joyple;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.permission.ui.PermissionActivity;
import com.galvano.platform.unity.plugin.CommonPlugin;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runtime permissions, as a native game asks for them through Joyple.AndroidPermission. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    private static final String NOTIFY = Manifest.permission.POST_NOTIFICATIONS;

    /** The proxy screen that the last call started, created as Android would. */
    private static JoypleProxyActivity proxy(Activity game) {
        // getNextStartedActivity removes the intent it returns, so each call takes the next start
        // in turn; if none is left, the null intent makes the next line throw.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(JoypleProxyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(JoypleProxyActivity.class, intent).setup().get();
    }

    private static PermissionStatus status(JoypleResult<?> result) {
        // A permission result's content is expected to be a JoyplePermissionInfo; any other
        // content makes the cast throw.
        return ((JoyplePermissionInfo) result.getContent()).getPermissionStatus();
    }

    @Test
    public void askDenyThenAllow() throws Exception {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // A one-element array lets the lambdas store the latest result; each callback overwrites
        // the one before.
        JoypleResult<?>[] last = new JoypleResult<?>[1];
        // The manifest does not ask for the camera.
        Joyple.AndroidPermission.RequestPermission(game, Manifest.permission.CAMERA, r -> last[0] = r);
        // The callback has already run when RequestPermission returns, since the result is read at
        // once.
        assertEquals(-603, last[0].getErrorCode());

        assertFalse(Joyple.AndroidPermission.IsPermissionGranted(game, NOTIFY));
        Joyple.AndroidPermission.RequestPermission(game, NOTIFY, true, r -> last[0] = r);
        JoypleProxyActivity asking = proxy(game);
        assertEquals(NOTIFY, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        // The test answers the proxy's request itself with a denial, in place of the system
        // dialog.
        asking.onRequestPermissionsResult(15030, new String[] { NOTIFY }, new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals(-604, last[0].getErrorCode());
        assertEquals(PermissionStatus.USER_DENIED, status(last[0]));

        // With the permission view opened on a denial, the app's settings page comes next.
        Joyple.AndroidPermission.SetAutoOpenPermissionView(true);
        assertTrue(Joyple.AndroidPermission.IsAutoOpenPermissionView());
        Joyple.AndroidPermission.RequestPermission(game, NOTIFY, true, r -> last[0] = r);
        proxy(game).onRequestPermissionsResult(15030, new String[] { NOTIFY }, new int[] { PackageManager.PERMISSION_DENIED });
        // Idling the main looper runs the queued work; only after that is the next proxy, the one
        // that opens the settings page, looked for.
        shadowOf(Looper.getMainLooper()).idle();
        JoypleProxyActivity settings = proxy(game);
        Intent page = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        // The grant comes before the settings page returns, so the status read on return is
        // allowed, even though the page reports RESULT_CANCELED.
        shadowOf(game.getApplication()).grantPermissions(NOTIFY);
        shadowOf(settings).receiveResult(page, Activity.RESULT_CANCELED, null);
        assertTrue(last[0].isSuccess());
        assertEquals(PermissionStatus.USER_ALLOWED, status(last[0]));

        // Allowed already: granted at once, and no snack for it.
        Joyple.AndroidPermission.RequestPermission(game, NOTIFY, r -> last[0] = r);
        // Already granted, the request has its result at once, with no proxy driven by the test.
        assertTrue(last[0].isSuccess());
        Joyple.AndroidPermission.ShowPermissionSnack(game, NOTIFY, false, r -> last[0] = r);
        assertEquals(-606, last[0].getErrorCode());
    }

    @Test
    public void explanationScreenThenTheRequest() throws Exception {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Init runs before the explanation screen, with the same arguments the IAA tests use.
        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        JoypleResult<?>[] last = new JoypleResult<?>[1];
        Joyple.AndroidPermission.ShowDetailPermissionView(game, Manifest.permission.READ_PHONE_STATE, false, r -> last[0] = r);
        JoypleProxyActivity proxy = proxy(game);
        // The proxy starts PermissionActivity for a result, and the test builds that screen from
        // the same intent.
        Intent shown = shadowOf(proxy).getNextStartedActivityForResult().intent;
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, shown).setup().get();
        // Views are found through JR.id by their resource names.
        assertEquals("Phone permission", ((TextView) screen.findViewById(JR.id("txt_title_permission"))).getText().toString());
        assertEquals("OK", ((Button) screen.findViewById(JR.id("btn_permission_next"))).getText().toString());
        // The page's texts take the page's whole width, not the picture's.
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets layout run, so the widths compared are measured ones, not zero.
        int width = screen.findViewById(JR.id("rl_content_permission")).getWidth();
        assertTrue(width > 0 && width == screen.findViewById(JR.id("txt_description_permission_default_desc")).getWidth());
        // Next goes on to the request, which the manifest does not ask for here.
        screen.findViewById(JR.id("btn_permission_next")).performClick();
        // Next finishes the screen; its result code is then handed to the proxy as the system
        // would deliver it.
        assertTrue(screen.isFinishing());
        shadowOf(proxy).receiveResult(shown, shadowOf(screen).getResultCode(), null);
        // The proxy goes on to request READ_PHONE_STATE, which ends in the same -603 as the camera
        // request in the first test.
        assertEquals(-603, last[0].getErrorCode());

        // Closing the screen answers the permission's status as it stands.
        Joyple.AndroidPermission.ShowDetailPermissionView(game, NOTIFY, true, r -> last[0] = r);
        proxy = proxy(game);
        shown = shadowOf(proxy).getNextStartedActivityForResult().intent;
        screen = Robolectric.buildActivity(PermissionActivity.class, shown).setup().get();
        // The top exit button finishes the screen; NOTIFY was never granted in this test, so the
        // status comes back USER_DENIED.
        screen.findViewById(JR.id("btn_permission_top_exit")).performClick();
        shadowOf(proxy).receiveResult(shown, shadowOf(screen).getResultCode(), null);
        assertEquals(PermissionStatus.USER_DENIED, status(last[0]));
    }
}
