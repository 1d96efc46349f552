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
    private static final List<GoPlayEvent.Action> EVENTS = new CopyOnWriteArrayList<>();
    private static boolean sObserving;
    private static int sCounter;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
        FakeAndroidKeyStore.install();
        if (!sObserving) {
            sObserving = true;
            EventBusManager.observerGoPlayEvent(new Object(), event -> {
                if (event instanceof GoPlayEvent.Action) EVENTS.add((GoPlayEvent.Action) event);
            }, true);
            Thread.sleep(200);
        }
        EVENTS.clear();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        GoPlaySDK sdk = GoPlaySDK.getInstance().init(host, false, "client-" + sCounter, "a-client-secret-of-32-bytes-or-more-" + sCounter);
        sdk.setLoginViewType(LoginViewType.GO_ID);
        sdk.setHideSocialLogin(true);
        sdk.setAutoLogin(false);
    }

    private static String unique(String prefix) {
        return prefix + System.nanoTime() % 1000000 + (sCounter++);
    }

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GoPlayEvent.Action awaitEvent(String action) throws InterruptedException {
        await(action, () -> EVENTS.stream().anyMatch(e -> e.getActionName().equals(action)));
        return EVENTS.stream().filter(e -> e.getActionName().equals(action)).findFirst().get();
    }

    /** manualLogin as VTCManager calls it: the intent it starts, run as AuthenActivity. */
    private AuthenActivity openLogin() {
        GoPlaySDK.getInstance().manualLogin();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AuthenActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AuthenActivity> controller = Robolectric.buildActivity(AuthenActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static <T extends View> T view(Activity a, int id) {
        T v = a.findViewById(id);
        assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
        return v;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    private static void click(Activity a, int id) {
        assertTrue(view(a, id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(AuthenActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void awaitScreen(AuthenActivity a, Class<?> screen) throws InterruptedException {
        await(screen.getSimpleName(), () -> screen.isInstance(shown(a)));
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static GoPlaySession user(GoPlayEvent.Action event) {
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
        assertEquals(name, ((TextView) view(a, R.id.edt_username)).getText().toString());
        click(a, R.id.btn_finish);
        GoPlaySession session = user(awaitEvent("vn.telvazo.sdk.login.success"));
        assertTrue(a.isFinishing());
        EVENTS.clear();
        return session;
    }

    /** The account check, then the password form, as the login screen runs them. */
    private AuthenActivity checkAccount(String name) throws Exception {
        AuthenActivity a = openLogin();
        type(a, R.id.edt_userphone, name);
        click(a, R.id.btn_check_user);
        await("password form", () -> view(a, R.id.loginWithPwdLayout).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void registerThenLoginWithPasswordSendsTheSession() throws Exception {
        String name = unique("player");
        GoPlaySession registered = register(name, "secret12");
        assertEquals(name, registered.getUserName());

        AuthenActivity a = checkAccount(name);
        type(a, R.id.edt_passwordV2, "secret12");
        click(a, R.id.loginWithPwd);
        GoPlaySession session = user(awaitEvent("vn.telvazo.sdk.login.success"));
        assertEquals(registered.getUserId(), session.getUserId());
        assertEquals(name, session.getUserName());
        assertTrue(a.isFinishing());
        assertEquals(session.getAccessToken(), vn.telvazo.gamesdk.helper.GoPlayPreferenceHelper.getInstance(a).getAccessToken());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndSendsNoEvent() throws Exception {
        String name = unique("player");
        register(name, "secret12");
        AuthenActivity a = checkAccount(name);
        type(a, R.id.edt_passwordV2, "wrong-one");
        click(a, R.id.loginWithPwd);
        await("error dialog", () -> "Sai mật khẩu".equals(dialogMessage()));
        assertFalse(a.isFinishing());
        assertTrue(EVENTS.isEmpty());
    }

    @Test
    public void registerFormShowsTheValidatorsMessages() throws Exception {
        AuthenActivity a = openLogin();
        click(a, R.id.txt_register);
        awaitScreen(a, vn.telvazo.gamesdk.fragments.RegisterFragment.class);
        type(a, R.id.edt_username, "");
        type(a, R.id.edt_password, "has space");
        click(a, R.id.btn_register);
        assertEquals(a.getString(R.string.validator_empty), ((TextView) view(a, R.id.edt_username)).getError().toString());
        assertEquals(a.getString(R.string.validator_alnum), ((TextView) view(a, R.id.edt_password)).getError().toString());
        type(a, R.id.edt_username, "ab");
        type(a, R.id.edt_password, "12345");
        click(a, R.id.btn_register);
        assertEquals(a.getString(R.string.validator_user_name_string_length), ((TextView) view(a, R.id.edt_username)).getError().toString());
        assertEquals(a.getString(R.string.validator_string_length), ((TextView) view(a, R.id.edt_password)).getError().toString());
        assertTrue(shown(a) instanceof vn.telvazo.gamesdk.fragments.RegisterFragment);
    }

    @Test
    public void closeSendsCancel() throws Exception {
        AuthenActivity a = openLogin();
        click(a, R.id.btn_close);
        awaitEvent("vn.telvazo.sdk.login.cancel");
        assertTrue(a.isFinishing());
    }
}
