package com.galvano.platform.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galvano.platform.account.net.Profile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Play Games sign-in, called as Unity calls AuthPlugin: JoypleAuthService loads the Play Games
 * client, which signs the player in on the Play Games stand-in's sign-in screen (played here as
 * the player would) and sends its server auth code to the stand-in account server. A class (so a
 * JVM) of its own: the SDK keeps its Play Games client for the process, made with the application
 * of the first test that reached it, and Robolectric gives each test a new application, so a
 * sign-in screen started from an earlier test's application is not seen by a later test.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesSignInTest {

    private Activity mGame;

    @Before
    public void startGame() throws Exception {
        mGame = AuthPluginTest.startOnDevice("3c5e7a9b1d2f0001");
    }

    @After
    public void signOut() throws Exception {
        if (AuthPlugin.IsLoggedIn()) {
            AuthPlugin.Logout("sign-out");
            AuthPluginTest.reply("sign-out", 1);
        }
    }

    /** Play Games' sign-in screen (the stand-in's), started from the game: the button pressed. */
    static void playGamesSignIn(Activity game, int button) {
        Class<com.google.android.gms.games.PlayGamesSignInActivity> screen = com.google.android.gms.games.PlayGamesSignInActivity.class;
        Intent[] found = new Intent[1];
        try {
            IdpSignInTest.await("the Play Games sign-in screen", () -> {
                for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null; ) {
                    if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) found[0] = i;
                }
                return found[0] != null;
            });
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue(Robolectric.buildActivity(screen, found[0]).setup().get().findViewById(button).performClick());
    }

    @Test
    public void playGamesSignsInWithItsServerAuthCodeAndACancelIsTheCodesFailure() throws Exception {
        AuthPlugin.RequestLoginStateByPGS("before");
        assertFalse(reply("before").getBoolean("login_state"));
        AuthPlugin.LoginWithType("cancel", 8);
        playGamesSignIn(mGame, android.R.id.button2);
        assertEquals(-535, AuthPluginTest.errorCode("cancel"));

        // Signed in to Play Games, but without the game's web client id (an empty one, as in the
        // method's doc example, is skipped) there is no server auth code.
        AuthPlugin.SetAuthProviders("[{\"auth_type\":5,\"google_server_id\":\"\"},{\"auth_type\":44}]");
        AuthPlugin.LoginWithType("unset", 8);
        playGamesSignIn(mGame, android.R.id.button1);
        assertEquals(-533, AuthPluginTest.errorCode("unset"));
        AuthPlugin.RequestLoginStateByPGS("after");
        assertTrue(reply("after").getBoolean("login_state"));

        AuthPlugin.SetAuthProviders("[{\"auth_type\":5,\"google_server_id\":\"web-client.apps.example\"}]");
        AuthPlugin.LoginWithType("pgs", 8);
        AuthPluginTest.reply("pgs", 1);
        assertTrue(AuthPlugin.IsLoggedIn());
        assertTrue(IdpSignInTest.linked("google_play"));
        // A Play Games account is not linked to another.
        AuthPlugin.LinkServiceWithAuthType("link", 8);
        assertEquals(-699, AuthPluginTest.errorCode("link"));

        // Where no one has signed in to the game yet, the quick login takes the player's Play Games account.
        String player = Profile.INSTANCE.getLoginUserKey();
        AuthPlugin.Logout("logout");
        AuthPluginTest.reply("logout", 1);
        com.galvano.platform.common.core.JoypleSharedPreferenceManager.setAlreadyLoginStatus(mGame, false);
        AuthPlugin.LoginByQuick("quick");
        AuthPluginTest.reply("quick", 1);
        assertEquals(player, Profile.INSTANCE.getLoginUserKey());
    }

    private static JSONObject reply(String callbackId) throws Exception {
        return AuthPluginTest.reply(callbackId, 1).getJSONObject("data");
    }
}
