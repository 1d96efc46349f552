/*
 * Walks the SDK's View screens on a 360 by 740 dp phone, opening each one as the game does
 * (through the proxy activity, a dialog, or a direct intent) and moving between them only by taps.
 * assertUsable runs check over every visible view from the window's root. Each visible control or
 * text must have a size, lie inside the window (or inside a scrolling area), and differ in colour
 * from its solid background. tap sends a real down and up touch pair at the view's centre and
 * fails unless that exact view receives it.
 */
package com.galvano.platform.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvano.host.UnityHost;
import com.galvano.platform.account.JoypleUIType;
import com.galvano.platform.Joyple;
import com.galvano.platform.account.ui.JoypleChineseRealNameActivity;
import com.galvano.platform.account.ui.JoypleCustomerServiceActivity;
import com.galvano.platform.account.ui.JoypleMainActivity;
import com.galvano.platform.account.ui.custom.SlideMenu;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.internal.JoypleDialog;
import com.galvano.platform.common.permission.ui.PermissionActivity;
import com.galvano.platform.common.webview.model.WebViewActivity;
import com.unity3d.player.UnityPlayer;
import vn.telvazo.gamesdk.AuthenActivity;
import vn.telvazo.gamesdk.FakeAndroidKeyStore;
import vn.telvazo.gamesdk.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The View screens on a phone of 360 by 740 dp, walked by touch from the game's start: each screen's
 * controls and texts have a size, stand on the screen (or in its scrolling area) in a colour other than
 * their background, and each tap lands on the control that it aims at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    /** Fails on a shown control or text of the screen that is 0 px, off the screen or unreadable. */
    private static void assertUsable(String screen, View any) {
        // Runs pending layout and posted work first, so the sizes and positions read below are
        // current.
        shadowOf(Looper.getMainLooper()).idle();
        View root = any.getRootView();
        check(screen, root, new Rect(0, 0, root.getWidth(), root.getHeight()));
    }

    /**
     * For an activity, the check starts from its window's decor view.
     */
    private static void assertUsable(String screen, Activity activity) {
        assertUsable(screen, activity.getWindow().getDecorView());
    }

    /**
     * Recurses depth-first, carrying the rectangle a child must stay inside. Once a view is not
     * VISIBLE, its whole subtree is skipped.
     */
    private static void check(String screen, View view, Rect visible) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getParent() instanceof SlideMenu) {
            // The side menu slides in beside the screen's content, which it pushes partly off.
            boolean isMenu = view instanceof android.widget.FrameLayout && ((ViewGroup) view).getChildCount() == 1;
            // The child taken for the menu is a FrameLayout with exactly one child. It is checked
            // only while the menu shows; the menu's other children are checked only while it is
            // hidden.
            if (isMenu != ((SlideMenu) view.getParent()).isShowMenu()) return;
        }
        // A control is a view that takes clicks and has a click listener; a clickable view with no
        // listener counts only if it is a text.
        boolean control = view.isClickable() && view.hasOnClickListeners();
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (control || text) {
            String name = name(view);
            assertTrue(screen + ": " + name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            // These bounds are in window coordinates, the same space as the root's rectangle 0,0
            // to width,height.
            Rect at = bounds(view);
            assertTrue(screen + ": " + name + " at " + at + " is off the screen " + visible,
                    at.left >= visible.left && at.right <= visible.right && at.top >= visible.top && at.bottom <= visible.bottom);
            if (control) assertTrue(screen + ": " + name + " shows no word or picture", showsSomething(view));
            if (text) {
                int colour = ((TextView) view).getCurrentTextColor();
                // Colours are compared as full ARGB ints: white text 0xFFFFFFFF over a white
                // 0xFFFFFFFF background fails, and text over a background that yields 0 passes
                // unless its own colour is 0.
                assertTrue(screen + ": " + name + " is in its background's colour", colour != background(view));
            }
        }
        if (view instanceof WebView) {
            // Uses the measured size, since a web view's page is drawn inside the view, not by
            // child views.
            assertTrue(screen + ": its page is 0 px", view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0);
        }
        if (view instanceof ViewGroup) {
            // A scrolling area's content may run below the screen: it is reached by scrolling.
            Rect inner = view instanceof ScrollView || view instanceof androidx.core.widget.NestedScrollView
                    ? new Rect(visible.left, Integer.MIN_VALUE / 2, visible.right, Integer.MAX_VALUE / 2) : visible;
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) check(screen, group.getChildAt(i), inner);
        }
    }

    /**
     * Counts as a word or picture: non-empty text, an image drawable, a background other than a
     * plain colour, or any visible child showing one of these.
     */
    private static boolean showsSomething(View view) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) return true;
        if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null) return true;
        // A ColorDrawable background alone is a filled box, so it does not count.
        if (view.getBackground() != null && !(view.getBackground() instanceof ColorDrawable)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsSomething(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /**
     * Example: a 312 by 48 px view whose top-left is at 24,300 in the window gives Rect(24, 300,
     * 336, 348).
     */
    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static int background(View view) {
        // The nearest background, where it is one solid colour.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // A translucent colour lets the layer below show through, so the search moves on to
            // the parent.
            if (v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getAlpha() < 255) continue;
            // The first opaque colour or non-colour background ends the search; a picture or shape
            // background yields 0, so text over it always passes the colour check.
            if (v.getBackground() != null) return v.getBackground() instanceof ColorDrawable ? ((ColorDrawable) v.getBackground()).getColor() : 0;
        }
        return 0;
    }

    private static String name(View view) {
        // Uses the resource entry name when the view has an id, and its class's simple name when
        // it has none.
        return view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
    }

    /** A finger's tap at the middle of the view, scrolled into sight first; it must reach that view. */
    private static void tap(View view) {
        // Passing true asks the parents to scroll at once rather than animate, so the next idle
        // leaves the view where the tap will land.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(name(view) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        Rect at = bounds(view);
        View root = view.getRootView();
        boolean[] reached = new boolean[1];
        // The spy returns false, so the view still handles the touch itself and its click runs as
        // usual.
        View.OnTouchListener spy = (v, event) -> { reached[0] = true; return false; };
        view.setOnTouchListener(spy);
        long now = SystemClock.uptimeMillis();
        // Both events hit the same centre point, with up 50 ms after down, which the framework
        // reads as a tap rather than a drag.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0);
        // The events go to the root, so any view that overlaps or intercepts at that point takes
        // the touch and reached stays false.
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        view.setOnTouchListener(null);
        assertTrue("a tap on " + name(view) + " at " + at + " does not reach it", reached[0]);
        // The screens slide from one to the next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * JR.id turns the id's name into its resource id; the id's name is the message if no such view
     * exists.
     */
    private static void tap(Activity screen, String id) {
        View view = screen.findViewById(JR.id(id));
        assertNotNull(id, view);
        tap(view);
    }

    /** The login SDK's view of the screen in front, once it shows. */
    private static View shown(AuthenActivity screen, int id) throws Exception {
        // Polls until the view is shown; lookups that throw, for example before the screen has
        // built it, count as not yet.
        IdpSignInTest.await("view " + id, () -> {
            try {
                return IdpSignInTest.shownView(screen, id).isShown();
            } catch (Exception e) {
                return false;
            }
        });
        return IdpSignInTest.shownView(screen, id);
    }

    private static String title(Activity screen) {
        return AccountScreensTest.text(screen, "joyple_main_title_text");
    }

    /** The screen that the game's last call started through the SDK's proxy. */
    private static Intent startedFrom(Activity from) throws Exception {
        // Waits for the game's call to finish its work, then idles the main looper, so the proxy's
        // start is already recorded.
        UnityHost.awaitReplies();
        shadowOf(Looper.getMainLooper()).idle();
        Intent proxy = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", proxy);
        // The game starts JoypleProxyActivity, which in turn starts the real screen for a result;
        // building the proxy is what records that second start.
        JoypleProxyActivity started = Robolectric.buildActivity(JoypleProxyActivity.class, proxy).setup().get();
        return shadowOf(started).getNextStartedActivityForResult().intent;
    }

    @Test
    public void eachScreenIsUsableByTouchOnAPhone() throws Exception {
        Activity game = AuthPluginTest.startOnDevice("5c2e8a4f1b9d0035");
        FakeAndroidKeyStore.install();

        // VTC's sign-in runs the login SDK's screen: its login form, then its sign-up form.
        AuthPlugin.SetAuthProviders("[{\"auth_type\":38,\"vtc_client_id\":\"vtc-client\","
                + "\"vtc_client_secret\":\"a-client-secret-of-32-bytes-or-more-vtc\"}]");
        CommonPlugin.SetVTCEnabled(true, false);
        AuthPlugin.LoginWithType("vtc", 38);
        // The screen is built from the intent that the VTC sign-in started from the game activity.
        AuthenActivity sdk = Robolectric.buildActivity(AuthenActivity.class, IdpSignInTest.started(game, AuthenActivity.class)).setup().get();
        shown(sdk, R.id.btn_check_user);
        assertUsable("login SDK", sdk);
        tap(shown(sdk, R.id.txt_register));
        shown(sdk, R.id.edt_username);
        assertUsable("login SDK sign-up", sdk);
        tap(shown(sdk, R.id.btn_close));
        // Closing the login SDK's screen makes the VTC sign-in fail with -501.
        assertEquals(-501, AuthPluginTest.errorCode("vtc"));
        // A guest sign-in gives the account screens below a signed-in player.
        AuthPlugin.LoginWithType("guest", 1);
        AuthPluginTest.reply("guest", 1);
        // Clears the messages sent to Unity so far, so later checks see only replies from later
        // calls.
        UnityPlayer.sent.clear();

        // The guest's account screen, as the game opens it, with its side menu.
        AuthPlugin.LinkServiceWithGuestByUI("link");
        JoypleMainActivity account = Robolectric.buildActivity(JoypleMainActivity.class, startedFrom(game)).setup().get();
        assertUsable("account settings", account);
        tap(account, "joyple_menu_btn");
        SlideMenu menu = account.findViewById(JR.id("joyple_main_base"));
        // Advances the menu's slide by one step, so that isShowMenu reflects the tap.
        menu.computeScroll();
        assertTrue(menu.isShowMenu());
        assertUsable("side menu", account);
        // Its terms page, in the SDK's web view.
        tap(account, "joyple_menu_clauses_btn");
        WebViewActivity terms = Robolectric.buildActivity(WebViewActivity.class, startedFrom(account)).setup().get();
        assertUsable("terms page", terms);
        tap(terms, "webview_close");
        // Presses the menu button a second time and advances the slide again before the account
        // screen's own rows are tapped.
        tap(account, "joyple_menu_btn");
        menu.computeScroll();

        // Its email link opens the sign-up form; back returns.
        ViewGroup add = account.findViewById(JR.id("joyple_account_setting_add_layout"));
        // The last row of the add-account layout is the email link; its connect button is the
        // control tapped.
        tap(add.getChildAt(add.getChildCount() - 1).findViewById(JR.id("joyple_connect_btn")));
        // The main title changes to the register title, which shows the sign-up form is in front.
        assertEquals(AccountScreensTest.localized("ui_register_title"), title(account));
        assertUsable("sign-up", account);
        tap(account, "joyple_main_pre_btn");
        tap(account, "joyple_account_setting_delete_btn");
        assertUsable("delete account", account);
        tap(account, "joyple_main_pre_btn");
        // Two back taps, one from sign-up and one from delete, return to the account settings
        // title.
        assertEquals(AccountScreensTest.localized("ui_account_settings_title"), title(account));

        // The login screen, its email panel, and the password help.
        Intent login = new Intent(game, JoypleMainActivity.class).putExtra("joyple_main_ui_type", JoypleUIType.LOGIN_UI.getLoginUIType());
        JoypleMainActivity screen = Robolectric.buildActivity(JoypleMainActivity.class, login).setup().get();
        assertUsable("login", screen);
        tap(screen, "joyple_login_email_btn");
        assertUsable("email login", screen);
        tap(screen, "joyple_email_forgot_password_btn");
        assertUsable("find password", screen);
        tap(screen, "joyple_main_pre_btn");
        // Back closed the password help, so the email panel is opened again before its sign-up
        // button is tapped.
        tap(screen, "joyple_login_email_btn");
        tap(screen, "joyple_email_register_btn");
        assertUsable("email sign-up", screen);

        // The help desk and a permission's explanation, as the game opens them.
        AuthPlugin.ShowCustomerServiceByUI("cs", "Hero", "Server 1", "{}");
        JoypleCustomerServiceActivity help = Robolectric.buildActivity(JoypleCustomerServiceActivity.class, startedFrom(game)).setup().get();
        assertUsable("help desk", help);
        tap(help, "joyple_customer_service_close_btn");
        // The close button finishes the help desk activity.
        assertTrue(help.isFinishing());
        // The permission's result is not used; only its explanation screen is checked.
        Joyple.AndroidPermission.ShowDetailPermissionView(game, Manifest.permission.READ_PHONE_STATE, false, r -> { });
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, startedFrom(game)).setup().get();
        assertUsable("permission", permission);
        tap(permission, "btn_permission_next");

        // China's real-name registration: its notice, then its form.
        CommonPlugin.SetChinaBuild(true);
        AuthPlugin.ShowChineseRealNameAuthByUI("real-name");
        UnityHost.awaitReplies();
        Dialog notice = null;
        // Keeps the last of the shown dialogs that is a JoypleDialog and still showing.
        for (Dialog shown : ShadowDialog.getShownDialogs()) if (shown instanceof JoypleDialog && shown.isShowing()) notice = shown;
        assertNotNull(notice);
        assertUsable("real-name notice", notice.getWindow().getDecorView());
        // Confirming the notice starts the real-name form from the game, which startedFrom then
        // picks up.
        tap(notice.findViewById(JR.id("joyple_dialog_confirm_2_btn")));
        JoypleChineseRealNameActivity realName = Robolectric.buildActivity(JoypleChineseRealNameActivity.class, startedFrom(game)).setup().get();
        assertUsable("real-name form", realName);
        // Sets the China build flag back to false, since it was turned on only for these two
        // screens.
        CommonPlugin.SetChinaBuild(false);
    }
}
