/*
 * Checks the SDK's Play Games calls while no Play Games player is signed in, and the PC input
 * mapping that Unity sets through GooglePCPlugin. Each test first signs in a platform user through
 * UserPluginTest.startSignedIn. The Play Games calls then go through FacadeServicesTest.await,
 * which runs the main looper until the callback answers. Input mapping is applied only once the
 * device reports the PC system feature.
 */
package com.galvano.platform.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.galvano.host.UnityHost;
import com.galvano.platform.Joyple;
import com.galvano.platform.common.core.JoypleResult;
import com.google.android.libraries.play.games.inputmapping.Input;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputAction;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Play Games (Joyple.GooglePlayGame, as a native game calls it) and Google Play Games on PC
 * (GooglePCPlugin, as Unity calls it), through idp.google.play to the Play Games stand-ins: the
 * player stays signed out here, so the code's own failures follow.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePCPluginTest {

    @Test
    public void signedOutPlayerGetsTheCodesFailures() throws Exception {
        UserPluginTest.startSignedIn("51c7e9a0b2d40001");
        Activity game = UnityPlayer.currentActivity;
        // The player leaves Play Games' sign-in screen without signing in.
        JoypleResult<Void> login = FacadeServicesTest.<Void>await(cb -> {
            Joyple.GooglePlayGame.LogIn(game, cb);
            PlayGamesSignInTest.playGamesSignIn(game, android.R.id.button2);
        });
        assertEquals(-535, login.getErrorCode());
        assertFalse(Joyple.GooglePlayGame.IsLoginIn());
        // With no Play Games player, each of these three calls ends in -538.
        assertEquals(-538, FacadeServicesTest.<Void>await(cb -> Joyple.GooglePlayGame.ShowLeaderboardByUI(game, "board", cb)).getErrorCode());
        assertEquals(-538, FacadeServicesTest.<Void>await(cb -> Joyple.GooglePlayGame.ShowAchievementsByUI(game, cb)).getErrorCode());
        assertEquals(-538, FacadeServicesTest.<Void>await(cb -> Joyple.GooglePlayGame.ReportProgress(game, "ach", 100.0, cb)).getErrorCode());
        // ReportScore takes no callback, so nothing is asserted about it. LogOut then succeeds
        // even though no player signed in.
        Joyple.GooglePlayGame.ReportScore(game, 1200, "board");
        assertTrue(FacadeServicesTest.<Void>await(cb -> Joyple.GooglePlayGame.LogOut(game, cb)).isSuccess());
    }

    @Test
    public void inputMappingOnlyOnAPc() throws Exception {
        UserPluginTest.startSignedIn("51c7e9a0b2d40002");
        String groups = "[{\"group_label\":\"Sailing\",\"input_actions\":[{\"action_label\":\"Fire\",\"unique_id\":1,\"key_events\":\"62\",\"mouse_events\":\"\"}]}]";
        // Without the HPE_EXPERIENCE system feature the device is not a PC, so the first mapping
        // is not applied and the client's input map stays null.
        assertFalse(GooglePCPlugin.IsGooglePC());
        GooglePCPlugin.SetInputKeyMapping(groups);
        UnityHost.awaitReplies();
        assertNull(Input.getInputMappingClient(UnityPlayer.currentActivity).inputMap());
        // Declaring the feature on the package manager turns the same device into a PC for
        // IsGooglePC, so the identical groups JSON is applied the second time.
        shadowOf(UnityPlayer.currentActivity.getPackageManager()).setSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE", true);
        assertTrue(GooglePCPlugin.IsGooglePC());
        GooglePCPlugin.SetInputKeyMapping(groups);
        UnityHost.awaitReplies();
        // The JSON's first group and first action come back with the label Fire and key code 62
        // from key_events.
        InputAction fire = Input.getInputMappingClient(UnityPlayer.currentActivity).inputMap().inputGroups().get(0).inputActions().get(0);
        assertEquals("Fire", fire.actionLabel());
        assertEquals(62, (int) fire.inputControls().keycodes().get(0));
    }
}
