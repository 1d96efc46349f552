package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for Unity's engine class (Unity is served by no registry): only the members that the
 * plug-ins call. Unity's C# side receives each UnitySendMessage; here every message is printed
 * and queued in {@link #sent} for the host that plays Unity's part.
 */
public class UnityPlayer {

    /** The activity that runs the game; Unity's player activity sets it. */
    public static Activity currentActivity;

    /** Messages sent to the game, each as {gameObject, method, message}. */
    public static final BlockingQueue<String[]> sent = new LinkedBlockingQueue<>();

    /** The view that the engine renders the game into: an empty one here. */
    private final View view;

    public UnityPlayer(Context context) {
        view = new FrameLayout(context);
    }

    public View getView() {
        return view;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
        sent.add(new String[] { gameObject, method, message });
    }
}
