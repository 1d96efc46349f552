package com.google.android.gms.games;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for Play Games' achievements client: it keeps the ids of the achievements unlocked. */
public class AchievementsClient {

    private static final Set<String> unlocked = Collections.synchronizedSet(new LinkedHashSet<>());

    public void unlock(String id) {
        unlocked.add(id);
    }
}
