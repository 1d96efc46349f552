package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Play Games' leaderboards client (see PlayGamesSdk): a signed-out player has no leaderboard screens, and a score is not submitted. */
public class LeaderboardsClient {

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forException(new IllegalStateException("Sign in to Play Games to see leaderboard " + leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forException(new IllegalStateException("Sign in to Play Games to see the leaderboards"));
    }

    public void submitScore(String leaderboardId, long score) {
        // Dropped: a signed-out player has no scores.
    }
}
