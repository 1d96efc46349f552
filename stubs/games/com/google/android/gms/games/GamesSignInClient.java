package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Play Games' sign-in client (see PlayGamesSdk). Play Games' app and servers are not
 * rebuilt: no player is signed in on a device until the sign-in opens the stand-in's sign-in
 * screen (PlayGamesSignInActivity) and the player signs in there; the server auth code is then
 * made from the request (player, server client id, app).
 */
public class GamesSignInClient {

    /** The player signed in on each device (by its ANDROID_ID), for the run. */
    private static final Map<String, String> SIGNED_IN = new ConcurrentHashMap<>();
    private static TaskCompletionSource<AuthenticationResult> sPending;

    private final Context mApp;

    GamesSignInClient(Activity activity) {
        mApp = activity.getApplicationContext();
    }

    private String device() {
        String id = Settings.Secure.getString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(SIGNED_IN.containsKey(device())));
    }

    /** Opens the sign-in screen; its answer completes the task. */
    public Task<AuthenticationResult> signIn() {
        if (SIGNED_IN.containsKey(device())) return Tasks.forResult(new AuthenticationResult(true));
        TaskCompletionSource<AuthenticationResult> pending = new TaskCompletionSource<>();
        synchronized (GamesSignInClient.class) {
            sPending = pending;
        }
        mApp.startActivity(new Intent(mApp, PlayGamesSignInActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return pending.getTask();
    }

    /** The sign-in screen's answer: the player it signed in on the device, or null. */
    static void answer(String device, String player) {
        if (player != null) SIGNED_IN.put(device, player);
        TaskCompletionSource<AuthenticationResult> pending;
        synchronized (GamesSignInClient.class) {
            pending = sPending;
            sPending = null;
        }
        if (pending != null) pending.trySetResult(new AuthenticationResult(player != null));
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        String player = SIGNED_IN.get(device());
        if (player == null) {
            return Tasks.forException(new IllegalStateException("The player is not signed in to Play Games"));
        }
        String grant = player + "|" + serverClientId + "|" + mApp.getPackageName() + "|" + System.nanoTime();
        return Tasks.forResult("pgs." + Base64.encodeToString(grant.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
    }
}
