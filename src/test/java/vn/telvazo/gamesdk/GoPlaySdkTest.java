/*
 * Drives the login SDK end to end under Robolectric. Each test sets GoPlaySDK up in setUp, opens
 * AuthenActivity through manualLogin, types into and clicks its views by id, and waits for the
 * Action events that one static listener collects from the event bus. The helpers build on each
 * other: openLogin starts the screen, checkAccount and register run common flows on it, and await
 * pumps the main looper while polling a condition until it holds or 15 seconds pass. Account
 * names, phones and client ids are varied per test from sCounter and the clock, so one test's
 * accounts do not meet another's on the server.
 */
package vn.telvazo.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvano.standin.StandInServer;
import com.galvano.standin.TelvazoEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import vn.telvazo.gamesdk.core.GoPlaySDK;
import vn.telvazo.gamesdk.enums.LoginViewType;
import vn.telvazo.gamesdk.eventObserver.EventBusManager;
import vn.telvazo.gamesdk.eventObserver.GoPlayEvent;
import vn.telvazo.gamesdk.models.GoPlaySession;

/**
 * The login SDK as its host joins it: GoPlaySDK.init and manualLogin (as VTCManager calls them)
 * open AuthenActivity, whose screens call the stand-in API server; each job ends with the event
 * that the SDK sends on its event bus.
 */
@RunWith(RobolectricTestRunner.class)
public class GoPlaySdkTest {
    /**
     * Collects every GoPlayEvent.Action heard on the bus. It is copy-on-write so the listener can
     * add to it while an await condition streams over it, and setUp clears it before each test.
     */
    private static final List<GoPlayEvent.Action> EVENTS = new CopyOnWriteArrayList<>();
    /**
     * Static, so the bus listener is registered only on the first setUp in the process and later
     * tests reuse it.
     */
    private static volatile boolean sObserving;
    /**
     * Set by the listener on any event it hears, whether an Action or not. It is volatile because
     * setUp polls it while the listener sets it.
     */
    private static volatile boolean sBusReady;
    /**
     * Incremented by each unique() call. setUp also reads it to vary the client id and secret
     * passed to init.
     */
    private static int sCounter;
    /**
     * The plain Activity the SDK is initialised with. manualLogin starts AuthenActivity from it,
     * and the tests read that intent back through shadowOf(host).
     */
    private Activity host;

