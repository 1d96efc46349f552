/*
 * Drives the game's view helpers inside a Robolectric UnityPlayerActivity, checking what reaches
 * Unity through UnityPlayer.sent. startGame runs before each test, giving it a fresh activity, an
 * empty sent queue and a focused EditText standing in for Unity's soft input, which ChatPasteMenu
 * works on. The paste test reads the menu's ActionMode from ChatPasteMenu's private static field,
 * so a null there means no menu is up. The screen test expects one size report per change, and the
 * tracker test counts AndroidActivityTracker entries on the Application.
 */
package com.galvano.potc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The game's helpers over its view: the chat paste menu and the screen size reports. */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest {

    /**
     * The activity built by startGame, replaced before each test.
     */
    private Activity game;
    /**
     * The edit box that the paste menu reads from and pastes into.
     */
    private EditText chat;

    @Before
    public void startGame() {
        // setup() runs create, start and resume, so the content view exists before findViewById
        // below.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        game = controller.get();
        // Dropped so that startup messages are never what the screen-size test polls first.
        UnityPlayer.sent.clear();
        // Unity's soft input: an edit box over the game, with the focus.
        chat = new EditText(game);
        // The edit box goes into the content's first child, inside the game's own layout.
        ViewGroup content = game.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).addView(chat);
        chat.requestFocus();
        // Both the view's focus and the activity's current focus are set, so either lookup finds
        // the edit box.
        shadowOf(game).setCurrentFocus(chat);
        controller.windowFocusChanged(true);
        // Runs work posted during startup before the test body begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper first, so any posted show or hide has run before the static field is
     * read.
     */
    private static ActionMode menu() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Field mode = ChatPasteMenu.class.getDeclaredField("sActionMode");
        mode.setAccessible(true);
        return (ActionMode) mode.get(null);
    }

    @Test
    public void pasteMenuOffersWhatTheInputAndClipboardAllow() throws Exception {
        // Nothing to edit and nothing to paste: no menu.
        ChatPasteMenu.show(0.5f, 0.5f);
        // Empty text and an empty clipboard leave nothing to offer, so no ActionMode is kept.
        assertNull(menu());

        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // The leading space lets the later check tell a full replacement from an append.
        clipboard.setPrimaryClip(ClipData.newPlainText("chat", " ahoy"));
        chat.setText("hello");
        // The caret sits at the end of "hello" with no selection, so copy is absent while paste
        // and select all are offered.
        chat.setSelection(5);
        ChatPasteMenu.show(0.5f, 0.5f);
        ActionMode mode = menu();
        assertNotNull(mode);
        Menu items = mode.getMenu();
        assertNull(items.findItem(android.R.id.copy));
        assertNotNull(items.findItem(android.R.id.paste));
        assertNotNull(items.findItem(android.R.id.selectAll));

        // Select all keeps the menu up, now with cut and copy and without select all.
        items.performIdentifierAction(android.R.id.selectAll, 0);
        // The same ActionMode instance is expected, so select all refreshes the menu rather than
        // opening a new one.
        assertEquals(mode, menu());
        assertNotNull(items.findItem(android.R.id.copy));
        assertNull(items.findItem(android.R.id.selectAll));

        // Paste replaces the selection and closes the menu.
        items.performIdentifierAction(android.R.id.paste, 0);
        // Select all covered "hello", so pasting " ahoy" leaves exactly " ahoy" and not "hello
        // ahoy".
        assertEquals(" ahoy", chat.getText().toString());
        assertNull(menu());

        ChatPasteMenu.show(0.2f, 0.8f);
        assertNotNull(menu());
        ChatPasteMenu.hide();
        assertNull(menu());
    }

    @Test
    public void screenSizeIsReportedOnceAndOnEachChange() {
        View decor = game.getWindow().getDecorView();
        // Two installs on one activity, and only the first target, "Screen", is expected to get a
        // report.
        ScreenSizeListener.install(game, "Screen", "OnSize");
        ScreenSizeListener.install(game, "Other", "OnSize");
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[] {"Screen", "OnSize", decor.getWidth() + "," + decor.getHeight()}, UnityPlayer.sent.poll());
        // poll() returns null on an empty queue, which proves the second install sent nothing.
        assertNull(UnityPlayer.sent.poll());

        // Layout to new bounds reports at once, without idling, as "width,height": here
        // "1080,2400".
        decor.layout(0, 0, 1080, 2400);
        assertArrayEquals(new String[] {"Screen", "OnSize", "1080,2400"}, UnityPlayer.sent.poll());
        // The same bounds and a layout request bring no message, so reports follow size changes
        // only.
        decor.layout(0, 0, 1080, 2400);
        decor.requestLayout();
        assertNull(UnityPlayer.sent.poll());
    }

    @Test
    public void activityTrackerRegistersOnceAndOutlivesAMissingCrashlytics() throws Exception {
        // Two installs plus a second activity's setup must still leave exactly one tracker
        // registered.
        AndroidActivityTracker.install(game);
        AndroidActivityTracker.install(game);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Field callbacks = android.app.Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        callbacks.setAccessible(true);
        int trackers = 0;
        // The instanceof test counts only trackers and ignores other lifecycle callbacks on the
        // Application.
        for (Object callback : (java.util.List<?>) callbacks.get(game.getApplication())) {
            if (callback instanceof AndroidActivityTracker) trackers++;
        }
        assertEquals(1, trackers);
    }
}
