package com.google.android.gms.games;

import com.google.android.gms.games.playergameevent.PlayerGameEvent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play Games' game stats client (see PlayGamesSdk): events wait in a queue that a signed-out player cannot upload. */
public class GameStatsClient {

    private final List<PlayerGameEvent> queue = new ArrayList<>();

    public synchronized void recordEvents(List<PlayerGameEvent> events) {
        queue.addAll(events);
    }

    public synchronized void requestEventsUpload() {
        // Kept queued until a player signs in, which cannot happen here.
    }
}
