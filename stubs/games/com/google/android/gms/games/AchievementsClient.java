package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for Play Games' achievements client: it keeps the ids of the achievements unlocked. */
public class AchievementsClient {

    private static final Set<String> unlocked = Collections.synchronizedSet(new LinkedHashSet<>());

    public void unlock(String id) {
        unlocked.add(id);
    }

    /** Play Games services v2: a signed-out player has no achievements screen. */
    public Task<Intent> getAchievementsIntent() {
        return Tasks.forException(new IllegalStateException("Sign in to Play Games to see the achievements"));
    }

    /** Play Games services v2: a signed-out player's achievements fail to load. */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        return Tasks.forException(new IllegalStateException("Sign in to Play Games to load the achievements"));
    }

    public void setSteps(String id, int steps) {
        // Only called for an achievement that load found, which a signed-out player has none of.
    }
}