    /**
     * Before each test, the server and key store come first, then the one-time listener, then a
     * fresh host and an SDK set to the GO_ID view with social login hidden and auto-login off; the
     * guest tests turn hideSocialLogin back off.
     */
    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
        FakeAndroidKeyStore.install();
        if (!sObserving) {
            sObserving = true;
            EventBusManager.observerGoPlayEvent(new Object(), event -> {
                if (event instanceof GoPlayEvent.Action) EVENTS.add((GoPlayEvent.Action) event);
                sBusReady = true;
            }, true);
            // The bus keeps no events for late listeners: wait until this one hears one.
            for (int i = 0; i < 500 && !sBusReady; i++) {
                // Whatever these probes add to EVENTS is dropped by the clear() below.
                EventBusManager.sendEvent(new GoPlayEvent.ShowToast("ready"));
                // Allows up to 500 tries 20 ms apart, so about 10 seconds before the assert below
                // fails.
                Thread.sleep(20);
            }
            assertTrue(sBusReady);
        }
        // Each test starts with no events, so awaitEvent cannot match one left over from an
        // earlier test.
        EVENTS.clear();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // With sCounter at 3, for example, init gets "client-3" and a secret ending in "-3", so
        // the client credentials differ from test to test.
        GoPlaySDK sdk = GoPlaySDK.getInstance().init(host, false, "client-" + sCounter, "a-client-secret-of-32-bytes-or-more-" + sCounter);
        sdk.setLoginViewType(LoginViewType.GO_ID);
        sdk.setHideSocialLogin(true);
        sdk.setAutoLogin(false);
    }

    /**
     * Appends the nanoTime remainder below a million and then the counter, which it increments;
     * e.g. "player", a remainder of 123456 and sCounter 4 give "player1234564". The counter keeps
     * two calls with the same remainder apart.
     */
    private static String unique(String prefix) {
        return prefix + System.nanoTime() % 1000000 + (sCounter++);
    }

    /**
     * Runs queued main-looper tasks and sleeps 20 ms between polls, so posted UI work and
     * callbacks are processed, and it fails the test after 15 seconds. The final idle() runs
     * whatever the last step queued before the caller asserts.
     */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first collected event with that name, which may be one that arrived before this
     * call if EVENTS was not cleared since.
     */
    private GoPlayEvent.Action awaitEvent(String action) throws InterruptedException {
        await(action, () -> EVENTS.stream().anyMatch(e -> e.getActionName().equals(action)));
        return EVENTS.stream().filter(e -> e.getActionName().equals(action)).findFirst().get();
    }

    /** manualLogin as VTCManager calls it: the intent it starts, run as AuthenActivity. */
    private AuthenActivity openLogin() {
        GoPlaySDK.getInstance().manualLogin();
        // Robolectric records the started intent but does not launch it, so the test builds
        // AuthenActivity itself from the same intent and its extras.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AuthenActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AuthenActivity> controller = Robolectric.buildActivity(AuthenActivity.class, intent).setup();
        // Lets the screen's first fragment and any posted setup run before views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** A view of the screen in front (the fragment in the container, else the activity). */
    private static <T extends View> T view(Activity a, int id) {
        // Looks in the front fragment first, so an id used on several screens (edt_username on
        // RegisterFragment and RegisterSuccessFragment) resolves to the visible one. Other
        // activities, or a fragment with no view yet, fall back to the activity.
        Fragment front = a instanceof AuthenActivity ? shown((AuthenActivity) a) : null;
        T v = front != null && front.getView() != null ? front.getView().findViewById(id) : a.findViewById(id);
        // Fails with the id's resource name instead of returning null.
        assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
        return v;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    private static void click(Activity a, int id) {
        View v = view(a, id);
        // isShown needs the view and all its ancestors to be visible, so a click on a hidden form
        // fails here rather than firing a listener a user could not reach.
        assertTrue("shown: " + a.getResources().getResourceEntryName(id), v.isShown());
        // performClick returns false when no click listener is attached.
        assertTrue(v.performClick());
        // Runs the click's posted work, such as fragment changes, before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment now in R.id.container, or null while none is attached.
     */
    private static Fragment shown(AuthenActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void awaitScreen(AuthenActivity a, Class<?> screen) throws InterruptedException {
        await(screen.getSimpleName(), () -> screen.isInstance(shown(a)));
    }

    /**
     * Gives the message of the most recently created platform AlertDialog, shown or not, or null
     * if there is none. Tests use it both for error dialogs and for the loading dialog.
     */
    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static GoPlaySession user(GoPlayEvent.Action event) {
        // The session that the SDK puts in the event's bundle under this key.
        return event.getBundle().getParcelable("com.telvazo.gamesdk.user");
    }

    /** Registers name/password through the login screen's register link, then ends the login. */
    private GoPlaySession register(String name, String password) throws Exception {
        AuthenActivity a = openLogin();
        click(a, R.id.txt_register);
        awaitScreen(a, vn.telvazo.gamesdk.fragments.RegisterFragment.class);
        type(a, R.id.edt_username, name);
        type(a, R.id.edt_password, password);
        click(a, R.id.btn_register);
        awaitScreen(a, vn.telvazo.gamesdk.fragments.RegisterSuccessFragment.class);
        // The success screen shows the new account's name in the same edt_username id, which
        // view() now finds in that fragment.
        assertEquals(name, ((TextView) view(a, R.id.edt_username)).getText().toString());
        click(a, R.id.btn_finish);
        GoPlaySession session = user(awaitEvent("vn.telvazo.sdk.login.success"));
        // The screen finishes itself once the success event is sent.
        assertTrue(a.isFinishing());
        // Cleared so the caller's own awaitEvent waits for a new event and not for this
        // registration's login.
        EVENTS.clear();
        return session;
    }

    /** The account check, then the password form, as the login screen runs them. */
    private AuthenActivity checkAccount(String name) throws Exception {
        AuthenActivity a = openLogin();
        type(a, R.id.edt_userphone, name);
        click(a, R.id.btn_check_user);
        // The password section appears in place on the same screen, not as a new fragment, so the
        // wait watches its visibility instead of using awaitScreen.
        await("password form", () -> view(a, R.id.loginWithPwdLayout).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void registerThenLoginWithPasswordSendsTheSession() throws Exception {
        String name = unique("player");
        GoPlaySession registered = register(name, "secret12");
        assertEquals(name, registered.getUserName());

        // This is a fresh AuthenActivity, because the registration screen has finished.
        AuthenActivity a = checkAccount(name);
        type(a, R.id.edt_passwordV2, "secret12");
        click(a, R.id.loginWithPwd);
        GoPlaySession session = user(awaitEvent("vn.telvazo.sdk.login.success"));
        assertEquals(registered.getUserId(), session.getUserId());
        assertEquals(name, session.getUserName());
        assertTrue(a.isFinishing());
        // The session is persisted: the same access token is read back through
        // GoPlayPreferenceHelper.
        assertEquals(session.getAccessToken(), vn.telvazo.gamesdk.helper.GoPlayPreferenceHelper.getInstance(a).getAccessToken());
    }

    @Test
    public void autoLoginHandsBackTheKeptSessionWithoutTheScreen() throws Exception {
        GoPlaySession registered = register(unique("player"), "secret12");
        // With auto-login on, manualLogin answers from the session that register() left behind.
        GoPlaySDK.getInstance().setAutoLogin(true);
        GoPlaySDK.getInstance().manualLogin();
        assertEquals(registered.getUserId(), user(awaitEvent("vn.telvazo.sdk.login.success")).getUserId());
        // No activity was started from host, so the screen was skipped.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void vtcManagerLoginWaitsForTheLoginScreensSession() throws Exception {
        String name = unique("player");
        register(name, "secret12");
        com.galvano.platform.idp.vtc.VTCManager vtc = com.galvano.platform.idp.vtc.VTCManager.getInstance();
        // VTCManager gets its own client id and secret and the same host.
        vtc.init(host, "vtc-client", "a-client-secret-of-32-bytes-or-more-vtc");
        shadowOf(Looper.getMainLooper()).idle();
        java.util.concurrent.atomic.AtomicReference<com.galvano.platform.common.core.JoypleResult<GoPlaySession>> result =
                new java.util.concurrent.atomic.AtomicReference<>();
        // login(host) does not return until the screen yields a session, so it runs on its own
        // thread while this thread drives the screen and pumps the main looper. It is a daemon
        // thread, so a login that never returns does not keep the JVM alive.
        Thread login = new Thread(() -> result.set(vtc.login(host)));
        login.setDaemon(true);
        login.start();
        // Uses peek rather than get, so the intent is still there for the getNextStartedActivity
        // call below.
        await("login screen", () -> shadowOf(host).peekNextStartedActivity() != null);
        AuthenActivity a = Robolectric.buildActivity(AuthenActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The quick-login button is hidden on this path too.
        assertEquals(View.GONE, view(a, R.id.btn_quick_login).getVisibility());
        type(a, R.id.edt_userphone, name);
        click(a, R.id.btn_check_user);
        await("password form", () -> view(a, R.id.loginWithPwdLayout).getVisibility() == View.VISIBLE);
        type(a, R.id.edt_passwordV2, "secret12");
        click(a, R.id.loginWithPwd);
        // result is set only when login returns, after the screen's success has reached
        // VTCManager.
        await("VTCManager's result", () -> result.get() != null);
        assertTrue(result.get().isSuccess());
        assertEquals(name, result.get().getContent().getUserName());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndSendsNoEvent() throws Exception {
        String name = unique("player");
        register(name, "secret12");
        AuthenActivity a = checkAccount(name);
        type(a, R.id.edt_passwordV2, "wrong-one");
        click(a, R.id.loginWithPwd);
        // The server's message for a bad password, shown in a dialog.
        await("error dialog", () -> "Sai mật khẩu".equals(dialogMessage()));
        assertFalse(a.isFinishing());
        // No Action event was sent, and the screen stays open for another try.
        assertTrue(EVENTS.isEmpty());
    }

    @Test
    public void registerFormShowsTheValidatorsMessages() throws Exception {
        AuthenActivity a = openLogin();
        click(a, R.id.txt_register);
        awaitScreen(a, vn.telvazo.gamesdk.fragments.RegisterFragment.class);
        // An empty name and a password with a space: each field gets its own validator message at
        // once.
        type(a, R.id.edt_username, "");
        type(a, R.id.edt_password, "has space");
        click(a, R.id.btn_register);
        assertEquals(a.getString(R.string.validator_empty), ((TextView) view(a, R.id.edt_username)).getError().toString());
        assertEquals(a.getString(R.string.validator_alnum), ((TextView) view(a, R.id.edt_password)).getError().toString());
        // Then a 2-character name and a 5-character password fail the length checks instead.
        type(a, R.id.edt_username, "ab");
        type(a, R.id.edt_password, "12345");
        click(a, R.id.btn_register);
        assertEquals(a.getString(R.string.validator_user_name_string_length), ((TextView) view(a, R.id.edt_username)).getError().toString());
        assertEquals(a.getString(R.string.validator_string_length), ((TextView) view(a, R.id.edt_password)).getError().toString());
        // After both failed submits the form is still the front screen.
        assertTrue(shown(a) instanceof vn.telvazo.gamesdk.fragments.RegisterFragment);
    }

    @Test
    public void closeSendsCancel() throws Exception {
        AuthenActivity a = openLogin();
        assertEquals(View.GONE, view(a, R.id.btn_quick_login).getVisibility());
        // Closing sends the cancel action and finishes the screen.
        click(a, R.id.btn_close);
        awaitEvent("vn.telvazo.sdk.login.cancel");
        assertTrue(a.isFinishing());
    }

    private static void typeOtp(View otpView, String otp) {
        // The OTP view is a ViewGroup holding one EditText per digit.
        ViewGroup boxes = (ViewGroup) otpView;
        // A code already in the boxes is erased first: retyping over full boxes submits each mixed code.
        for (int i = boxes.getChildCount() - 1; i >= 0; i--) ((EditText) boxes.getChildAt(i)).setText("");
        // Digit i goes into box i; e.g. "482913" puts "4" in box 0 and "3" in box 5.
        for (int i = 0; i < otp.length(); i++) ((EditText) boxes.getChildAt(i)).setText(otp.substring(i, i + 1));
        // Runs whatever submit the last digit triggers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void guestLoginShowsTheNewAccountThenSendsTheSession() throws Exception {
        GoPlaySDK.getInstance().setHideSocialLogin(false);
        AuthenActivity a = openLogin();
        click(a, R.id.btn_quick_login);
        awaitScreen(a, vn.telvazo.gamesdk.fragments.RegisterSuccessFragment.class);
        String deviceId = ((TextView) view(a, R.id.edt_username)).getText().toString();
        // The guest name is 36 characters of lowercase hex and hyphens, the shape of a UUID
        // string.
        assertTrue(deviceId.matches("[0-9a-f-]{36}"));
        click(a, R.id.btn_finish);
        GoPlaySession session = user(awaitEvent("vn.telvazo.sdk.login.success"));
        assertEquals(deviceId, session.getUserName());
        // A guest has account type 2; once it is given a name and password in
        // guestAccountGetsANameAndPasswordThenLogsOut, the type becomes 1.
        assertEquals(2, session.getAccountType());
    }

    /** A new phone's account offer taken and its OTP typed: the screen with the password form. */
    private AuthenActivity newPhoneByOtp(String phone) throws Exception {
        AuthenActivity a = openLogin();
        type(a, R.id.edt_userphone, phone);
        click(a, R.id.btn_check_user);
        // A number with no account gets an offer to create one instead of the password form.
        await("create account offer", () -> view(a, R.id.askCreateAccountOrBack).getVisibility() == View.VISIBLE);
        click(a, R.id.askCreateAccountBtnId);
        awaitScreen(a, vn.telvazo.gamesdk.fragments.PhoneLoginOtpFragment.class);
        click(a, R.id.btnOtp);
        // Waits both for the server to have a code recorded for this phone and for tvOtpRemain to
        // show non-empty text.
        await("OTP sent", () -> TelvazoEndpoints.sentOtp(phone) != null && view(a, R.id.tvOtpRemain).isShown()
                && !((TextView) view(a, R.id.tvOtpRemain)).getText().toString().isEmpty());
        // The code is read from TelvazoEndpoints on the server side; a correct code leads to the
        // password section.
        typeOtp(view(a, R.id.otpResetPwdView), TelvazoEndpoints.sentOtp(phone));
        await("password form", () -> view(a, R.id.layoutPassword).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void newPhoneLogsInByOtpThenSetsItsPassword() throws Exception {
        // Gives 09 plus eight digits from the clock in microseconds. For example, nanoTime
        // 1234567890123456 gives 1234567890123 µs, and mod 10^8 that is 67890123, so the phone is
        // "0967890123". %08d pads shorter remainders with zeros.
        String phone = String.format("09%08d", (System.nanoTime() / 1000) % 100000000);
        AuthenActivity a = newPhoneByOtp(phone);

        type(a, R.id.edtPassword, "Abcdefgh");
        type(a, R.id.edtRePassword, "Abcdefgh");
        click(a, R.id.btnConfirmPassword);
        // A password of letters only is refused by the simple-password validator.
        assertEquals(a.getString(R.string.validator_simple_pw), ((TextView) view(a, R.id.edtPassword)).getError().toString());
        type(a, R.id.edtPassword, "Secure2024Pw");
        type(a, R.id.edtRePassword, "Secure2024Pw");
        click(a, R.id.btnConfirmPassword);
        // Setting the password ends with the update action, not login.success, and the session's
        // name is the phone number.
        GoPlaySession session = user(awaitEvent("vn.telvazo.sdk.update.success"));
        assertEquals(phone, session.getUserName());

        // A later account check finds the phone and accepts the new password.
        AuthenActivity again = checkAccount(phone);
        type(again, R.id.edt_passwordV2, "Secure2024Pw");
        click(again, R.id.loginWithPwd);
        assertEquals(session.getUserId(), user(awaitEvent("vn.telvazo.sdk.login.success")).getUserId());
    }

    @Test
    public void aPasswordTheServerRefusesClosesTheLoader() throws Exception {
        // Builds the phone the same way, offset by 7 µs.
        AuthenActivity a = newPhoneByOtp(String.format("09%08d", (System.nanoTime() / 1000 + 7) % 100000000));
        // The game signs out meanwhile, so the server refuses the password for want of a session.
        GoPlaySDK.getInstance().logout(false);
        // Waits for the logout to complete before the password request goes out.
        awaitEvent("vn.telvazo.sdk.logout.success");
        type(a, R.id.edtPassword, "Secure2024Pw");
        type(a, R.id.edtRePassword, "Secure2024Pw");
        click(a, R.id.btnConfirmPassword);
        // The server's refusal text reaches the user as a toast.
        await("refusal", () -> "token_expired".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Vui lòng chờ", dialogMessage());
        // The latest dialog is the loader opened for the request, and it has been dismissed after
        // the refusal.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void otpRequestRejectsAMalformedPhone() throws Exception {
        AuthenActivity a = openLogin();
        type(a, R.id.edt_userphone, "12345");
        // btn_get_otp rejects "12345" with an error on the field.
        click(a, R.id.btn_get_otp);
        assertEquals("SĐT không hợp lệ", ((TextView) view(a, R.id.edt_userphone)).getError().toString());
        // No code was ever sent for that number.
        assertNull(TelvazoEndpoints.sentOtp("12345"));
    }

    @Test
    public void resetPasswordByOtpThenLogsInWithTheNewOne() throws Exception {
        String name = unique("player");
        register(name, "secret12");
        AuthenActivity a = checkAccount(name);
        click(a, R.id.txt_forgot_passV2);
        awaitScreen(a, vn.telvazo.gamesdk.fragments.ResetPwdFragment.class);
        // The reset screen shows a command with a number after the "GO OTP " prefix, and the
        // server gives the code for that number; e.g. "GO OTP 42" parses to 42.
        String command = ((TextView) view(a, R.id.tvOtpCmd)).getText().toString();
        String otp = TelvazoEndpoints.smsResetOtp(Long.parseLong(command.substring("GO OTP ".length())));
        type(a, R.id.edtResetPwd, "NewSecret9");
        type(a, R.id.edtResetPwdConfirm, "NewSecret8");
        typeOtp(view(a, R.id.otpResetPwdView), otp);
        // Passwords that differ stop the request, and the loader goes with it.
        assertEquals("Mật khẩu không khớp", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        type(a, R.id.edtResetPwdConfirm, "NewSecret9");
        // Types any six-digit code other than the real one: 111111 if the real one is 000000,
        // otherwise 000000.
        typeOtp(view(a, R.id.otpResetPwdView), "000000".equals(otp) ? "111111" : "000000");
        await("wrong OTP message", () -> "Mã OTP không đúng".equals(dialogMessage()));
        // Now the right code, with the fields holding matching passwords.
        typeOtp(view(a, R.id.otpResetPwdView), otp);
        await("reset message", () -> "Đổi mật khẩu thành công".equals(dialogMessage()));

        AuthenActivity again = checkAccount(name);
        type(again, R.id.edt_passwordV2, "NewSecret9");
        click(again, R.id.loginWithPwd);
        assertEquals(name, user(awaitEvent("vn.telvazo.sdk.login.success")).getUserName());
    }

    @Test
    public void savedAccountLogsInWhenPickedAndGoesWhenRemoved() throws Exception {
        String name = unique("player");
        register(name, "secret12");
        AuthenActivity first = checkAccount(name);
        type(first, R.id.edt_passwordV2, "secret12");
        click(first, R.id.loginWithPwd);
        awaitEvent("vn.telvazo.sdk.login.success");
        EVENTS.clear();

        AuthenActivity a = openLogin();
        // The list then shows this account alone.
        android.widget.ListView list = view(a, R.id.listViewAccounts);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.tvUsername)).getText().toString());
        // Picking the saved row leads to the password form, and no password is typed before
        // loginWithPwd is clicked.
        assertTrue(row.performClick());
        await("password form", () -> view(a, R.id.loginWithPwdLayout).getVisibility() == View.VISIBLE);
        click(a, R.id.loginWithPwd);
        assertEquals(name, user(awaitEvent("vn.telvazo.sdk.login.success")).getUserName());

        // Removing the entry empties both the list and AccountManager.
        android.widget.ListView accounts = deleteSaved(openLogin(), name);
        assertEquals(0, accounts.getAdapter().getCount());
        assertTrue(vn.telvazo.gamesdk.core.cache.AccountManager.INSTANCE.allAccounts().isEmpty());
    }

    /** Deletes the saved account of that name from the login screen's list, confirmed; the list. */
    private static android.widget.ListView deleteSaved(AuthenActivity a, String name) {
        // Builds each row from the adapter and matches its tvUsername text, then confirms the
        // deletion of the first match.
        android.widget.ListView accounts = view(a, R.id.listViewAccounts);
        for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
            View saved = accounts.getAdapter().getView(i, null, accounts);
            if (!name.equals(((TextView) saved.findViewById(R.id.tvUsername)).getText().toString())) continue;
            assertTrue(saved.findViewById(R.id.btnDelete).performClick());
            shadowOf(Looper.getMainLooper()).idle();
            // The delete button opens an AndroidX confirm dialog, and its positive button does the
            // removal.
            androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick());
            shadowOf(Looper.getMainLooper()).idle();
            return accounts;
        }
        // Reached only when no row has that name.
        throw new AssertionError("no saved account " + name);
    }

    @Test
    public void phonesSignedInByOtpStaySavedAndDeletingTheCurrentOneMakesTheOtherCurrent() throws Exception {
        String[] phones = new String[2];
        for (int i = 0; i < phones.length; i++) {
            String phone = phones[i] = String.format("09%08d", (System.nanoTime() / 1000 + i) % 100000000);
            AuthenActivity a = openLogin();
            type(a, R.id.edt_userphone, phone);
            // Here the code is requested from the first screen and typed into the single edt_otp
            // field, not into the boxes used on the new-account path.
            click(a, R.id.btn_get_otp);
            await("OTP sent", () -> TelvazoEndpoints.sentOtp(phone) != null);
            type(a, R.id.edt_otp, TelvazoEndpoints.sentOtp(phone));
            click(a, R.id.btn_login_otp);
            awaitEvent("vn.telvazo.sdk.login.success");
            EVENTS.clear();
        }
        // Both phones stay in the list; deleting the current one (the last signed in) makes the other current.
        android.widget.ListView accounts = deleteSaved(openLogin(), phones[1]);
        assertEquals(1, accounts.getAdapter().getCount());
        assertEquals(phones[0], vn.telvazo.gamesdk.core.cache.AccountManager.INSTANCE.currentAccount().getUsername());
    }

    @Test
    public void guestAccountGetsANameAndPasswordThenLogsOut() throws Exception {
        GoPlaySDK.getInstance().setHideSocialLogin(false);
        AuthenActivity a = openLogin();
        click(a, R.id.btn_quick_login);
        awaitScreen(a, vn.telvazo.gamesdk.fragments.RegisterSuccessFragment.class);
        click(a, R.id.btn_finish);
        GoPlaySession guest = user(awaitEvent("vn.telvazo.sdk.login.success"));

        // Built directly with no intent; it works on the guest session left by the login above.
        QuickLoginUserUpdateActivity update = Robolectric.buildActivity(QuickLoginUserUpdateActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String name = unique("named");
        type(update, R.id.edt_username, name);
        type(update, R.id.edt_password, "Secure2024Pw");
        // A confirmation that differs by one letter trips the confirm validator.
        type(update, R.id.edt_rePassword, "Secure2024Px");
        click(update, R.id.btn_update);
        assertEquals(update.getString(R.string.validator_confirm), ((TextView) view(update, R.id.edt_rePassword)).getError().toString());
        type(update, R.id.edt_rePassword, "Secure2024Pw");
        click(update, R.id.btn_update);
        GoPlaySession named = user(awaitEvent("vn.telvazo.sdk.update.success"));
        // The user id stays the same, while the name and account type change to the chosen name
        // and type 1.
        assertEquals(guest.getUserId(), named.getUserId());
        assertEquals(name, named.getUserName());
        assertEquals(1, named.getAccountType());
        assertTrue(update.isFinishing());

        GoPlaySDK.getInstance().logout(false);
        awaitEvent("vn.telvazo.sdk.logout.success");
        // Logout removes the stored session.
        assertNull(vn.telvazo.gamesdk.helper.GoPlayPreferenceHelper.getInstance(host).getSession());
        // A second logout, with no session left, fails with token_expired in its error bundle.
        GoPlaySDK.getInstance().logout(false);
        assertEquals("token_expired", awaitEvent("vn.telvazo.sdk.logout.error").getBundle().getString("com.telvazo.gamesdk.error"));
    }
}
