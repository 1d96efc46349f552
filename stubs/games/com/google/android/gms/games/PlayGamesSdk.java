package com.google.android.gms.games;

import android.content.Context;

/**
 * Stand-in for Play Games Services v2's set-up call (play-services-games-v2 is served by no
 * registry). The sign-in service is not rebuilt: the player here is always signed out (see
 * GamesSignInClient), and the clients answer as Play Games does for a signed-out player.
 */
public final class PlayGamesSdk {

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        // Nothing to set up without the Play Games app.
    }
}
