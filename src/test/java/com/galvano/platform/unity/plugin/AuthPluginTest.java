package com.galvano.platform.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.galvano.platform.account.net.Profile;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.standin.AuthEndpoints;
import com.galvano.standin.StandInServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The sign-in and account jobs, called as Unity calls AuthPlugin after CommonPlugin.Init and the
 * config; the account server is the stand-in server, which keeps its users for the run. The SDK
 * keeps its session and stored flags for the JVM, as a game does for its process: each test signs
 * out at its end, and the quick login (which opens the login screen once anyone has signed in on
 * the device) runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AuthPluginTest {

    /**
     * Counts starts in this class; its device-id prefix differs from the one AuthLoginChecksTest
     * uses.
     */
    private static int sDevice;
    private Activity mGame;

    /** A new device each time (so a new guest), the game started, the SDK initialised. */
    @Before
    public void startGame() throws Exception {
        mGame = startOnDevice(String.format("5f3a9c2e7b1d%04d", ++sDevice));
    }

    /** The game started on a device of the given id, the SDK initialised with the branch config. */
    public static Activity startOnDevice(String deviceId) throws Exception {
        StandInServer.ensureStarted();
        // ANDROID_ID is written before the game activity and Init run, so the SDK sees this id as
        // the device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Drops messages from earlier tests. Callback ids such as "logout" repeat across tests and
        // reply returns the first match, so a stale message would otherwise answer the new call.
        UnityPlayer.sent.clear();
        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        // The config reply is awaited before returning; every sign-in call in these tests runs
        // after it.
        CommonPlugin.RequestJoypleServiceURL("config", 0);
        reply("config", 1);
        return game;
    }

    @After
    public void signOut() throws Exception {
        // Signing out without a session fails with -540 and status 0, so the sign-out runs only
        // when there is a session.
        if (AuthPlugin.IsLoggedIn()) {
            AuthPlugin.Logout("sign-out");
            reply("sign-out", 1);
        }
    }

    /** The one reply to callbackId (waited for while the main looper runs), after checking its status: its "result". */
    public static JSONObject reply(String callbackId, int status) throws Exception {
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline) {
            // Runs the main looper's pending tasks, where the SDK posts the messages it sends to
            // UnityPlayer.
            shadowOf(Looper.getMainLooper()).idle();
            // Iterates over a copy of the messages, so anything added meanwhile is seen on the
            // next pass. Entry 2 of each message is the JSON payload; the other entries are not
            // read.
            for (String[] message : UnityPlayer.sent.toArray(new String[0][])) {
                JSONObject json = new JSONObject(message[2]);
                // optString gives an empty string when a message has no callback_id, so such
                // messages never match.
                if (callbackId.equals(json.optString("callback_id"))) {
                    // On a wrong status the whole message becomes the failure text, which shows
                    // the error the SDK gave.
                    assertEquals(message[2], status, json.getInt("status"));
                    // The first message with this id wins, so a test that reuses an id inside one
                    // run gets the earlier reply.
                    return json.getJSONObject("result");
                }
            }
            // Short sleep between passes while background threads finish their requests.
            Thread.sleep(20);
        }
        throw new AssertionError("no reply to " + callbackId + " in " + UnityPlayer.sent.size() + " messages");
    }

    /**
     * The activity that the SDK's proxy starts for a result next (played by the test), and its
     * proxy. Robolectric keeps one queue of started activities: the proxies have no action, the
     * activities that they start for a result have one.
     */
    private Object[] nextRequest() throws Exception {
        Intent proxyIntent = null;
        // At most 200 passes, with a 50 ms sleep when the queue is empty, so about 10 seconds plus
        // looper time. Intents that carry an action are consumed and skipped.
        for (int i = 0; i < 200 && proxyIntent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(mGame).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
            else if (next.getAction() == null) proxyIntent = next;
        }
        assertNotNull(proxyIntent);
        // Building the proxy runs its onCreate, which starts the request the test then plays.
        JoypleProxyActivity proxy = Robolectric.buildActivity(JoypleProxyActivity.class, proxyIntent).setup().get();
        ShadowActivity.IntentForResult request;
        // Skips result requests without an action until it reaches the one that has one, as
        // described above.
        do {
            request = shadowOf(proxy).getNextStartedActivityForResult();
        } while (request.intent.getAction() == null);
        return new Object[] { proxy, request };
    }

    private static void answer(Object[] request, int resultCode, Intent data) {
        // Returns the result to the proxy, as Android does when the requested activity finishes.
        shadowOf((Activity) request[0]).receiveResult(((ShadowActivity.IntentForResult) request[1]).intent, resultCode, data);
    }

    static int errorCode(String callbackId) throws Exception {
        // Expects status 0 and reads error_code from the reply's error object.
        return reply(callbackId, 0).getJSONObject("error").getInt("error_code");
    }

    @Test
    public void b_guestSignInThenAutoLoginWithTheStoredTokens() throws Exception {
        // Without stored tokens there is nothing to sign in with.
        AuthPlugin.Login("none");
        // On a new device there are no stored tokens, so Login fails with -514.
        assertEquals(-514, errorCode("none"));
        assertFalse(AuthPlugin.IsLoggedIn());
        assertFalse(AuthPlugin.HasAccessToken());

        AuthPlugin.LoginWithType("guest", 1);
        reply("guest", 1);
        assertTrue(AuthPlugin.IsLoggedIn());
        assertTrue(AuthPlugin.HasAccessToken());
        assertTrue(AuthPlugin.IsAlreadyLogin());
        assertTrue(AuthPlugin.IsGuestUser());
        // The guest reports auth type 1, the type passed to LoginWithType.
        assertEquals(1, AuthPlugin.GetCurrentAuthType());
        String user = Profile.INSTANCE.getLoginUserKey();
        String accessToken = AuthPlugin.GetAccessToken();
        assertTrue(accessToken.startsWith("at-"));
        assertTrue(AuthPlugin.GetRefreshToken().startsWith("rt-"));

        // The next start signs the same user in again with the stored tokens, which it renews.
        AuthPlugin.Login("auto");
        // Login now uses the tokens stored by the guest sign-in. The access token differs
        // afterwards because the sign-in renews it.
        reply("auto", 1);
        assertTrue(AuthPlugin.IsLoggedIn());
        assertEquals(user, Profile.INSTANCE.getLoginUserKey());
        assertNotEquals(accessToken, AuthPlugin.GetAccessToken());
    }

    @Test
    public void a_theDevicesGuestIsFoundSignedInByQuickLoginAndReset() throws Exception {
        AuthPlugin.CheckExistGuest("before");
        // Before any sign-in on this device, game_exists is 0.
        assertEquals(0, reply("before", 1).getJSONObject("data").getInt("game_exists"));

        // A new device with no Play Games sign-in and no account gets a guest.
        AuthPlugin.LoginByQuick("quick");
        // Quick login on a device with no stored sign-in ends as a guest; this needs the test to
        // run first, as the sort order makes it.
        reply("quick", 1);
        assertTrue(AuthPlugin.IsGuestUser());
        String guest = Profile.INSTANCE.getLoginUserKey();
        AuthPlugin.CheckExistGuest("after");
        assertEquals(1, reply("after", 1).getJSONObject("data").getInt("game_exists"));
        AuthPlugin.CheckExistUserWithJDID("jdid");
        // The first service listed for this device's id is 1.
        assertEquals(1, reply("jdid", 1).getJSONObject("data").getJSONArray("services").getInt(0));

        // Reset drops the device's guest: the next guest sign-in makes a new one.
        AuthPlugin.ResetGuest("reset");
        // ResetGuest ends the session as well as dropping the guest, so IsLoggedIn is false
        // afterwards.
        reply("reset", 1);
        assertFalse(AuthPlugin.IsLoggedIn());
        AuthPlugin.CheckExistGuest("gone");
        assertEquals(0, reply("gone", 1).getJSONObject("data").getInt("game_exists"));
        // The three-argument overload, with an empty last argument, still makes a guest, and the
        // key differs from the one that was reset.
        AuthPlugin.LoginWithType("again", 1, "");
        reply("again", 1);
        assertNotEquals(guest, Profile.INSTANCE.getLoginUserKey());
    }

    @Test
    public void emailAccountJoinsSignsOutAndSignsInWithItsPassword() throws Exception {
        // A password under 6 characters makes no account, as at the password change.
        AuthPlugin.LoginWithJoin("short", "kim@example.com", "");
        // An empty password fails the join with -124 and makes no account, so the join that
        // follows succeeds.
        assertEquals(-124, errorCode("short"));
        AuthPlugin.LoginWithJoin("join", "kim@example.com", "secret1");
        reply("join", 1);
        assertFalse(AuthPlugin.IsGuestUser());
        // An email account reports auth type 3.
        assertEquals(3, AuthPlugin.GetCurrentAuthType());
        AuthPlugin.Logout("logout");
        reply("logout", 1);
        assertFalse(AuthPlugin.IsLoggedIn());
        // After logout the access token reads as an empty string and the auth type as -1.
        assertEquals("", AuthPlugin.GetAccessToken());
        assertEquals(-1, AuthPlugin.GetCurrentAuthType());

        AuthPlugin.LoginWithJoin("twice", "kim@example.com", "other1");
        // The same email again gives -113; a wrong password gives -101 and an unknown email -100,
        // and none of these sign in.
        assertEquals(-113, errorCode("twice"));
        AuthPlugin.LoginWithEmail("wrong", "kim@example.com", "secret2");
        assertEquals(-101, errorCode("wrong"));
        AuthPlugin.LoginWithEmail("unknown", "lee@example.com", "secret1");
        assertEquals(-100, errorCode("unknown"));
        assertFalse(AuthPlugin.IsLoggedIn());
        AuthPlugin.LoginWithEmail("email", "kim@example.com", "secret1");
        reply("email", 1);
        assertTrue(AuthPlugin.IsLoggedIn());
        assertEquals(3, AuthPlugin.GetCurrentAuthType());
    }

    @Test
    public void emailAccountManagement() throws Exception {
        AuthPlugin.LoginWithJoin("join", "choi@example.com", "secret1");
        reply("join", 1);
        // The operation JSON uses single quotes, which org.json's parser accepts. A wrong password
        // on the check gives -114.
        AuthPlugin.ManagementEmailAccount("wrong", "{'operationType':'EMAIL_CHECK_PASSWORD','password':'secret9'}");
        assertEquals(-114, errorCode("wrong"));
        AuthPlugin.ManagementEmailAccount("check", "{'operationType':'EMAIL_CHECK_PASSWORD','password':'secret1'}");
        reply("check", 1);
        AuthPlugin.ManagementEmailAccount("change", "{'operationType':'EMAIL_CHANGE_PASSWORD','password':'secret2'}");
        reply("change", 1);
        // The duplicate check for the account's own email gives -113, the same code as a repeated
        // join.
        AuthPlugin.ManagementEmailAccount("taken", "{'operationType':'EMAIL_DUPLICATE','email':'choi@example.com'}");
        assertEquals(-113, errorCode("taken"));
        AuthPlugin.ManagementEmailAccount("free", "{'operationType':'EMAIL_DUPLICATE','email':'han@example.com'}");
        reply("free", 1);
        AuthPlugin.ManagementEmailAccount("find", "{'operationType':'EMAIL_FIND_PASSWD','email':'choi@example.com'}");
        reply("find", 1);
        // Asking to find the password of an email with no account gives -115.
        AuthPlugin.ManagementEmailAccount("nobody", "{'operationType':'EMAIL_FIND_PASSWD','email':'han@example.com'}");
        assertEquals(-115, errorCode("nobody"));

        // The changed password is the one that signs in now.
        AuthPlugin.Logout("logout");
        reply("logout", 1);
        AuthPlugin.LoginWithEmail("old", "choi@example.com", "secret1");
        // After the change, the old password fails with -101.
        assertEquals(-101, errorCode("old"));
        AuthPlugin.LoginWithEmail("new", "choi@example.com", "secret2");
        reply("new", 1);
        // The checks and the sign-ins carry the password in the request's body, not its URL.
        assertEquals(List.of(), StandInServer.TARGETS.stream().filter(t -> t.contains("pw=")).collect(Collectors.toList()));
    }

    @Test
    public void callsBeforeSignInFail() throws Exception {
        // Every call that needs a session fails before sign-in: most with -540, the merge with
        // -500, and the image update with -699. Tokens read as empty strings and the auth type as
        // -1.
        AuthPlugin.Logout("logout");
        assertEquals(-540, errorCode("logout"));
        AuthPlugin.Withdraw("withdraw");
        assertEquals(-540, errorCode("withdraw"));
        AuthPlugin.LinkServiceWithEmail("link", "kang@example.com", "secret1");
        assertEquals(-540, errorCode("link"));
        AuthPlugin.UnLinkServiceWithAuthType("unlink", 3);
        assertEquals(-540, errorCode("unlink"));
        AuthPlugin.ResetGuest("reset");
        assertEquals(-540, errorCode("reset"));
        AuthPlugin.RequestMergeAccount("merge", "someone");
        assertEquals(-500, errorCode("merge"));
        AuthPlugin.UpdateProfileImage("image");
        assertEquals(-699, errorCode("image"));
        assertEquals("", AuthPlugin.GetAccessToken());
        assertEquals("", AuthPlugin.GetRefreshToken());
        assertEquals(-1, AuthPlugin.GetCurrentAuthType());
    }

    @Test
    public void linkAndUnlinkWithinAndAfterTheLimitPeriod() throws Exception {
        AuthPlugin.LoginWithType("guest", 1);
        reply("guest", 1);
        // Linking an email to the guest switches the current auth type to 3; linking the same
        // email again gives -122.
        AuthPlugin.LinkServiceWithEmail("link", "yoon@example.com", "secret1");
        reply("link", 1);
        assertEquals(3, AuthPlugin.GetCurrentAuthType());
        AuthPlugin.LinkServiceWithEmail("again", "yoon@example.com", "secret1");
        assertEquals(-122, errorCode("again"));

        // Unlinking inside the limit period fails with -223 and reports the earliest time an
        // unlink is allowed.
        AuthPlugin.UnLinkServiceWithAuthType("early", 3);
        JSONObject early = reply("early", 0).getJSONObject("error");
        assertEquals(-223, early.getInt("error_code"));
        // unlinkable_date is in epoch seconds and should be about the limit period from now,
        // within 60 seconds: a 7-day period gives 604800.
        assertEquals(CommonPlugin.GetAuthUnlinkLimitPeriod() * 86400L,
                early.getJSONObject("error_data").getLong("unlinkable_date") - System.currentTimeMillis() / 1000, 60);

        AuthEndpoints.clockShift = (CommonPlugin.GetAuthUnlinkLimitPeriod() + 1) * 86400L;
        try {
            AuthPlugin.UnLinkServiceWithAuthType("late", 3);
            reply("late", 1);
            // The guest link is the last one, which stays.
            AuthPlugin.UnLinkServiceWithAuthType("last", 1);
            // Removing the guest link, the only one left, fails with -699, and the guest stays
            // linked.
            assertEquals(-699, errorCode("last"));
        } finally {
            AuthEndpoints.clockShift = 0;
        }
        AuthPlugin.Logout("logout");
        reply("logout", 1);
        AuthPlugin.LoginWithEmail("unlinked", "yoon@example.com", "secret1");
        // Once unlinked, the email belongs to no account, so it signs in to nothing and gives
        // -100.
        assertEquals(-100, errorCode("unlinked"));
    }

    /** An email account made and signed out, then the device's guest signed in: the account's and the guest's keys. */
    private static String[] emailAccountThenGuest(String email) throws Exception {
        // The join uses the callback ids "join", "logout" and "guest". Callers must not reuse them
        // before the next start, since reply returns the first match.
        AuthPlugin.LoginWithJoin("join", email, "secret1");
        reply("join", 1);
        String owner = Profile.INSTANCE.getLoginUserKey();
        AuthPlugin.Logout("logout");
        reply("logout", 1);
        AuthPlugin.LoginWithType("guest", 1);
        reply("guest", 1);
        // Index 0 is the email account's key and index 1 is the guest's.
        return new String[] { owner, Profile.INSTANCE.getLoginUserKey() };
    }

    /** Signs out, then in with the email and its password: the user signed in. */
    private static String signInAgainWithEmail(String email) throws Exception {
        // Uses "logout2" because "logout" was already answered in emailAccountThenGuest, and reply
        // would return that earlier message.
        AuthPlugin.Logout("logout2");
        reply("logout2", 1);
        AuthPlugin.LoginWithEmail("email", email, "secret1");
        reply("email", 1);
        return Profile.INSTANCE.getLoginUserKey();
    }

    @Test
    public void anEmailOfAnotherAccountIsVerifiedAndMerged() throws Exception {
        String[] keys = emailAccountThenGuest("seo@example.com");
        // Verify fails with -500 before a link attempt. The failed link (-121, the email belongs
        // to another account) is what makes the second verify succeed and return that account's
        // key.
        AuthPlugin.RequestVerifyAccount("early", 3);
        assertEquals(-500, errorCode("early"));
        AuthPlugin.LinkServiceWithEmail("link", "seo@example.com", "secret1");
        assertEquals(-121, errorCode("link"));
        AuthPlugin.RequestVerifyAccount("verify", 3);
        assertEquals(keys[0], reply("verify", 1).getJSONObject("data").getString("userkey"));
        // Merging with the guest's key keeps the guest's account, which then holds the email.
        AuthPlugin.RequestMergeAccount("merge", keys[1]);
        reply("merge", 1);
        // The email now signs the guest's account in.
        assertEquals(keys[1], signInAgainWithEmail("seo@example.com"));
    }

    @Test
    public void anEmailOfAnotherAccountIsVerifiedAndThatAccountKept() throws Exception {
        String owner = emailAccountThenGuest("baek@example.com")[0];
        AuthPlugin.LinkServiceWithEmail("link", "baek@example.com", "secret1");
        assertEquals(-121, errorCode("link"));
        AuthPlugin.RequestVerifyAccount("verify", 3);
        reply("verify", 1);
        // Merging with the owner's key keeps the email account instead, and the session becomes
        // that account's.
        AuthPlugin.RequestMergeAccount("merge", owner);
        reply("merge", 1);
        // The session is the email account's, whole: its profile, and its email and password sign it in.
        UserPlugin.RequestProfile("profile");
        assertEquals("baek@example.com", reply("profile", 1).getJSONObject("data").getJSONObject("user_info").getString("email"));
        assertEquals(owner, signInAgainWithEmail("baek@example.com"));
    }

    @Test
    public void anExpiredAccessTokenIsRenewedOnceAndTheCallRepeated() throws Exception {
        AuthPlugin.LoginWithType("guest", 1);
        reply("guest", 1);
        String accessToken = AuthPlugin.GetAccessToken();
        AuthEndpoints.expireAccessTokens();
        AuthPlugin.RequestPccInfoByGameLocalMode("pcc");
        // The call still succeeds, and the token changes, so the SDK renewed the token and
        // repeated the request.
        assertEquals(Profile.INSTANCE.getLoginUserKey(), reply("pcc", 1).getJSONObject("data").getString("userkey"));
        assertNotEquals(accessToken, AuthPlugin.GetAccessToken());
        assertTrue(AuthPlugin.IsLoggedIn());
    }

    @Test
    public void identityChecks() throws Exception {
        AuthPlugin.LoginWithType("guest", 1);
        reply("guest", 1);
        AuthPlugin.CheckExistChineseRealName("abroad");
        // Outside a China build the real-name check fails with -509.
        assertEquals(-509, errorCode("abroad"));

        // The China build flag lasts for the JVM and is set back to false at the end of this test.
        CommonPlugin.SetChinaBuild(true);
        AuthPlugin.CheckExistChineseRealName("none");
        assertEquals(0, reply("none", 1).getJSONObject("data").getInt("exists"));
        // An empty name or an ID number that is not digits fails with -500.
        AuthPlugin.AddChineseRealName("empty", "", "110101200001011234");
        assertEquals(-500, errorCode("empty"));
        AuthPlugin.AddChineseRealName("bad", "Wang Fang", "ABCDEFGHIJKLMNOPQR");
        assertEquals(-500, errorCode("bad"));
        AuthPlugin.AddChineseRealName("add", "Wang Fang", "110101200001011234");
        // A successful add replies with the signed-in user's key as its value.
        assertEquals(Profile.INSTANCE.getLoginUserKey(), reply("add", 1).getJSONObject("data").getString("value"));
        AuthPlugin.CheckExistChineseRealName("exists");
        assertEquals(1, reply("exists", 1).getJSONObject("data").getInt("exists"));
        AuthPlugin.CheckDuplicateExistChineseIDNumber("taken", "110101200001011234");
        assertEquals(1, reply("taken", 1).getJSONObject("data").getInt("exists"));
        // A different ID number is not registered, so exists is 0.
        AuthPlugin.CheckDuplicateExistChineseIDNumber("free", "110101201501011234");
        assertEquals(0, reply("free", 1).getJSONObject("data").getInt("exists"));

        AuthPlugin.RequestPccUrl("url", true, false, "game://back");
        String url = reply("url", 1).getJSONObject("data").getString("url");
        // The URL carries the game code, the mode and the redirect given, and the assertion prints
        // it on failure.
        assertTrue(url, url.contains("game_code=1") && url.contains("mode=1") && url.contains("redirect_uri=game://back"));
        AuthPlugin.RequestPccInfoByGameLocalMode("info");
        JSONObject info = reply("info", 1).getJSONObject("data");
        assertEquals(1, info.getInt("verified"));
        assertEquals(1, info.getInt("adult"));
        AuthPlugin.RequestExistRealName("real", "CN");
        assertEquals(1, reply("real", 1).getJSONObject("data").getInt("exists"));
        // Another player can't register the ID number that this one holds.
        AuthPlugin.Logout("out");
        reply("out", 1);
        AuthPlugin.LoginWithJoin("other", "li@example.com", "secret1");
        reply("other", 1);
        AuthPlugin.AddChineseRealName("held", "Li Lei", "110101200001011234");
        // A second account cannot add the same ID number; it gets -139.
        assertEquals(-139, errorCode("held"));
        CommonPlugin.SetChinaBuild(false);
    }

    @Test
    public void withdrawnAccountIsRefusedWithItsRevokeDetails() throws Exception {
        // With the revoke UI off, the withdrawn account's sign-in replies with the error straight
        // away instead of showing the offer dialog that AuthLoginChecksTest presses.
        CommonPlugin.SetEnableRevokeWithdrawalUI(false);
        AuthPlugin.LoginWithJoin("join", "jung@example.com", "secret1");
        reply("join", 1);
        String user = Profile.INSTANCE.getLoginUserKey();
        AuthPlugin.Withdraw("withdraw");
        reply("withdraw", 1);
        assertFalse(AuthPlugin.IsLoggedIn());

        AuthPlugin.LoginWithEmail("withdrawn", "jung@example.com", "secret1");
        JSONObject error = reply("withdrawn", 0).getJSONObject("error");
        assertEquals(-127, error.getInt("error_code"));
        // The error data names the withdrawn user's key as uid and gives the purge date as
        // yyyy-MM-dd.
        assertEquals(user, error.getJSONObject("error_data").getString("uid"));
        assertTrue(error.getJSONObject("error_data").getString("purge_date").matches("\\d{4}-\\d{2}-\\d{2}"));
        // Revoking a uid that names no account fails with -100.
        AuthPlugin.RevokeWithdrawal("unknown", "u000000000000");
        assertEquals(-100, errorCode("unknown"));
    }

    @Test
    public void profileImageIsPickedCroppedAndUploaded() throws Exception {
        AuthPlugin.LoginWithType("guest", 1);
        reply("guest", 1);
        AuthPlugin.UpdateProfileImage("cancel");
        // Cancelling the first request of the image flow ends it with -501.
        answer(nextRequest(), Activity.RESULT_CANCELED, null);
        assertEquals(-501, errorCode("cancel"));

        File photo = new File(mGame.getFilesDir(), "photo.jpg");
        // Writes an 8-byte file for the pick to return.
        Files.write(photo.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9 });
        AuthPlugin.UpdateProfileImage("image");
        Object[] pick = nextRequest();
        assertEquals(Intent.ACTION_PICK, ((ShadowActivity.IntentForResult) pick[1]).intent.getAction());
        // The pick request is Android's ACTION_PICK, answered with a file URI of the photo.
        answer(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The crop gets the copy through the game's file provider, and hands back where it wrote.
        Object[] crop = nextRequest();
        // The crop request's data URI, under the file provider's authority, is handed back
        // unchanged as where the crop wrote.
        Uri copy = ((ShadowActivity.IntentForResult) crop[1]).intent.getData();
        assertEquals("com.galvano.potc.joyplefileprovider", copy.getAuthority());
        answer(crop, Activity.RESULT_OK, new Intent().setData(copy));
        JSONObject data = reply("image", 1).getJSONObject("data");
        assertTrue(data.toString(), data.getString("profile_image_url").contains(Profile.INSTANCE.getLoginUserKey()));
        // The uploaded size is more than the 8 bytes written to the photo.
        assertTrue(data.toString(), data.getInt("size") > 8);
    }

    @Test
    public void providerOnlyCallsRefuseTheOtherTypes() throws Exception {
        AuthPlugin.LoginWithType("guest", 1);
        reply("guest", 1);
        // IDPLogin with type 1 and GetIDPImageURL with type 3 both fail with -699, and neither
        // ends the guest's session.
        AuthPlugin.IDPLogin("idp", 1);
        assertEquals(-699, errorCode("idp"));
        AuthPlugin.GetIDPImageURL("image", 3);
        assertEquals(-699, errorCode("image"));
        assertTrue(AuthPlugin.IsLoggedIn());
    }
}
