package com.galvano.potc;

import android.app.Activity;
import android.view.View;

import com.unity3d.player.UnityPlayer;

/**
 * Listens for size changes on the decor view and forwards the new width/height
 * to a Unity GameObject method via {@link UnityPlayer#UnitySendMessage}.
 */
public final class ScreenSizeListener implements View.OnLayoutChangeListener {

    /**
     * Set before the UI-thread attach, so installs racing ahead of it are ignored. Cleared again
     * if the attach fails.
     */
    private static ScreenSizeListener sInstance;

    private final String mGameObject;
    private final String mMethod;
    private int mLastWidth;
    private int mLastHeight;

    private ScreenSizeListener(String gameObject, String method) {
        mGameObject = gameObject;
        mMethod = method;
    }

    /**
     * Attaches the listener once per process. Repeated calls are ignored once
     * installed; a failed install can be retried.
     *
     * @param activity   the Activity whose decor view is observed
     * @param gameObject Unity GameObject name receiving the size
     * @param method     Unity method name receiving the size as "width,height"
     */
    public static synchronized void install(Activity activity, String gameObject, String method) {
        if (sInstance != null || activity == null || gameObject == null || method == null) {
            return;
        }

        ScreenSizeListener listener = new ScreenSizeListener(gameObject, method);
        // Claimed before posting, so a second call made before the runnable runs does not attach a
        // second listener.
        sInstance = listener;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    View decor = activity.getWindow().getDecorView();
                    decor.addOnLayoutChangeListener(listener);
                    // An initial report is needed because the layout listener fires only on later
                    // layout passes.
                    listener.report(decor.getWidth(), decor.getHeight());
                } catch (Throwable ignored) {
                    // Takes the same lock as the static synchronized install.
                    synchronized (ScreenSizeListener.class) {
                        sInstance = null;
                    }
                }
            }
        });
    }

    @Override
    public void onLayoutChange(
            View v,
            int left,
            int top,
            int right,
            int bottom,
            int oldLeft,
            int oldTop,
            int oldRight,
            int oldBottom) {
        // Uses the new bounds. Example: left 0, right 1080 gives width 1080.
        report(right - left, bottom - top);
    }

    private void report(int width, int height) {
        // Sizes from before the first layout are skipped and not recorded.
        if (width <= 0 || height <= 0) {
            return;
        }
        // The last size starts at 0,0, so the first positive size is always sent, and repeats are
        // not.
        if (width == mLastWidth && height == mLastHeight) {
            return;
        }
        mLastWidth = width;
        mLastHeight = height;
        try {
            // Example payload: "1080,2400".
            UnityPlayer.UnitySendMessage(mGameObject, mMethod, width + "," + height);
        } catch (Throwable ignored) {
            // never let notifying Unity crash the host
        }
    }
}
