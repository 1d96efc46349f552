package com.galvano.potc;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

/**
 * Editing context menu (cut / copy / paste / select all) for Unity's soft input EditText.
 *
 * Shown as a floating ActionMode anchored on the full-screen game view at the tap point.
 */
public final class ChatPasteMenu {

    private static final String TAG = "ChatPasteMenu";

    /**
     * Max number of retries while waiting for the soft input to gain window focus.
     * With FOCUS_RETRY_DELAY_MS this is up to 1.5s total wait.
     */
    private static final int MAX_FOCUS_RETRY = 15;

    /** Delay between focus retries, in milliseconds. */
    private static final long FOCUS_RETRY_DELAY_MS = 100L;

    /**
     * The menu currently shown. It is read and written only on the UI thread, through
     * runOnUiThread or a decor-view post.
     */
    private static ActionMode sActionMode;

    /**
     * Bumped by every show and hide. A pending focus retry carries the id it started with and
     * drops itself once the id has moved on.
     */
    private static int sRequestId;

    private ChatPasteMenu() {
    }

    // nx, ny are 0-1 normalized coordinates relative to the game view
    public static void show(float nx, float ny) {
        // Example: nx 0.5 on a 1080 px wide game view anchors at x 540.
        final Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            Log.w(TAG, "no current activity");
            return;
        }

        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Incremented inside the runnable so that ids follow the order in which
                        // the UI thread runs the requests.
                        showWhenFocused(activity, nx, ny, ++sRequestId, 0);
                    }
                });
    }

    public static void hide() {
        final Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Bumping the id also cancels a show that is still waiting for focus, even
                        // when no menu is up yet.
                        ++sRequestId;
                        if (sActionMode != null) {
                            sActionMode.finish();
                            sActionMode = null;
                        }
                    }
                });
    }

    /**
     * Waits for the soft input EditText to gain window focus, then starts the menu.
     * Retries are posted on the decor view; requests superseded by a newer show/hide are dropped.
     */
    private static void showWhenFocused(
            final Activity activity,
            final float nx,
            final float ny,
            final int requestId,
            final int retry) {

        if (requestId != sRequestId) {
            return;
        }

        try {
            final EditText editText = findUnityEditText(activity);
            if (editText == null) {
                Log.w(TAG, "soft input EditText not found");
                return;
            }

            // A first attempt plus up to MAX_FOCUS_RETRY retries, 100 ms apart, gives about 1.5 s
            // in total.
            if (!editText.hasWindowFocus()) {
                if (retry >= MAX_FOCUS_RETRY) {
                    Log.w(TAG, "soft input never gained window focus");
                    return;
                }
                // The same requestId is passed on, so a newer show or hide makes this retry a
                // no-op.
                activity
                        .getWindow()
                        .getDecorView()
                        .postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        showWhenFocused(activity, nx, ny, requestId, retry + 1);
                                    }
                                },
                                FOCUS_RETRY_DELAY_MS);
                return;
            }

            startMenu(activity, editText, nx, ny);
        } catch (Throwable t) {
            Log.w(TAG, "show failed", t);
            // Drops the menu reference after any failure during lookup or start.
            sActionMode = null;
        }
    }

    /**
     * Starts ActionMode on the full-screen game view at the tap position.
     * Filters menu items by input state and clipboard content.
     */
    private static void startMenu(
            final Activity activity, final EditText editText, float nx, float ny) {

        // Skip menu entirely if input is empty and clipboard has no text
        if (editText.length() == 0 && !hasClipboardText(activity)) {
            // Cut and copy need a selection, select all needs text and paste needs a text clip, so
            // the menu would have no items.
            Log.i(TAG, "input is empty and clipboard has no text");
            return;
        }

        final View gameView = findGameView(activity);
        // A view with no size yet would put every anchor at 0,0.
        if (gameView == null || gameView.getWidth() <= 0 || gameView.getHeight() <= 0) {
            Log.w(TAG, "game view not ready");
            return;
        }

        // Tap position in game view pixels
        final int anchorX = Math.round(nx * gameView.getWidth());
        // Example: nx 0.25, ny 0.5 on a 1920x1080 view gives an anchor at (480, 540).
        final int anchorY = Math.round(ny * gameView.getHeight());

        // Only one menu is kept. Finishing the old one triggers its onDestroyActionMode, which
        // leaves sActionMode alone unless it still matches.
        if (sActionMode != null) {
            sActionMode.finish();
            sActionMode = null;
        }

        ActionMode.Callback2 callback =
                new ActionMode.Callback2() {

                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        // Items are filled in onPrepareActionMode
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        // Called again on every invalidate(), so clear to avoid stale items
                        menu.clear();

                        if (editText.hasSelection()) {
                            menu.add(Menu.NONE, android.R.id.cut, 0, android.R.string.cut);
                            menu.add(Menu.NONE, android.R.id.copy, 1, android.R.string.copy);
                        }

                        // The clipboard is checked again on every prepare, so paste follows the
                        // current clip.
                        if (hasClipboardText(activity)) {
                            menu.add(Menu.NONE, android.R.id.paste, 2, android.R.string.paste);
                        }

                        // selectAll only makes sense when the selection does not already cover the whole value
                        boolean fullySelected =
                                editText.getSelectionStart() == 0
                                        && editText.getSelectionEnd() == editText.length();
                        if (editText.length() > 0 && !fullySelected) {
                            menu.add(Menu.NONE, android.R.id.selectAll, 3, android.R.string.selectAll);
                        }

                        return true;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        int action = item.getItemId();
                        // The item ids are the framework ids, so EditText runs its own cut, copy,
                        // paste or select all.
                        editText.onTextContextMenuItem(action);

                        // keep the widget open after selectAll so the user can immediately cut/copy
                        if (action == android.R.id.selectAll) {
                            mode.invalidate();
                        } else {
                            mode.finish();
                        }
                        return true;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        // A finished older mode must not clear the reference to a newer one.
                        if (sActionMode == mode) {
                            sActionMode = null;
                        }
                    }

                    @Override
                    public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
                        // 1x1 rect at the tap point; ActionMode positions the toolbar above/below it
                        outRect.set(anchorX, anchorY, anchorX + 1, anchorY + 1);
                    }
                };

        // Null means no floating menu started, and sActionMode stays null.
        sActionMode = gameView.startActionMode(callback, ActionMode.TYPE_FLOATING);
        if (sActionMode == null) {
            Log.w(TAG, "startActionMode returned null");
        }
    }

    private static boolean hasClipboardText(Context context) {
        ClipboardManager clipboard =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return false;
        }
        ClipDescription desc = clipboard.getPrimaryClipDescription();
        if (desc == null) {
            return false;
        }
        return desc.hasMimeType("text/*");
    }

    /**
     * Finds the Unity EditText used by the soft input.
     *
     * Path 1: reflect UnityPlayer.mSoftInput -> inner EditText field. This targets the
     * exact instance Unity owns, not unrelated EditTexts in the window decor.
     *
     * Path 2 (fallback): the Activity's currently focused view, if it is an EditText.
     */
    private static EditText findUnityEditText(Activity activity) {
        // readField passes null along, so a missing mUnityPlayer or mSoftInput ends in null and
        // the focus fallback is used.
        EditText input =
                findEditTextField(readField(readField(activity, "mUnityPlayer"), "mSoftInput"));
        if (input != null) {
            return input;
        }
        View focused = activity.getCurrentFocus();
        return focused instanceof EditText ? (EditText) focused : null;
    }

    /** Returns the full-screen game View -- prefer UnityPlayer.getView(), fall back to decorView. */
    private static View findGameView(Activity activity) {
        Object unityPlayer = readField(activity, "mUnityPlayer");
        if (unityPlayer instanceof UnityPlayer) {
            View view = ((UnityPlayer) unityPlayer).getView();
            // A detached view has no window to anchor on, so the decor view is used instead.
            if (view != null && view.isAttachedToWindow()) {
                return view;
            }
        }
        return activity.getWindow().getDecorView();
    }

    /**
     * Reflects a field by name, walking up the class hierarchy.
     */
    private static Object readField(Object target, String name) {
        if (target == null) {
            return null;
        }
        Class<?> cls = target.getClass();
        while (cls != null) {
            try {
                // getDeclaredField sees only fields of this exact class, hence the walk up. The
                // most-derived declaration wins.
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (ReflectiveOperationException ignored) {
                cls = cls.getSuperclass();
            }
        }
        // No class in the hierarchy declares the name.
        return null;
    }

    /**
     * Scans an object's declared fields, up the class hierarchy, for the first value that is an EditText.
     * Matches by type, not name.
     */
    private static EditText findEditTextField(Object target) {
        if (target == null) {
            return null;
        }
        Class<?> cls = target.getClass();
        while (cls != null) {
            for (Field field : cls.getDeclaredFields()) {
                // Matches on the declared type, so a field typed as an EditText subclass also
                // qualifies.
                if (!EditText.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(target);
                    // A field of matching type that holds null is skipped.
                    if (value instanceof EditText) {
                        return (EditText) value;
                    }
                } catch (ReflectiveOperationException ignored) {
                    // continue scanning next fields
                }
            }
            cls = cls.getSuperclass();
        }
        return null;
    }
}
