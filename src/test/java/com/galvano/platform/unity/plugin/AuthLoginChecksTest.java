/*
 * Runs the checks that a sign-in goes through, calling AuthPlugin the way Unity does: policy
 * agreement at sign-up (on its own screen or implied), the country question, the age gate,
 * maintenance and its list of users let through, and the revoke offer for a withdrawn account.
 * Each test starts the game on a new device id through AuthPluginTest.startOnDevice and turns a
 * check on at LoginChecksEndpoints or through a CommonPlugin test setting. It then waits for the
 * replies posted to UnityPlayer and presses dialogs through Robolectric's shadows. The @After hook
 * clears those switches and signs out, because the SDK's session lasts for the whole JVM.
 */
package com.galvano.platform.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvano.platform.account.net.Profile;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.policy.PolicyAndCountryActivity;
import com.galvano.standin.LoginChecksEndpoints;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The checks that a sign-in runs (AuthPlugin as Unity calls it), switched on at the stand-in
 * server (LoginChecksEndpoints) or by the game: the policy at sign-up, the age gate, the game's
 * maintenance and who it lets through, and a withdrawn account's revoke.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthLoginChecksTest {

    /**
     * Counts starts in this class. Its prefix in start() differs from the one AuthPluginTest
     * formats, so device ids never repeat across the two classes in one run.
     */
    private static int sDevice;
    /**
     * The game activity of the latest start(); screenStarted reads the activities this game
     * started.
     */
    private Activity mGame;

    private void start() throws Exception {
        // The counter is incremented before formatting and padded to four digits, so the third
        // start ends in "0003". A new device id means a new guest.
        mGame = AuthPluginTest.startOnDevice(String.format("6b2d8e4f1a3c%04d", ++sDevice));
    }

    @After
    public void signOut() throws Exception {
        // Runs before the sign-out below, so that call reaches a server with its switches put
        // back.
        LoginChecksEndpoints.reset();
        CommonPlugin.SetAgeRangeTestConfig("");
        // Signs out only when signed in: a Logout with no session replies with -540 and status 0,
        // which reply(..., 1) would reject.
        if (AuthPlugin.IsLoggedIn()) {
            AuthPlugin.Logout("sign-out");
            AuthPluginTest.reply("sign-out", 1);
        }
    }

    /** The latest dialog, once shown, and its button pressed. */
    private static Dialog press(String button) throws Exception {
        // Waits until the latest dialog is showing and holds a view with this id, because the SDK
        // may show the dialog after a server reply on another thread.
        IdpSignInTest.await("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(JR.id(button)) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // performClick returns true only when a click listener handled the press, so a button
        // without a handler fails here.
        assertTrue(dialog.findViewById(JR.id(button)).performClick());
        // Runs what the click posted to the main looper, so the SDK has acted on the press before
        // the dialog is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void policyShownAtSignUpIsAgreedOnItsScreen() throws Exception {
        LoginChecksEndpoints.SDK.put("terms_immediate_exposure", true);
        start();
        AuthPlugin.LoginWithType("guest", 1);
        // The SDK opens its proxy activity from the game; the test builds that proxy from the
        // intent the game started.
        Activity host = Robolectric.buildActivity(JoypleProxyActivity.class, IdpSignInTest.started(mGame, JoypleProxyActivity.class)).setup().get();
        // The proxy starts the policy screen for a result. The test plays that screen, since
        // Robolectric does not start it.
        Intent policy = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(PolicyAndCountryActivity.class, policy).setup().get();
        CommonPluginTest.press(screen, "Agree to all and start");
        assertTrue(screen.isFinishing());
        // Hands the screen's result back to the proxy, as Android would when the screen finishes.
        // Without this the guest sign-in never replies, and reply fails after its deadline.
        shadowOf(host).receiveResult(policy, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AuthPluginTest.reply("guest", 1);
        assertTrue(AuthPlugin.IsLoggedIn());
        assertAgreedAtServer("agreed");
    }

    /** The agreements that the sign-in sent, once sent, as the server keeps them for the session. */
    private static void assertAgreedAtServer(String callbackId) throws Exception {
        // Polls until the SDK holds no policy info any more; this helper takes that as the sign
        // that the sign-in has sent the agreements.
        IdpSignInTest.await("the agreements sent", () -> JoypleGameInfoManager.GetInstance().getPolicyInfo() == null);
        CommonPlugin.CheckUserPolicy(callbackId);
        // Only the first two policies in the server's list are checked, and each must read "Y".
        JSONArray list = AuthPluginTest.reply(callbackId, 1).getJSONObject("data").getJSONArray("policyList");
        assertEquals("Y", list.getJSONObject(0).getString("agreed"));
        assertEquals("Y", list.getJSONObject(1).getString("agreed"));
    }

    /** Whether the game was sent to a screen of the SDK. */
    private boolean screenStarted() {
        // Drains the game's queue of started activities, so a later call only sees activities
        // started after this one. It returns on the first proxy and leaves any later entries
        // queued.
        for (Intent i; (i = shadowOf(mGame).getNextStartedActivity()) != null; ) {
            if (JoypleProxyActivity.class.getName().equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }

    @Test
    public void implicitTermsAreAgreedWithoutAScreenAndSentAfterSignIn() throws Exception {
        // With IMPLICIT_TERMS added, the terms count as agreed without showing the policy screen.
        LoginChecksEndpoints.SDK.put("terms_immediate_exposure", true).put("terms_type", "IMPLICIT_TERMS");
        // A join takes the terms as agreed, with no check.
        start();
        AuthPlugin.LoginWithJoin("join", "oh@example.com", "secret1");
        AuthPluginTest.reply("join", 1);
        assertAgreedAtServer("joined");
        // No proxy was started, so the SDK showed no screen of its own for the terms.
        assertTrue(!screenStarted());
        AuthPlugin.Logout("logout");
        AuthPluginTest.reply("logout", 1);

        // A new guest, whom the check finds not agreed, agrees the same way.
        start();
        AuthPlugin.LoginWithType("guest", 1);
        AuthPluginTest.reply("guest", 1);
        assertAgreedAtServer("guest-agreed");
        assertTrue(!screenStarted());
    }

    @Test
    public void anAccountThatAgreedIsNotShownThePolicyAgain() throws Exception {
        start();
        AuthPlugin.LoginWithJoin("join", "lim@example.com", "secret1");
        AuthPluginTest.reply("join", 1);
        AuthPlugin.Logout("logout");
        AuthPluginTest.reply("logout", 1);

        // The policy switch goes on only after the account has joined and signed out. The email
        // sign-in below then meets the check with an account that already has its agreement.
        LoginChecksEndpoints.SDK.put("terms_immediate_exposure", true);
        start();
        // The check that reads the agreement also refuses a wrong password, before any sign-in.
        AuthPlugin.LoginWithEmail("wrong", "lim@example.com", "secret2");
        // A wrong password gives -101 here too, the same code AuthPluginTest gets without the
        // policy switch.
        assertEquals(-101, AuthPluginTest.errorCode("wrong"));
        AuthPlugin.LoginWithEmail("email", "lim@example.com", "secret1");
        AuthPluginTest.reply("email", 1);
        assertTrue(AuthPlugin.IsLoggedIn());
        assertTrue(!screenStarted());
    }

    @Test
    public void theUsersCountryIsAskedOnlyWhereTheSignUpChoosesOne() throws Exception {
        start();
        AuthPlugin.LoginWithType("guest", 1);
        AuthPluginTest.reply("guest", 1);
        AuthPlugin.RequestUserCountryCode("none");
        // Under the default config the country code comes back empty.
        assertEquals("", AuthPluginTest.reply("none", 1).getJSONObject("data").getString("code"));

        // The server tells the country from the device's network (none here: "US").
        LoginChecksEndpoints.SDK.put("terms_immediate_exposure", true).put("country_selection_required", true);
        // Asks for the service config again so the SDK reads the switches just set; start()
        // fetched its config before they existed.
        CommonPlugin.RequestJoypleServiceURL("config-country", 0);
        AuthPluginTest.reply("config-country", 1);
        AuthPlugin.RequestUserCountryCode("country");
        assertEquals("US", AuthPluginTest.reply("country", 1).getJSONObject("data").getString("code"));
    }

    @Test
    public void declaredMinorIsStoppedByTheAgeGate() throws Exception {
        start();
        // Declares an age range of 13 to 15 through the test hook, so the gate stops this guest
        // sign-in.
        CommonPlugin.SetAgeRangeTestConfig("{\"user_state\":\"DECLARED\",\"age_lower\":13,\"age_upper\":15}");
        AuthPlugin.LoginWithType("guest", 1);
        press("joyple_dialog_confirm_1_btn");
        // Confirming the gate's dialog ends the sign-in with -557 and no session.
        assertEquals(-557, AuthPluginTest.errorCode("guest"));
        assertTrue(!AuthPlugin.IsLoggedIn());
    }

    @Test
    public void maintenanceStopsAllButTheUsersItLetsThrough() throws Exception {
        start();
        AuthPlugin.LoginWithType("first", 1);
        AuthPluginTest.reply("first", 1);
        // The first guest's key is kept so it can go on the list of users let through.
        String tester = Profile.INSTANCE.getLoginUserKey();
        AuthPlugin.Logout("logout");
        AuthPluginTest.reply("logout", 1);

        LoginChecksEndpoints.maintenanceFlag = 1;
        // A comma-separated list with the tester's key second, so the match is not just on the
        // first entry.
        LoginChecksEndpoints.bypassUserKeys = "someone," + tester;
        // No start() comes first, so this is the same device and guest as the tester, who passes
        // maintenance flag 1.
        AuthPlugin.LoginWithType("bypass", 1);
        AuthPluginTest.reply("bypass", 1);
        AuthPlugin.Logout("logout2");
        AuthPluginTest.reply("logout2", 1);

        // A new device brings a new guest who is not on the list, so the sign-in meets the
        // maintenance notice.
        start();
        AuthPlugin.LoginWithType("stopped", 1);
        IdpSignInTest.await("the maintenance notice", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(notice.getButton(DialogInterface.BUTTON_POSITIVE));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Closing the notice with its positive button ends the sign-in with -517.
        assertEquals(-517, AuthPluginTest.errorCode("stopped"));

        // An emergency maintenance stops everyone before the sign-in.
        LoginChecksEndpoints.maintenanceFlag = 2;
        // An email sign-in to an account that does not exist still gets the notice, with the flag
        // at 2.
        AuthPlugin.LoginWithEmail("emergency", "nobody@example.com", "secret1");
        // The earlier notice is still the latest dialog until a new one shows, so the wait
        // excludes it.
        IdpSignInTest.await("the emergency notice", () -> ShadowDialog.getLatestDialog() != notice
                && ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(-517, AuthPluginTest.errorCode("emergency"));
    }

    @Test
    public void withdrawnAccountsRevokeSignsItInAgain() throws Exception {
        start();
        AuthPlugin.LoginWithJoin("join", "park@example.com", "secret1");
        AuthPluginTest.reply("join", 1);
        String user = Profile.INSTANCE.getLoginUserKey();
        AuthPlugin.Withdraw("withdraw");
        AuthPluginTest.reply("withdraw", 1);

        // The sign-in offers the revoke, naming the purge date; declined, the sign-in ends in the
        // withdrawn code.
        AuthPlugin.LoginWithEmail("withdrawn", "park@example.com", "secret1");
        // Cancel declines the revoke. The dialog is kept so its text can be checked against the
        // error that follows.
        Dialog offer = press("joyple_dialog_cancel_2_btn");
        JSONObject error = AuthPluginTest.reply("withdrawn", 0).getJSONObject("error");
        assertEquals(-127, error.getInt("error_code"));
        String purgeDate = error.getJSONObject("error_data").getString("purge_date");
        // The offer's main text includes the purge_date that the error data reports.
        assertTrue(((TextView) offer.findViewById(JR.id("joyple_dialog_main_content_txt"))).getText().toString().contains(purgeDate));

        // The uid from the error data names the account to revoke; the confirm button on the next
        // dialog carries the revoke through.
        AuthPlugin.RevokeWithdrawal("revoke", error.getJSONObject("error_data").getString("uid"));
        press("joyple_dialog_confirm_1_btn");
        AuthPluginTest.reply("revoke", 1);
        assertTrue(AuthPlugin.IsLoggedIn());
        // The revoke signs in the account that was withdrawn, under its old key.
        assertEquals(user, Profile.INSTANCE.getLoginUserKey());
    }
}
