/*
 * Only the sign-in client uses the activity, and the achievements and stats clients are shared by
 * the whole process.
 */
package com.google.android.gms.games;

import android.app.Activity;

/** Stand-in for Play Games Services v2's client factory (see PlayGamesSdk): one client of each kind. */
public final class PlayGames {

    private static final AchievementsClient ACHIEVEMENTS = new AchievementsClient();
    private static final GameStatsClient STATS = new GameStatsClient();

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(activity);
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return ACHIEVEMENTS;
    }

    public static GameStatsClient getGameStatsClient(Activity activity) {
        return STATS;
    }
}
