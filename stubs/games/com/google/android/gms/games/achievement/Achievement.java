package com.google.android.gms.games.achievement;

/** Stand-in for a Play Games achievement (see com.google.android.gms.games.PlayGamesSdk). */
public interface Achievement {

    int TYPE_STANDARD = 0;
    int TYPE_INCREMENTAL = 1;

    String getAchievementId();

    int getType();

    int getCurrentSteps();

    int getTotalSteps();
}
