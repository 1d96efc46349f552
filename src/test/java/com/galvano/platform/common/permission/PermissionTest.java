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

import com.galvano.platform.Joyple;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.core.JoypleResult;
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
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(JoypleProxyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(JoypleProxyActivity.class, intent).setup().get();
    }

    private static PermissionStatus status(JoypleResult<?> result) {
        return ((JoyplePermissionInfo) result.getContent()).getPermissionStatus();
    }

    @Test
    public void askDenyThenAllow() throws Exception {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        JoypleResult<?>[] last = new JoypleResult<?>[1];
        // The manifest does not ask for the camera.
        Joyple.AndroidPermission.RequestPermission(game, Manifest.permission.CAMERA, r -> last[0] = r);
        assertEquals(-603, last[0].getErrorCode());

        assertFalse(Joyple.AndroidPermission.IsPermissionGranted(game, NOTIFY));
        Joyple.AndroidPermission.RequestPermission(game, NOTIFY, true, r -> last[0] = r);
        JoypleProxyActivity asking = proxy(game);
        assertEquals(NOTIFY, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        asking.onRequestPermissionsResult(15030, new String[] { NOTIFY }, new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals(-604, last[0].getErrorCode());
        assertEquals(PermissionStatus.USER_DENIED, status(last[0]));

        // With the permission view opened on a denial, the app's settings page comes next.
        Joyple.AndroidPermission.SetAutoOpenPermissionView(true);
        assertTrue(Joyple.AndroidPermission.IsAutoOpenPermissionView());
        Joyple.AndroidPermission.RequestPermission(game, NOTIFY, true, r -> last[0] = r);
        proxy(game).onRequestPermissionsResult(15030, new String[] { NOTIFY }, new int[] { PackageManager.PERMISSION_DENIED });
        shadowOf(Looper.getMainLooper()).idle();
        JoypleProxyActivity settings = proxy(game);
        Intent page = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        shadowOf(game.getApplication()).grantPermissions(NOTIFY);
        shadowOf(settings).receiveResult(page, Activity.RESULT_CANCELED, null);
        assertTrue(last[0].isSuccess());
        assertEquals(PermissionStatus.USER_ALLOWED, status(last[0]));

        // Allowed already: granted at once, and no snack for it.
        Joyple.AndroidPermission.RequestPermission(game, NOTIFY, r -> last[0] = r);
        assertTrue(last[0].isSuccess());
        Joyple.AndroidPermission.ShowPermissionSnack(game, NOTIFY, false, r -> last[0] = r);
        assertEquals(-606, last[0].getErrorCode());
    }
}
